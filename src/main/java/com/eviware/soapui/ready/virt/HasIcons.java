/*
 * Contract for items that supply one icon string for success and one for failure.
 */
package com.eviware.soapui.ready.virt;

public interface HasIcons
{
	String getOkIcon();

	String getFailIcon();
}

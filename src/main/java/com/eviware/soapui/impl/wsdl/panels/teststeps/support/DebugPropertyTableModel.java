/*
 * Lets a table model discard its record of changed properties.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

public interface DebugPropertyTableModel
{

	public void clearChanged();

}

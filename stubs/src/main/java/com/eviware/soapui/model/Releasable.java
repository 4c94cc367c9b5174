// Stand-in for the SoapUI host core: something holding resources that it lets go when released.
package com.eviware.soapui.model;

public interface Releasable
{
	public void release();
}

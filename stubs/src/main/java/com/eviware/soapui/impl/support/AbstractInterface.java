// Stand-in for the SoapUI host core: the base of the interfaces of a project; T is the interface's config type.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.model.iface.Interface;

public abstract class AbstractInterface<T> implements Interface
{
	/**
	 * The kind of interface, e.g. "rest" or "wsdl".
	 */
	public abstract String getType();
}

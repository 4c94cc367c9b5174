/*
 * Wraps an XPath held by a model item so it can be read, rewritten and then applied with update.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.model.iface.Operation;

public interface XPathForRefactoring
{
	public String getLabel();

	public String getXPath();

	public void setXPath( String newPath );

	public boolean isRequest();

	public Operation getOperation();

	public void update();

}

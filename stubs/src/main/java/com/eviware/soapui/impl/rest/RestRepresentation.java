// Stand-in for the SoapUI host core: a representation (media type and optional schema element) of a REST request or response.
package com.eviware.soapui.impl.rest;

import javax.xml.namespace.QName;

public interface RestRepresentation
{
	public enum Type
	{
		REQUEST, RESPONSE, FAULT
	}

	public Type getType();

	public String getMediaType();

	/**
	 * The schema element of the representation's content, null if none.
	 */
	public QName getElement();

	public String getDescription();

	public String getDefaultContent();

	/**
	 * A sample of the representation's content, e.g. for a mock response.
	 */
	public String getSampleContent();

	public RestMethod getRestMethod();

	/**
	 * The HTTP status codes the representation is sent with.
	 */
	public java.util.List<?> getStatus();
}

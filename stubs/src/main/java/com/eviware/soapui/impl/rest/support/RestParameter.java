// Stand-in for the SoapUI host core: a parameter of a REST request (query, path, header...).
package com.eviware.soapui.impl.rest.support;

import javax.xml.namespace.QName;

public interface RestParameter
{
	public String getName();

	public String getDescription();

	/**
	 * The schema type of the value, e.g. xs:string.
	 */
	public QName getType();

	public boolean getRequired();

	public String[] getOptions();

	public String getValue();

	public void setValue( String value );

	public String getDefaultValue();

	public RestParamsPropertyHolder.ParameterStyle getStyle();
}

// Stand-in for the SoapUI host core: a REST parameter held as a property of the request.
package com.eviware.soapui.impl.rest.support;

import javax.xml.namespace.QName;

import com.eviware.soapui.model.testsuite.TestProperty;

public interface RestParamProperty extends TestProperty, RestParameter
{
	public RestParamsPropertyHolder.ParameterStyle getStyle();

	public void setStyle( RestParamsPropertyHolder.ParameterStyle style );

	public void setType( QName type );

	public void setDefaultValue( String defaultValue );

	public void setDescription( String description );

	public void setRequired( boolean required );
}

package com.eviware.soapui.impl.wsdl.mock.dispatch;

import javax.servlet.http.HttpServletRequest;

/**
 * A rule of the parameter dispatcher: when it holds for a request, the named response is returned.
 */
public interface ParameterRule
{
	String getRuleName();

	String getReturnResponseName();

	boolean evaluateRule( HttpServletRequest request );
}

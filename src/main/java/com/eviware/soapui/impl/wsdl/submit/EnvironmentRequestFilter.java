package com.eviware.soapui.impl.wsdl.submit;

import com.eviware.soapui.impl.wsdl.submit.filters.EndpointStrategyRequestFilter;

/**
 * Takes the place of the endpoint strategy filter in the HTTP transport of the Pro core. The endpoints of a Pro
 * project come from its active environment (see WsdlProjectPro.setActiveEnvironment); the endpoint settings of a
 * request are applied as the host's filter applies them.
 */
public class EnvironmentRequestFilter extends EndpointStrategyRequestFilter
{
}

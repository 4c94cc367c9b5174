// Stand-in for the SoapUI host core: a REST service of a project and its resources.
package com.eviware.soapui.impl.rest;

import java.util.List;

import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wadl.WadlDefinitionContext;

public abstract class RestService extends AbstractInterface<Object>
{
	public static final String TYPE = "rest";

	public String getType()
	{
		return TYPE;
	}

	public abstract List<RestResource> getResourceList();

	public abstract WadlDefinitionContext getWadlContext();
}

// Stand-in for the SoapUI host core: a resource (path) of a REST service, its child resources and methods.
package com.eviware.soapui.impl.rest;

import java.util.List;

import com.eviware.soapui.model.ModelItem;

public interface RestResource extends ModelItem
{
	public RestService getService();

	public List<RestResource> getChildResourceList();

	public List<RestMethod> getRestMethodList();

	/**
	 * The path of the resource below the service's base path, its parents' paths included.
	 */
	public String getFullPath();
}

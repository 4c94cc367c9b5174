/*
 * Lets a WADL definition be imported into a project as an API: it runs the WADL add action on the
 * project and wraps whatever service comes back as a list of interfaces.
 */
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.project.AddWadlAction;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.plugins.ApiImporter;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

public class WadlApiImporter implements ApiImporter
{
	@Override
	public List<Interface> importApis( Project project )
	{
		// The project must be a WsdlProject for this cast to succeed.
		RestService service = new AddWadlAction().GenerateService( ( WsdlProject )project );
		// A null service means nothing was created, and the caller then gets an empty list rather
		// than null.
		return service != null ? Lists.<Interface> newArrayList( service ) : new ArrayList<Interface>();
	}

}

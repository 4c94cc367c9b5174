// Stand-in for the SoapUI host core: adds a new, empty REST service named by the user to a project.
package com.eviware.soapui.impl.rest.actions.project;

import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class NewRestServiceAction extends AbstractSoapUIAction<WsdlProject>
{
	public NewRestServiceAction()
	{
		super( "New REST Service", "Adds a new REST service to this project" );
	}

	public void perform( WsdlProject project, Object param )
	{
		String name = UISupport.prompt( "Enter the name of the new REST service", "New REST Service", "REST Service" );
		if( StringUtils.hasContent( name ) )
			project.addNewInterface( name, RestService.TYPE );
	}
}

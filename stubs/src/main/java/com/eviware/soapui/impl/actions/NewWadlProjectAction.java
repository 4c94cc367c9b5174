// Stand-in for the SoapUI host core: the "new REST project from WADL" action: a project in the workspace with the service of a WADL.
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.WadlImporter;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class NewWadlProjectAction extends AbstractSoapUIAction<WorkspaceImpl>
{
	public NewWadlProjectAction()
	{
		super( "New REST Project from WADL", "Creates a new REST project from a WADL" );
	}

	/**
	 * The WADL is the param (a URL or file path), else it is asked for.
	 */
	public void perform( WorkspaceImpl workspace, Object param )
	{
		String url = param != null ? param.toString() : UISupport.prompt( "Initial WADL (URL or file)", getName(), "" );
		if( url == null || url.trim().length() == 0 )
			return;

		String name = NewWsdlProjectAction.projectName( url );
		WsdlProject project = workspace.createProject( name );
		try
		{
			RestService service = ( RestService )project.addNewInterface( name, RestService.TYPE );
			new WadlImporter( service ).initFromWadl( url.trim() );
		}
		catch( Exception e )
		{
			workspace.removeProject( project );
			UISupport.showErrorMessage( e );
		}
	}
}

// Stand-in for the SoapUI host core: adds a REST service to a project from a WADL that the user names.
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.WadlImporter;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class AddWadlAction extends AbstractSoapUIAction<WsdlProject>
{
	public static final String SOAPUI_ACTION_ID = "AddWadlAction";

	public AddWadlAction()
	{
		super( "Add WADL", "Adds the services of a WADL to this project" );
	}

	public void perform( WsdlProject project, Object param )
	{
		GenerateService( project );
	}

	/**
	 * Asks for the WADL's URL or file and builds a new REST service of the project from it.
	 * 
	 * @return the new service; null when none was named or the WADL could not be read (the service is then removed)
	 */
	public RestService GenerateService( WsdlProject project )
	{
		String url = UISupport.prompt( "Enter the URL or file of the WADL", "Add WADL", "" );
		if( !StringUtils.hasContent( url ) )
			return null;

		String name = url.replaceAll( "[?#].*$", "" ).replaceAll( "^.*[/\\\\]", "" ).replaceAll( "\\.wadl$", "" );
		RestService service = ( RestService )project.addNewInterface( StringUtils.hasContent( name ) ? name : "Service",
				RestService.TYPE );
		try
		{
			new WadlImporter( service ).initFromWadl( url );
			return service;
		}
		catch( Exception e )
		{
			project.removeInterface( service );
			UISupport.showErrorMessage( e );
			return null;
		}
	}
}

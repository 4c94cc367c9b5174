// Stand-in for the SoapUI host core: the "new SOAP project" action: a project in the workspace with the interfaces of a WSDL and a sample request of each operation.
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlImporter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class NewWsdlProjectAction extends AbstractSoapUIAction<WorkspaceImpl>
{
	public NewWsdlProjectAction()
	{
		super( "New SOAP Project", "Creates a new SOAP project from a WSDL" );
	}

	/**
	 * The WSDL is the param (a URL or file path), else it is asked for.
	 */
	public void perform( WorkspaceImpl workspace, Object param )
	{
		String url = param != null ? param.toString() : UISupport.prompt( "Initial WSDL (URL or file)", getName(), "" );
		if( url == null || url.trim().length() == 0 )
			return;

		WsdlProject project = workspace.createProject( projectName( url ) );
		try
		{
			// with a sample request of each operation, sent to its interface's first endpoint
			for( WsdlInterface iface : WsdlImporter.importWsdl( project, url.trim() ) )
				for( WsdlOperation operation : iface.getOperationList() )
				{
					WsdlRequest request = operation.addNewRequest( "Request 1" );
					request.setRequestContent( operation.createRequest( true ) );
					if( iface.getEndpoints().length > 0 )
						request.setEndpoint( iface.getEndpoints()[0] );
				}
		}
		catch( Exception e )
		{
			workspace.removeProject( project );
			UISupport.showErrorMessage( e );
		}
	}

	/**
	 * A new project is named after its definition's file name.
	 */
	static String projectName( String url )
	{
		String name = url.trim().replace( '\\', '/' );
		if( name.endsWith( "/" ) )
			name = name.substring( 0, name.length() - 1 );
		name = name.substring( name.lastIndexOf( '/' ) + 1 );
		int query = name.indexOf( '?' );
		if( query > 0 )
			name = name.substring( 0, query );
		int dot = name.lastIndexOf( '.' );
		return dot > 0 ? name.substring( 0, dot ) : name.length() > 0 ? name : "Project";
	}
}

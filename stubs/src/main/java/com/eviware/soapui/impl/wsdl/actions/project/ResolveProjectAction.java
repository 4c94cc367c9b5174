// Stand-in for the SoapUI host core: the action that lets a project fix what it refers to and can't find.
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.resolver.ResolveContext;

public class ResolveProjectAction extends AbstractSoapUIAction<WsdlProject>
{
	public ResolveProjectAction()
	{
		super( "Resolve", "Resolves what this project refers to and can't find" );
	}

	/**
	 * Asks every item of the project what it refers to and can't find, and shows what is missing, or that nothing is.
	 */
	public void perform( WsdlProject project, Object param )
	{
		ResolveContext<WsdlProject> context = new ResolveContext<WsdlProject>();
		project.resolve( context );
		if( !context.hasThingsToResolve() )
		{
			UISupport.showInfoMessage( "No resolve problems found", getName() );
			return;
		}
		StringBuilder message = new StringBuilder( "Project [" + project.getName() + "] refers to what can't be found:" );
		for( String path : context.getPathsToResolve() )
			message.append( '\n' ).append( path );
		UISupport.showInfoMessage( message.toString(), getName() );
	}
}

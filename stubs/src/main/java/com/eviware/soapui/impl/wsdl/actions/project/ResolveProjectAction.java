// Stand-in for the SoapUI host core: the action that lets a project fix what it refers to and can't find.
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.resolver.ResolveContext;

public class ResolveProjectAction extends AbstractSoapUIAction<WsdlProject>
{
	public ResolveProjectAction()
	{
		super( "Resolve", "Resolves what this project refers to and can't find" );
	}

	public void perform( WsdlProject project, Object param )
	{
		project.resolve( new ResolveContext<WsdlProject>() );
	}
}

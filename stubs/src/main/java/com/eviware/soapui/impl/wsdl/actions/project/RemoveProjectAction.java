// Stand-in for the SoapUI host core: the action that removes a project from its workspace.
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class RemoveProjectAction extends AbstractSoapUIAction<WsdlProject>
{
	public RemoveProjectAction()
	{
		super( "Remove", "Removes this project from the workspace" );
	}

	public void perform( WsdlProject project, Object param )
	{
		if( UISupport.confirm( "Remove project [" + project.getName() + "] from workspace?", getName() ) )
			project.getWorkspace().removeProject( project );
	}
}

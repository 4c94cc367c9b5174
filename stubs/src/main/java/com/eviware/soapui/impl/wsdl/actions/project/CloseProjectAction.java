// Stand-in for the SoapUI host core: the action that closes a project; the stand-in workspace keeps no closed projects, so it lets go of it.
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class CloseProjectAction extends AbstractSoapUIAction<WsdlProject>
{
	public CloseProjectAction()
	{
		super( "Close Project", "Closes this project" );
	}

	public void perform( WsdlProject project, Object param )
	{
		project.getWorkspace().removeProject( project );
	}
}

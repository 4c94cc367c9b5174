// Stand-in for the SoapUI host core: the action that closes a project, which stays in its workspace, closed.
package com.eviware.soapui.impl.wsdl.actions.project;

import java.io.IOException;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.project.SaveStatus;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class CloseProjectAction extends AbstractSoapUIAction<WsdlProject>
{
	public CloseProjectAction()
	{
		super( "Close Project", "Closes this project" );
	}

	/**
	 * Asks whether to save the project first (cancel keeps it open), then closes it.
	 */
	public void perform( WsdlProject project, Object param )
	{
		Boolean save = UISupport.confirmOrCancel( "Save project [" + project.getName() + "] before closing?", getName() );
		if( save == null )
			return;
		try
		{
			if( save && project.save() != SaveStatus.SUCCESS )
				return;
		}
		catch( IOException e )
		{
			UISupport.showErrorMessage( "Failed to save project: " + e );
			return;
		}
		project.getWorkspace().closeProject( project );
	}
}

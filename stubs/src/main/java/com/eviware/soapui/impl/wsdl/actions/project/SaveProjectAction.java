// Stand-in for the SoapUI host core: the action that saves a project.
package com.eviware.soapui.impl.wsdl.actions.project;

import java.io.IOException;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class SaveProjectAction extends AbstractSoapUIAction<WsdlProject>
{
	public SaveProjectAction()
	{
		super( "Save Project", "Saves this project" );
	}

	public void perform( WsdlProject project, Object param )
	{
		try
		{
			project.save();
		}
		catch( IOException e )
		{
			UISupport.showErrorMessage( "Failed to save project: " + e );
		}
	}
}

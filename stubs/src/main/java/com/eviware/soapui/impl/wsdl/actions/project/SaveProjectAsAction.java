// Stand-in for the SoapUI host core: the action that saves a project to another file.
package com.eviware.soapui.impl.wsdl.actions.project;

import java.io.File;
import java.io.IOException;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class SaveProjectAsAction extends AbstractSoapUIAction<WsdlProject>
{
	public SaveProjectAsAction()
	{
		super( "Save Project As", "Saves this project to a new file" );
	}

	public void perform( WsdlProject project, Object param )
	{
		File file = project.promptForSavePath( project.getPath() == null ? null : new File( project.getPath() ) );
		if( file == null )
			return;
		try
		{
			project.saveAs( file.getAbsolutePath() );
		}
		catch( IOException e )
		{
			UISupport.showErrorMessage( "Failed to save project: " + e );
		}
	}
}

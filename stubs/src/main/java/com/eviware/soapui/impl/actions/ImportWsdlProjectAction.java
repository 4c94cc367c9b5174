// Stand-in for the SoapUI host core: the action that opens a saved project file into the workspace.
package com.eviware.soapui.impl.actions;

import java.io.File;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class ImportWsdlProjectAction extends AbstractSoapUIAction<Workspace>
{
	protected static final MessageSupport messages = MessageSupport.getMessages( ImportWsdlProjectAction.class );

	public ImportWsdlProjectAction()
	{
		super( "Import Project", "Imports an existing project into this workspace" );
	}

	/**
	 * Imports the project file given as param, or else the one chosen.
	 */
	public void perform( Workspace workspace, Object param )
	{
		File file = param == null ? UISupport.getFileDialogs().open( this, getName(), ".xml", "Project Files (*.xml)",
				null ) : new File( param.toString() );
		if( file == null )
			return;
		try
		{
			workspace.importProject( file.getAbsolutePath() );
		}
		catch( Exception e )
		{
			UISupport.showErrorMessage( e );
		}
	}
}

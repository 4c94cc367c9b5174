package com.eviware.soapui.actions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlOptions;

/**
 * Writes a copy of the project to a file of the user's choice, as one project file, without changing where the
 * project itself is saved.
 */
public class ExportProjectAction extends AbstractSoapUIAction<WsdlProject>
{
	private static final Logger log = Logger.getLogger( ExportProjectAction.class );

	public ExportProjectAction()
	{
		super( "Export Project", "Saves a copy of this project to a file" );
	}

	@Override
	public void perform( WsdlProject project, Object param )
	{
		File file = param != null ? new File( param.toString() ) : UISupport.getFileDialogs().saveAs( this,
				getName(), ".xml", "Project Files (*.xml)", new File( project.getName() + "-soapui-project.xml" ) );
		if( file == null )
		{
			return;
		}

		try
		{
			project.beforeSave();
			project.getProjectDocument().save( file, new XmlOptions().setSavePrettyPrint() );
			log.info( "Exported project [" + project.getName() + "] to [" + file.getAbsolutePath() + "]" );
		}
		catch( IOException e )
		{
			UISupport.showErrorMessage( "Failed to export project: " + e.getMessage() );
		}
	}
}

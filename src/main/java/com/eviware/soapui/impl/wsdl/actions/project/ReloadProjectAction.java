/*
 * Reloads a project from a location the user picks, and the way it asks depends on the kind of
 * project. A remote project gets a text prompt pre-filled with its current path. A composite
 * project gets a directory chooser. Any other project gets a file chooser filtered to .xml files.
 * In each case a null answer, meaning the user cancelled, does nothing, and a SoapUIException from
 * reload is shown in an error dialog.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.io.File;

@ActionConfiguration( targetType = WsdlProject.class )
public class ReloadProjectAction extends AbstractSoapUIAction<WsdlProjectPro>
{
	/**
	 * Action name, description and dialog captions are looked up in a message bundle keyed by this
	 * class.
	 */
	private static final MessageSupport messages = new MessageSupport( ReloadProjectAction.class );

	private static final String PROJECT_FILE_EXTENSION = ".xml";
	private static final String PROJECT_FILE_FILTER_DESCRIPTION = "Project Files (*.xml)";

	public ReloadProjectAction()
	{
		super( messages.get( "ReloadProjectAction.ActionName" ), messages.get( "ReloadProjectAction.ActionDescription" ) );
	}

	@Override
	public void perform( WsdlProjectPro wsdlProjectPro, Object o )
	{
		// The remote check comes first, so a project that is both remote and composite takes the
		// URL prompt.
		if( wsdlProjectPro.isRemote() )
		{
			String url = UISupport.prompt( messages.get( "ReloadProjectAction.DialogCaption.ReloadFromRemoteUrl" ), getName(), wsdlProjectPro.getPath() );
			if( url != null )
			{
				try
				{
					wsdlProjectPro.reload( url );
				}
				catch( SoapUIException e )
				{
					UISupport.showErrorMessage( e );
				}
			}
		}
		else if( wsdlProjectPro.isComposite() )
		{
			// The stored path is expanded against the project before it is used as the directory
			// the chooser starts in.
			File file = UISupport.getFileDialogs().openDirectory( this,
					messages.get( "ReloadProjectAction.DialogCaption.ReloadCompositeProject" ),
					new File( PathUtils.expandPath( wsdlProjectPro.getPath(), wsdlProjectPro ) ) );


			if( file != null)
			{
				try
				{
					wsdlProjectPro.reload( file.getAbsolutePath() );
				}
				catch( SoapUIException e )
				{
					UISupport.showErrorMessage( e );
				}
			}

		}
		else
		{
			// Unlike the composite branch, the raw, unexpanded project path is given as the
			// starting location here.
			File file = UISupport.getFileDialogs().open( this, messages.get( "ReloadProjectAction.DialogCaption.ReloadProject" ), PROJECT_FILE_EXTENSION,
					PROJECT_FILE_FILTER_DESCRIPTION, wsdlProjectPro.getPath() );

			if( file != null )
			{
				try
				{
					wsdlProjectPro.reload( file.getAbsolutePath() );
				}
				catch( SoapUIException e )
				{
					UISupport.showErrorMessage( e );
				}
			}
		}
	}
}

/*
 * Deletes a selection of REST resources. showDialog opens a shorter dialog with no destination,
 * and okClick checks the license first. Each resource is then removed from its parent resource if
 * it has one, or else from its service, and the dialog is hidden.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

import javax.swing.JPanel;

public class MultiRestResourceDeleteAction extends MultiRestResourceBaseAction
{
	/**
	 * Overrides the base dialog's 380-pixel height, since there is no destination section.
	 */
	private static final int dialogHeight = 200;

	// Some messages for dialog & etc.
	public static final MessageSupport messages = MessageSupport.getMessages( MultiRestResourceDeleteAction.class );

	public MultiRestResourceDeleteAction()
	{
		super( MultiRestResourceDeleteAction.class.toString(), messages.get( CAPTION_ID ), messages.get( DESCRIPTION_ID ) );
	}

	/**
	 * The target object is ignored, because deleting has no destination.
	 */
	protected void showDialog( Object targetObject )
	{
		DeleteDialog delDialog = new DeleteDialog();
		delDialog.setSize( 430, dialogHeight );
		delDialog.setSourceManagerCaption( messages.get( DIALOG_SOURCE_DESCRIPTION_ID ) );
		delDialog.setOkActionName( messages.get( DIALOG_OK_ID ) );

		delDialog.setVisible( true );
	}

	private class DeleteDialog extends BaseResourceDialog
	{
		DeleteDialog()
		{
			super( UISupport.getMainFrame(), messages.get( CAPTION_ID ) );
		}

		protected JPanel buildDestinationPanel()
		{
			// No destination panel is returned, because deleting needs no target.
			return null;
		}

		@Override
		protected void okClick()
		{
			Analytics.trackAction( ReadyApiActions.NCM_MULTI_REST_RESOURCE_DELETE );
			if( !checkLicense() )
			{
				// A failed license check leaves every resource in place and the dialog open.
				return;
			}

			RestResource parentResource = null;
			for( RestResource restResource : sourceResources )
			{
				// The parent is looked up again for each resource, since the selection may span
				// different parents and services.
				parentResource = restResource.getParentResource();
				if( parentResource != null )
				{
					parentResource.deleteResource( restResource );
				}
				else
				{
					// A top-level resource has no parent resource, so its service removes it.
					restResource.getService().deleteResource( restResource );
				}
			}

			setVisible( false );
		}

		protected String getHelpUrl()
		{
			return "/features/multiedit/resource/delete";
		}
	}
}

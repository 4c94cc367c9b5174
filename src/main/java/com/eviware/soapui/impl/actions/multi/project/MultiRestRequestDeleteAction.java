/*
 * Deletes a selection of REST requests from the methods that own them. showDialog opens a shorter
 * dialog that ignores the target object. After tracking the action and passing the license check,
 * okClick removes each request in the inherited sourceRequests list from its own method and then
 * hides the dialog.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

import javax.swing.JPanel;

public class MultiRestRequestDeleteAction extends MultiRestRequestBaseAction
{
	// Some messages for dialog & etc.
	public static final MessageSupport messages = MessageSupport.getMessages( MultiRestRequestDeleteAction.class );
	/**
	 * Dialog height in pixels, applied in showDialog together with a fixed width of 430.
	 */
	private static final int dialogHeight = 200;

	public MultiRestRequestDeleteAction()
	{
		super( MultiRestRequestDeleteAction.class.toString(), messages.get( CAPTION_ID ), messages.get( DESCRIPTION_ID ) );
	}

	/**
	 * The target object is not used, because deleting has no destination.
	 */
	protected void showDialog(Object targetObject)
	{
		DeleteDialog delDialog = new DeleteDialog();
		delDialog.setSize( 430, dialogHeight );
		delDialog.setSourceManagerCaption( messages.get( DIALOG_SOURCE_DESCRIPTION_ID ) );
		delDialog.setOkActionName( messages.get( DIALOG_OK_ID ) );

		delDialog.setVisible( true );
	}

	private class DeleteDialog extends BaseRequestDialog
	{
		DeleteDialog()
		{
			super( UISupport.getMainFrame(), messages.get( CAPTION_ID ) );
		}

		protected JPanel buildDestinationPanel()
		{
			// Deleting has no destination to choose, so no destination panel is returned.
			return null;
		}

		@Override
		protected void okClick()
		{
			Analytics.trackAction( ReadyApiActions.NCM_MULTI_REST_REQUEST_DELETE );
			// A failed license check returns here, so nothing is removed and the dialog stays
			// open.
			if( !checkLicense() )
			{
				return;
			}

			// Each request is removed through the method returned by its own getRestMethod, so a
			// selection spread over several methods is handled.
			for( RestRequest restRequest : sourceRequests )
			{
				RestMethod restMethod = restRequest.getRestMethod();
				restMethod.removeRequest( restRequest );
			}

			setVisible( false );
		}

		protected String getHelpUrl()
		{
			return "/features/multiedit/request/delete";
		}
	}
}

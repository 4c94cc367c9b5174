/*
 * Moves selected REST requests to one target REST method, reusing the copy action's dialog and
 * destination panel. showDialog preselects the target object as the destination. okClick tracks
 * the action and checks the license. It then asks the destination helper to generate node names
 * and resolves the real target method. Each request is cloned there under its current name, and
 * only after that is the original removed from its own method.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

public class MultiRestRequestMoveAction extends MultiRestRequestCopyAction
{
	// Some messages for dialog & etc.
	private static final MessageSupport messages = MessageSupport.getMessages( MultiRestRequestMoveAction.class );

	public MultiRestRequestMoveAction()
	{
		super( MultiRestRequestMoveAction.class.toString(), messages.get( CAPTION_ID ), messages.get( DESCRIPTION_ID ) );
	}

	protected void showDialog(Object targetObject)
	{
		MoveDialog moveDialog = new MoveDialog();
		// Preselects the object the action was invoked on as the destination.
		moveDialog.setDestinationObject( targetObject );
		moveDialog.setSourceManagerCaption( messages.get( DIALOG_SOURCE_DESCRIPTION_ID ) );
		moveDialog.setOkActionName( messages.get( DIALOG_OK_ID ) );

		moveDialog.setVisible( true );
	}

	private class MoveDialog extends CopyDialog
	{
		public MoveDialog()
		{
			super( UISupport.getMainFrame(), messages.get( CAPTION_ID ) );
		}

		@Override
		protected void okClick()
		{
			Analytics.trackAction( ReadyApiActions.NCM_MULTI_REST_REQUEST_MOVE );
			if( !checkLicense() )
			{
				return;
			}

			// Generating new node names at the destination.
			RestRequest firstRestRequest = sourceRequests.get( 0 );
			// The workspace used to resolve the destination comes from the first selected
			// request's project.
			WorkspaceImpl workspace = firstRestRequest.getProject().getWorkspace();
			// If name generation returns false, the move stops here, with nothing cloned or
			// removed and the dialog still open.
			if( !destinationHelper.generateNewNodeNames( MultiRestDestinationPanel.GENERATE_NAME_LEVEL.REST_METHOD_LEVEL, workspace, messages.get( CAPTION_ID ) ) )
			{
				return;
			}

			// Gets target REST method.
			RestMethod restMethod = destinationHelper.getRealTargetMethod( workspace );
			// Cloning to the target method with the same names, then removing the originals.
			for( RestRequest restRequest : sourceRequests )
			{
				// The clone is made before the original is removed, so the request's content is
				// still available when it is copied.
				restMethod.cloneRequest( restRequest, restRequest.getName() );
				restRequest.getRestMethod().removeRequest( restRequest );
			}
			// The dialog is hidden only after every request has been moved.
			setVisible( false );
		}

		protected String getHelpUrl()
		{
			return "/features/multiedit/request/move";
		}
	}
}

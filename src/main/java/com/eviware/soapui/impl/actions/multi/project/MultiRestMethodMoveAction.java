/*
 * Moves the selected REST methods to a target resource. It reuses the copy dialog's destination
 * handling but has no settings panel. On OK, the destination is resolved the same way as in the
 * copy action. Each method is then cloned into the target under its unchanged name and deleted
 * from its source resource. Captions and labels come from this class's own moveMessages bundle.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

import javax.swing.JPanel;

public class MultiRestMethodMoveAction extends MultiRestMethodCopyAction {
	private static final MessageSupport moveMessages = MessageSupport.getMessages(MultiRestMethodMoveAction.class);

	public MultiRestMethodMoveAction() {
		// Uses the copy action's three-argument constructor so the name and captions come from
		// moveMessages.
		super(MultiRestMethodMoveAction.class.toString(), moveMessages.get(CAPTION_ID), moveMessages.get(DESCRIPTION_ID));
	}

	@Override
	protected void showDialog(Object destinationObject) {
		MoveDialog moveDialog = new MoveDialog();
		moveDialog.setDestinationObject(destinationObject);
		moveDialog.setSourceManagerCaption(moveMessages.get(DIALOG_SOURCE_DESCRIPTION_ID));
		moveDialog.setOkActionName(moveMessages.get(DIALOG_OK_ID));
		moveDialog.setVisible(true);
	}

	private class MoveDialog extends CopyDialog {

		public MoveDialog() {
			super(UISupport.getMainFrame(), moveMessages.get(CAPTION_ID));
		}

		@Override
		protected JPanel buildSettingPanel() {
			// Returning null drops the deep-copy choice, so a move always clones each method
			// whole.
			return null;
		}

		@Override
		protected void okClick() {
			Analytics.trackAction(ReadyApiActions.NCM_MULTI_REST_METHOD_MOVE);
			if (!checkLicense()) {
				return;
			}
			// The workspace comes from the first selected method, so this line expects a non-empty
			// selection.
			WorkspaceImpl ws = sourceMethods.get(0).getProject().getWorkspace();
			if (!destinationHelper.generateNewNodeNames(MultiRestDestinationPanel.GENERATE_NAME_LEVEL.REST_RESOURCE_LEVEL, ws,
					moveMessages.get(CAPTION_ID))) {
				return;
			}

			RestResource resource = destinationHelper.getRealTargetResource(ws);

			for (RestMethod method : sourceMethods) {
				// Cloning comes before deletion, so the source method is still attached to its
				// resource both when it is copied and when getResource() finds it for removal.
				resource.cloneMethod(method, method.getName());
				method.getResource().deleteMethod(method);
			}
			setVisible(false);
		}

		@Override
		protected String getHelpUrl() {
			return "/features/multiedit/method/move";
		}
	}
}

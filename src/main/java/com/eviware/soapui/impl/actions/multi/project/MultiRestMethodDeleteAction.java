/*
 * Deletes every selected REST method from its own resource once the user confirms. The dialog
 * shows only the source table, because buildDestinationPanel returns null and no destination
 * object is passed on.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

import javax.swing.JPanel;

public class MultiRestMethodDeleteAction extends MultiRestMethodBaseAction {
	public final static MessageSupport messages = MessageSupport.getMessages(MultiRestMethodDeleteAction.class);

	private static final int dialogHeight = 200;

	public MultiRestMethodDeleteAction() {
		super(MultiRestMethodDeleteAction.class.toString(), messages.get(CAPTION_ID), messages.get(DESCRIPTION_ID));
	}

	@Override
	protected void showDialog(Object destinationObject) {
		DeleteDialog deleteDialog = new DeleteDialog();
		// The height is cut from the base 380 to 200 because this dialog has no destination
		// section.
		deleteDialog.setSize(430, dialogHeight);
		deleteDialog.setSourceManagerCaption(messages.get(DIALOG_SOURCE_DESCRIPTION_ID));
		deleteDialog.setOkActionName(messages.get(DIALOG_OK_ID));
		deleteDialog.setVisible(true);
	}

	private class DeleteDialog extends BaseMethodDialog {

		DeleteDialog() {
			super(UISupport.getMainFrame(), messages.get(CAPTION_ID));
		}

		@Override
		protected JPanel buildDestinationPanel() {
			return null;
		}

		@Override
		protected void okClick() {
			Analytics.trackAction(ReadyApiActions.NCM_MULTI_REST_METHOD_DELETE);
			// If the license check fails, nothing is deleted and the dialog stays open.
			if (!checkLicense()) {
				return;
			}
			for (RestMethod method : sourceMethods) {
				// Each method is removed through the resource it belongs to, so a selection that
				// spans several resources is handled in one pass.
				method.getResource().deleteMethod(method);
			}
			setVisible(false);
		}

		@Override
		protected String getHelpUrl() {
			return "/features/multiedit/method/delete";
		}
	}

}

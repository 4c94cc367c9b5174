/*
 * Removes the selected REST services from their projects after the user confirms in a dialog. The
 * dialog shows only the source table and has no destination section. On OK it checks the license
 * and then removes each service from the project that owns it.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

import javax.swing.JPanel;

public class MultiRestServiceDeleteAction extends MultiRestServiceBaseAction {
	public static final MessageSupport messages = MessageSupport
			.getMessages(MultiRestServiceDeleteAction.class);
	private static final int DIALOG_HEIGHT = 200;

	public MultiRestServiceDeleteAction() {
		super(MultiRestMethodDeleteAction.class.toString(), messages
				.get(CAPTION_ID), messages.get(DESCRIPTION_ID));
	}

	@Override
	protected void showDialog(Object destinationObject) {
		DeleteDialog dialog = new DeleteDialog();
		// Overrides the 380-pixel height set by BaseServiceDialog, since only the source table is
		// shown.
		dialog.setSize(430, DIALOG_HEIGHT);
		dialog.setSourceManagerCaption(messages
				.get(DIALOG_SOURCE_DESCRIPTION_ID));
		dialog.setOkActionName(messages.get(DIALOG_OK_ID));
		dialog.setVisible(true);
	}

	// ////////////////////////////// DeleteDialog Class

	private class DeleteDialog extends BaseServiceDialog {
		DeleteDialog() {
			super(UISupport.getMainFrame(), messages.get(CAPTION_ID));
		}

		@Override
		protected JPanel buildDestinationPanel() {
			// Returning null leaves out the destination section, and destinationHelper stays null.
			return null;
		}

		@Override
		protected void okClick() {
			Analytics.trackAction(ReadyApiActions.NCM_MULTI_REST_SERVICE_DELETE);
			if (!checkLicense())
				return;

			for (RestService service : sourceServiceList) {
				// Each service is removed from its own project, so services from several projects
				// are handled in one pass.
				service.getProject().removeInterface(service);
			}
			setVisible(false);
		}


		@Override
		protected String getHelpUrl() {
			return "/features/multiedit/service/delete";
		}
	}
}

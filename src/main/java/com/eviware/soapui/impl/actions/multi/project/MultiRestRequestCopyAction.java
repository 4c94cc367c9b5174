/*
 * Copies the selected REST requests into a single target REST method chosen in the destination
 * panel. CopyDialog builds the destination panel from the current selection. On OK, the dialog
 * checks the license, lets the panel generate names for any new nodes at method level, resolves
 * the real target method, and clones each request under a generated copy name. No settings panel
 * is overridden here.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.UISupport;

import java.awt.Frame;
import java.util.List;

import javax.swing.JPanel;

public class MultiRestRequestCopyAction extends MultiRestRequestBaseAction {
	final public static MessageSupport messages = MessageSupport.getMessages(MultiRestRequestCopyAction.class);

	public MultiRestRequestCopyAction() {
		this(MultiRestRequestCopyAction.class.toString(), messages.get(CAPTION_ID), messages.get(DESCRIPTION_ID));
	}

	public MultiRestRequestCopyAction(String name, String caption, String description) {
		super(name, caption, description);
	}

	@Override
	protected void showDialog(Object destinationObject) {
		CopyDialog copyDialog = new CopyDialog();
		copyDialog.setDestinationObject(destinationObject);
		copyDialog.setSourceManagerCaption(messages.get(DIALOG_SOURCE_DESCRIPTION_ID));
		copyDialog.setOkActionName(messages.get(DIALOG_OK_ID));
		copyDialog.setVisible(true);
	}

	protected class CopyDialog extends BaseRequestDialog {

		CopyDialog() {
			this(UISupport.getMainFrame(), messages.get(CAPTION_ID));
		}

		CopyDialog(Frame mainFrame, String title) {
			super(mainFrame, title);
		}

		@Override
		protected JPanel buildDestinationContent() {
			// Built fresh each time the destination content is built, and kept in
			// destinationHelper for okClick and setDestinationObject.
			destinationHelper = new MultiRestDestinationPanel(true, false);
			return destinationHelper.createHelperDestinationPanel(getSelectedItemsList());
		}

		@Override
		protected void okClick() {
			Analytics.trackAction(ReadyApiActions.NCM_MULTI_REST_REQUEST_COPY);
			if (!checkLicense()) {
				return;
			}

			// The workspace comes from the first selected request, so this line expects a
			// non-empty selection.
			WorkspaceImpl ws = sourceRequests.get(0).getProject().getWorkspace();

			// When name generation returns false, okClick stops and leaves the dialog open.
			if (!destinationHelper.generateNewNodeNames(MultiRestDestinationPanel.GENERATE_NAME_LEVEL.REST_METHOD_LEVEL, ws,
					messages.get(CAPTION_ID))) {
				return;
			}

			// ~destination for copying
			RestMethod method = destinationHelper.getRealTargetMethod(ws);

			for (RestRequest request : sourceRequests) {
				// ~name for copy == new name prefix
				String newName = SoapUITools.generateNameForCopyObject(request.getName());
				// Every request goes into the same target method, whatever method it came from.
				method.cloneRequest(request, newName);
			}

			// The dialog is hidden only after all requests have been cloned.
			setVisible(false);
		}

		@Override
		protected String getHelpUrl() {
			return "/features/multiedit/request/clone";
		}
	}

	/**
	 * Supplies the current selection to the destination panel.
	 */
	protected List getSelectedItemsList() {
		return sourceRequests;
	}
}

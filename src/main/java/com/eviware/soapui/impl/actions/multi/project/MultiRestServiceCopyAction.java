/*
 * Copies the selected REST services into a project chosen in the dialog. showDialog creates a
 * CopyDialog, passes on the destination, sets its captions and shows it. On OK the dialog checks
 * the license, lets the destination panel generate names, then resolves the target project. It
 * then imports each service there under a name derived from the original.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.UISupport;

import java.awt.Frame;
import java.util.List;

import javax.swing.JPanel;

public class MultiRestServiceCopyAction extends MultiRestServiceBaseAction {
	public static final MessageSupport messages = MessageSupport
			.getMessages(MultiRestServiceCopyAction.class);
	private static final String NEW_PROJECT_NAME_CAPTION_ID = "MultiRestServiceCopyAction.dialog.new_project_name.caption";

	public MultiRestServiceCopyAction() {
		// The default constructor uses the class's string form as the action id and takes caption
		// and description from this class's bundle.
		this(MultiRestServiceCopyAction.class.toString(), messages
				.get(CAPTION_ID), messages.get(DESCRIPTION_ID));
	}

	public MultiRestServiceCopyAction(String id, String caption,
			String description) {
		super(id, caption, description);
	}

	@Override
	protected void showDialog(Object destinationObject) {
		CopyDialog dialog = new CopyDialog();
		dialog.setDestinationObject(destinationObject);
		dialog.setSourceManagerCaption(messages
				.get(DIALOG_SOURCE_DESCRIPTION_ID));
		dialog.setOkActionName(messages.get(DIALOG_OK_ID));
		dialog.setVisible(true);
	}

	// ////////////////////////////// CopyDialog Class

	protected class CopyDialog extends BaseServiceDialog {
		CopyDialog() {
			this(UISupport.getMainFrame(), messages.get(CAPTION_ID));
		}

		CopyDialog(Frame frame, String title) {
			super(frame, title);
		}

		@Override
		protected JPanel buildDestinationContent() {
			// Creates the helper that okClick later relies on; its panel is built from the same
			// service list the source table shows.
			destinationHelper = new MultiRestDestinationPanel(false, false, false);
			return destinationHelper
					.createHelperDestinationPanel(getSelectedItemsList());
		}

		@Override
		protected void okClick() {
			Analytics.trackAction(ReadyApiActions.NCM_MULTI_REST_SERVICE_COPY);
			// A failed license check returns before anything is changed.
			if (!checkLicense())
				return;

			// The workspace comes from the first service, so this requires a non-empty list; the
			// target project is then resolved against that one workspace.
			WorkspaceImpl sourceWorkspace = sourceServiceList.get(0)
					.getProject().getWorkspace();
			// A false result aborts with nothing imported and the dialog left visible.
			if (!destinationHelper
					.generateNewNodeNames(
							MultiRestDestinationPanel.GENERATE_NAME_LEVEL.PROJECT_LEVEL,
							sourceWorkspace, messages.get(CAPTION_ID)))
				return;
			WsdlProject targetProject = destinationHelper
					.getRealTargetProject(sourceWorkspace);
			for (RestService sourceService : sourceServiceList) {
				// Each imported copy is renamed with a name derived from its source's name instead
				// of keeping the original.
				String newServiceName = SoapUITools
						.generateNameForCopyObject(sourceService.getName());
				targetProject.importInterface(sourceService, true, true)
						.setName(newServiceName);
			}

			// The dialog is hidden only after every service has been imported.
			setVisible(false);
		}

		@Override
		protected String getHelpUrl() {
			return "/features/multiedit/service/clone";
		}
	}

	/**
	 * Returns the shared list itself, which the destination panel receives.
	 */
	protected List getSelectedItemsList() {
		return sourceServiceList;
	}
}

/*
 * Moves the selected REST services into another project. It reuses the copy dialog's destination
 * panel and name generation, but overrides OK handling. Each service is imported into the target
 * under its unchanged name and then removed from its source project. Captions and texts come from
 * this class's own bundle through moveMessages.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

public class MultiRestServiceMoveAction extends MultiRestServiceCopyAction {
	/**
	 * Kept under a separate name because the inherited public messages field belongs to the copy
	 * action; every key here is resolved against this class's bundle.
	 */
	private static final MessageSupport moveMessages = MessageSupport.getMessages(MultiRestServiceMoveAction.class);

	public MultiRestServiceMoveAction() {
		super(MultiRestMethodMoveAction.class.toString(), moveMessages
				.get(CAPTION_ID), moveMessages.get(DESCRIPTION_ID));
	}

	@Override
	protected void showDialog(Object destinationObject) {
		MoveDialog dialog = new MoveDialog();
		dialog.setDestinationObject(destinationObject);
		dialog.setSourceManagerCaption(moveMessages
				.get(DIALOG_SOURCE_DESCRIPTION_ID));
		dialog.setOkActionName(moveMessages.get(DIALOG_OK_ID));
		dialog.setVisible(true);
	}

	private class MoveDialog extends CopyDialog {
		public MoveDialog() {
			super(UISupport.getMainFrame(), moveMessages.get(CAPTION_ID));
		}

		@Override
		protected void okClick() {
			Analytics.trackAction(ReadyApiActions.NCM_MULTI_REST_SERVICE_MOVE);
			if (!checkLicense())
				return;

			// As in copying, the first service supplies the workspace, so the list must not be
			// empty.
			WorkspaceImpl sourceWorkspace = sourceServiceList.get(0)
					.getProject().getWorkspace();
			if (!destinationHelper
					.generateNewNodeNames(
							MultiRestDestinationPanel.GENERATE_NAME_LEVEL.PROJECT_LEVEL,
							sourceWorkspace, moveMessages.get(CAPTION_ID)))
				return;
			WsdlProject targetProject = destinationHelper
					.getRealTargetProject(sourceWorkspace);
			for (RestService sourceService : sourceServiceList) {
				// Unlike the copy dialog, the imported service keeps its original name.
				String newServiceName = sourceService.getName();
				targetProject.importInterface(sourceService, true, true)
						.setName(newServiceName);
				// Removal follows the import for each service in turn; if an import throws, that
				// service and any later ones stay in their source projects.
				sourceService.getProject().removeInterface(sourceService);
			}

			setVisible(false);
		}

		@Override
		protected String getHelpUrl() {
			return "/features/multiedit/service/move";
		}
	}
}

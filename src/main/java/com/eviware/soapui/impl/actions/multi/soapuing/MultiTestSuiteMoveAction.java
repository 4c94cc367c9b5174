/*
 * Moves the selected test suites into one target project. It reuses the copy dialog, the
 * destination panel and the interface copying, and its own message bundle supplies the move
 * wording. The confirm handler keeps each suite's original name and removes the suite from its
 * source project after importing it.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

public class MultiTestSuiteMoveAction extends MultiTestSuiteCopyAction {

    /**
     * Looked up by this class, so the shared keys resolve to move text instead of copy text.
     */
    private static final MessageSupport moveMessages = MessageSupport.getMessages(MultiTestSuiteMoveAction.class);

    public MultiTestSuiteMoveAction() {
        // The move caption also becomes dialogCaptionName through the copy constructor.
        super(MultiTestSuiteMoveAction.class.toString(), moveMessages.get(CAPTION_ID),
                moveMessages.get(DESCRIPTION_ID));
    }

    @Override
    protected void showDialog(Object target) {
        MoveDialog dialog = new MoveDialog();
        dialog.setSourceManagerCaption(moveMessages.get(DIALOG_SOURCE_DESCRIPTION_ID));
        dialog.setOkActionName(moveMessages.get(DIALOG_OK_ID));

        dialog.setVisible(true);
    }

    private class MoveDialog extends CopyDialog {

        public MoveDialog() {
            super(UISupport.getMainFrame(), moveMessages.get(CAPTION_ID));
        }

        @Override
        protected void okClick() {
            Analytics.trackAction(ReadyApiActions.NCM_MULTI_TEST_SUITE_MOVE);
            if (!checkLicense()) {
                return;
            }
            // At least one suite must be selected, since the workspace comes from the first one.
            WorkspaceImpl workspace = testSuiteProList.get(0).getProject().getWorkspace();
            if (!destinationHelper.generateNewNodeNames(MultiSoapUINGDestinationPanel.GENERATE_NAME_LEVEL.PROJECT_LEVEL, workspace, moveMessages.get(CAPTION_ID)))
                return;
            WsdlProject targetProject = destinationHelper.getRealTargetProject(workspace);
            for (WsdlTestSuitePro suite : testSuiteProList) {
                copyAPIInterfaceIfNeeded(suite, targetProject);
                // The import comes before the removal for each suite, and the original name is
                // kept rather than a copy name.
                targetProject.importTestSuite(suite, suite.getName(), -1, true, null);
                suite.getProject().removeTestSuite(suite);
            }
            UISupport.select(targetProject);
            this.setVisible(false);
        }

        @Override
        protected String getHelpUrl() {
            return "/features/multiedit/suite/move";
        }
    }

}

/*
 * Moves the selected test steps into one target test case chosen in a dialog. The inherited copy
 * dialog supplies the destination panel and the step list. Only the confirm handler differs: it
 * imports each step into the target under its own name and then deletes it from its source test
 * case, so the steps leave their old test cases instead of being duplicated.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

public class MultiTestStepMoveAction extends MultiTestStepCopyAction {
    /**
     * Message bundle looked up by this class, so the shared CAPTION_ID and dialog keys resolve to
     * move wording rather than copy wording.
     */
    private static final MessageSupport stepMoveMessages = MessageSupport.getMessages(MultiTestStepMoveAction.class);

    public MultiTestStepMoveAction() {
        super(MultiTestStepMoveAction.class.toString(), stepMoveMessages.get(CAPTION_ID),
                stepMoveMessages.get(DESCRIPTION_ID));
    }

    @Override
    protected void showDialog(Object target) {
        MoveDialog dialog = new MoveDialog();
        dialog.setSourceManagerCaption(stepMoveMessages.get(DIALOG_SOURCE_DESCRIPTION_ID));
        dialog.setOkActionName(stepMoveMessages.get(DIALOG_OK_ID));

        dialog.setVisible(true);
    }

    private class MoveDialog extends CopyDialog {

        public MoveDialog() {
            super(UISupport.getMainFrame(), stepMoveMessages.get(CAPTION_ID));
        }

        @Override
        protected void okClick() {
            Analytics.trackAction(ReadyApiActions.NCM_MULTI_TEST_STEP_MOVE);
            if (!checkLicense()) {
                return;
            }
            // The workspace comes from the first selected step, so at least one step must be
            // selected.
            WorkspaceImpl workspace = selectedTestSteps.get(0).getProject().getWorkspace();
            // Returns with nothing changed when name generation at test case level reports
            // failure.
            if (!destinationHelper.generateNewNodeNames(MultiSoapUINGDestinationPanel.GENERATE_NAME_LEVEL.TEST_CASE_LEVEL,
                    workspace, stepMoveMessages.get(CAPTION_ID))) return;
            // Resolved only after name generation succeeds, so the target test case exists when it
            // is looked up.
            WsdlTestCase targetTestCase = destinationHelper.getRealTargetTestCase(workspace);
            copyAPIInterfaceIfNeeded(targetTestCase);
            for (WsdlTestStep step : selectedTestSteps) {
                String newStepName = step.getName();
                // Each step is imported before it is removed from its own test case, and it keeps
                // its original name rather than a generated copy name.
                targetTestCase.importTestStep(step, newStepName, -1, true);
                step.getTestCase().removeTestStep(step);
            }
            UISupport.select(targetTestCase);
            this.setVisible(false);
        }

        @Override
        protected String getHelpUrl() {
            return "/features/multiedit/step/move";
        }
    }

}

/*
 * Moves selected test cases into a target suite. It reuses the copy dialog's destination panel and
 * interface import but drops the settings panel. On OK, each case is imported under its unchanged
 * name and then removed from its source suite, so the cases end up only in the target.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

import javax.swing.JPanel;

public class MultiTestCaseMoveAction extends MultiTestCaseCopyAction {

    private static final MessageSupport messages = MessageSupport.getMessages(MultiTestCaseMoveAction.class);

    public MultiTestCaseMoveAction() {
        super(MultiTestCaseMoveAction.class.toString(), messages.get(CAPTION_ID), messages.get(DESCRIPTION_ID));
    }

    @Override
    protected void showDialog(Object source) {
        MoveDialog dialog = new MoveDialog();
        dialog.setSourceManagerCaption(messages.get(DIALOG_SOURCE_DESCRIPTION_ID));
        dialog.setOkActionName(messages.get(DIALOG_OK_ID));
        dialog.setVisible(true);
    }

    private class MoveDialog extends CopyDialog {
        public MoveDialog() {
            super(UISupport.getMainFrame(), messages.get(CAPTION_ID));
        }

        @Override
        protected JPanel buildSettingPanel() {
            // Without a settings panel the clone-security checkbox is never created. This is
            // harmless here, because the overriding okClick passes true directly and never reads
            // the checkbox.
            return null;
        }

        @Override
        protected void okClick() {
            Analytics.trackAction(ReadyApiActions.NCM_MULTI_TEST_CASE_MOVE);
            if (!checkLicense()) {
                return;
            }
            WorkspaceImpl workspace = testCaseProList.get(0).getProject().getWorkspace();
            // Unlike the copy dialog, the caption text is read from this class's bundle and not
            // from the captionText field.
            if (!destinationHelper.generateNewNodeNames(MultiSoapUINGDestinationPanel.GENERATE_NAME_LEVEL.TEST_SUITE_LEVEL, workspace, messages.get(CAPTION_ID))) {
                return;
            }

            WsdlTestSuite targetTestSuite = destinationHelper.getRealTargetTestSuite(workspace);
            // Missing interfaces are added to the target project before any case is moved.
            copyAPIInterfaceIfNeeded(targetTestSuite);
            for (WsdlTestCasePro testCase : testCaseProList) {
                // In each iteration the case is imported first and removed from its source suite
                // afterwards.
                targetTestSuite.importTestCase(testCase, testCase.getName(),
                        -1, true, true, true);
                testCase.getTestSuite().removeTestCase(testCase);
            }

            UISupport.select(targetTestSuite);
            setVisible(false);
        }

        @Override
        protected String getHelpUrl() {
            return "/features/multiedit/case/move";
        }
    }
}

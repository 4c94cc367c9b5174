/*
 * Removes every selected test case from the test suite that owns it, after the user confirms in a
 * compact dialog that has no destination section. The dialog is shrunk to 200 pixels high because
 * it shows only the source list. OK records the action, checks the license, removes each case
 * through its own suite, and then closes the dialog.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

import javax.swing.JPanel;

public class MultiTestCaseDeleteAction extends MultiTestCaseBaseAction {

    public static final MessageSupport messages = MessageSupport.getMessages(MultiTestCaseDeleteAction.class);
    private static final int dialogHeight = 200;

    public MultiTestCaseDeleteAction() {
        super(MultiTestCaseDeleteAction.class.toString(), messages.get(CAPTION_ID), messages.get(DESCRIPTION_ID));
    }


    @Override
    protected void showDialog(Object source) {
        DeleteDialog dialog = new DeleteDialog();
        // This size is set after construction, so it replaces any size the base dialog applied.
        dialog.setSize(430, dialogHeight);
        dialog.setSourceManagerCaption(messages.get(DIALOG_SOURCE_DESCRIPTION_ID));
        dialog.setOkActionName(messages.get(DIALOG_OK_ID));
        dialog.setVisible(true);
    }

    private class DeleteDialog extends BaseTestCaseDialog {

        DeleteDialog() {
            super(UISupport.getMainFrame(), messages.get(CAPTION_ID));
        }

        @Override
        protected JPanel buildDestinationPanel() {
            // No destination panel is built, because deletion needs no target.
            return null;
        }

        @Override
        protected void okClick() {
            Analytics.trackAction(ReadyApiActions.NCM_MULTI_TEST_CASE_DELETE);
            // If the license check fails, no case is removed and the dialog stays open.
            if (!checkLicense()) {
                return;
            }

            // Each case is removed through its own getTestSuite, so a selection that spans several
            // suites is handled in one pass.
            for (WsdlTestCasePro testCase : testCaseProList) {
                testCase.getTestSuite().removeTestCase(testCase);
            }

            setVisible(false);
        }

        @Override
        protected String getHelpUrl() {
            return "/features/multiedit/case/delete";
        }
    }
}

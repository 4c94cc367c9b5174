/*
 * Removes each selected test step from its own test case through a short confirmation dialog
 * without a destination. OK records the action, checks the license, removes the steps, and then
 * closes the dialog.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

import javax.swing.JPanel;

public class MultiTestStepDeleteAction extends MultiTestStepBaseAction {
    public static final MessageSupport messages = MessageSupport.getMessages(MultiTestStepDeleteAction.class);
    private static final int dialogHeight = 200;

    public MultiTestStepDeleteAction() {
        super(MultiTestCaseDeleteAction.class.toString(), messages.get(CAPTION_ID), messages.get(DESCRIPTION_ID));
    }


    @Override
    protected void showDialog(Object source) {
        DeleteDialog dialog = new DeleteDialog();
        // This height replaces the base dialog's 380 because no destination section is shown.
        dialog.setSize(430, dialogHeight);
        dialog.setSourceManagerCaption(messages.get(DIALOG_SOURCE_DESCRIPTION_ID));
        dialog.setOkActionName(messages.get(DIALOG_OK_ID));
        dialog.setVisible(true);
    }

    private class DeleteDialog extends BaseTestStepDialog {

        DeleteDialog() {
            super(UISupport.getMainFrame(), messages.get(CAPTION_ID));
        }

        @Override
        protected JPanel buildDestinationPanel() {
            // No destination panel is built, because deleting steps needs no target.
            return null;
        }

        @Override
        protected void okClick() {
            Analytics.trackAction(ReadyApiActions.NCM_MULTI_TEST_CASE_DELETE);
            if (!checkLicense()) {
                return;
            }

            // Each step is removed through its own getTestCase, so steps from several test cases
            // are deleted in one pass.
            for (WsdlTestStep testStep : selectedTestSteps) {
                testStep.getTestCase().removeTestStep(testStep);
            }

            setVisible(false);
        }

        @Override
        protected String getHelpUrl() {
            return "/features/multiedit/step/delete";
        }
    }
}

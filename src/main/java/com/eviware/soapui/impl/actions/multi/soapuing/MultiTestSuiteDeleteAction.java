/*
 * Deletes each selected test suite from its own project after the user confirms a dialog that
 * lists them. The dialog reuses the base source table, drops the destination panel and is shorter
 * than the other multi-suite dialogs.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

import javax.swing.JPanel;

public class MultiTestSuiteDeleteAction extends MultiTestSuiteBaseAction {

    public static final MessageSupport messages = MessageSupport.getMessages(MultiTestSuiteDeleteAction.class);
    /**
     * Smaller than the base height of 380 because no destination panel is shown.
     */
    private static final int dialogHeight = 200;

    public MultiTestSuiteDeleteAction() {
        super(MultiTestSuiteDeleteAction.class.toString(), messages.get(CAPTION_ID),
                messages.get(DESCRIPTION_ID));
    }

    @Override
    protected void showDialog(Object target) {
        DeleteDialog dialog = new DeleteDialog();
        // Overrides the 430 by 380 size set in the dialog constructor.
        dialog.setSize(430, dialogHeight);
        dialog.setSourceManagerCaption(messages.get(DIALOG_SOURCE_DESCRIPTION_ID));
        dialog.setOkActionName(messages.get(DIALOG_OK_ID));

        dialog.setVisible(true);
    }

    private class DeleteDialog extends BaseTestSuiteDialog {

        DeleteDialog() {
            super(UISupport.getMainFrame(), messages.get(CAPTION_ID));
        }

        @Override
        protected JPanel buildDestinationPanel() {
            return null;
        }

        @Override
        protected void okClick() {
            Analytics.trackAction(ReadyApiActions.NCM_MULTI_TEST_SUITE_DELETE);
            if (!checkLicense()) {
                return;
            }
            for (WsdlTestSuitePro suite : testSuiteProList) {
                // Each suite is removed from the project it belongs to, so a selection that spans
                // several projects is handled in one pass.
                suite.getProject().removeTestSuite(suite);
            }
            this.setVisible(false);
        }

        @Override
        protected String getHelpUrl() {
            return "/features/multiedit/suite/delete";
        }
    }

}

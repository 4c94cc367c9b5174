/*
 * Copies a selection of test cases into a single target test suite that the user picks in a
 * dialog. The action keeps its caption so the dialog's OK handler can pass it on when the
 * destination panel generates new node names. On OK, the dialog first collects the interfaces
 * required by the selected cases' WSDL steps. It imports into the target project only those whose
 * technical id the project lacks, and then imports each test case under a copy name. The settings
 * panel adds one checkbox, and its state decides whether security tests are cloned with the cases.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.multi.MultiCopyMoveBaseSettingsPanel;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.UISupport;

import java.awt.Frame;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class MultiTestCaseCopyAction extends MultiTestCaseBaseAction {
    /**
     * Set at construction and read only in okClick, where it is the text handed to
     * generateNewNodeNames.
     */
    private String captionText;
    private static final String cloneSecurityCaptionKey = "dialog.settings.clone_security_tests.caption";
    private static final String cloneSecurityDescriptionKey = "dialog.settings.clone_security_tests.description";
    private static final MessageSupport messages = MessageSupport.getMessages(MultiTestCaseCopyAction.class);

    public MultiTestCaseCopyAction() {
        // The action name is the class's toString, and the caption and description come from this
        // class's message bundle.
        this(MultiTestCaseCopyAction.class.toString(), messages.get(CAPTION_ID), messages.get(DESCRIPTION_ID));
    }

    public MultiTestCaseCopyAction(String name, String captionText, String descriptionText) {
        super(name, captionText, descriptionText);
        this.captionText = captionText;
    }

    protected void showDialog(Object source) {
        CopyDialog dialog = new CopyDialog();
        dialog.setSourceManagerCaption(messages.get(DIALOG_SOURCE_DESCRIPTION_ID));
        dialog.setOkActionName(messages.get(DIALOG_OK_ID));
        dialog.setVisible(true);
    }

    /**
     * Returns the same inherited list that okClick iterates, so the destination panel is built
     * from exactly the cases that will be copied.
     */
    protected List getSelectedItemsList() {
        return testCaseProList;
    }

    protected class CopyDialog extends BaseTestCaseDialog {
        protected MultiSoapUINGDestinationPanel destinationHelper;
        protected MultiCopyMoveBaseSettingsPanel settingsHelper;
        protected JCheckBox cloneSecurityTestCheckBox;

        public CopyDialog() {
            this(UISupport.getMainFrame(), messages.get(CAPTION_ID));
        }

        public CopyDialog(Frame owner, String title) {
            super(owner, title);
        }

        @Override
        protected JPanel buildDestinationContent() {
            // destinationHelper is assigned only here, so okClick depends on the destination
            // content having been built first.
            destinationHelper = new MultiSoapUINGDestinationPanel(true, false);
            return destinationHelper.createHelperDestinationPanel(MultiTestCaseCopyAction.this.getSelectedItemsList());
        }

        @Override
        protected JPanel buildSettingPanel() {
            // The helper is created once, but the row below is added on every call, and the
            // checkbox field is replaced each time.
            if (settingsHelper == null) {
                settingsHelper = new MultiCopyMoveBaseSettingsPanel();
            }

            // The checkbox is assigned inside the argument list, so the field holds the same
            // instance that is shown in the row, and okClick reads its state.
            settingsHelper.addNewSettingPanel(
                    settingsHelper.initSettingRow(messages.get(cloneSecurityCaptionKey),
                            cloneSecurityTestCheckBox = new JCheckBox(messages.get(cloneSecurityDescriptionKey))));

            return settingsHelper.getSettingsPanel();
        }

        @Override
        protected void okClick() {
            // Tracking runs before the license check, so a refused attempt is still recorded.
            Analytics.trackAction(ReadyApiActions.NCM_MULTI_TEST_CASE_COPY);
            if (!checkLicense()) {
                return;
            }

            // The selection must be non-empty, because the workspace is taken from its first case.
            WorkspaceImpl workspace = testCaseProList.get(0).getProject().getWorkspace();
            // A false result ends the handler before anything is copied, and the dialog stays
            // open.
            if (!destinationHelper.generateNewNodeNames(MultiSoapUINGDestinationPanel.GENERATE_NAME_LEVEL.TEST_SUITE_LEVEL, workspace, captionText)) {
                return;
            }

            WsdlTestSuite targetTestSuite = destinationHelper.getRealTargetTestSuite(workspace);

            // Runs before any case is imported, so the target project already holds the needed
            // interfaces when the copies arrive.
            copyAPIInterfaceIfNeeded(targetTestSuite);

            boolean needClonSecurityTests = cloneSecurityTestCheckBox.isSelected();

            // Unlike the move dialog, which keeps original names, each copy is named through
            // generateNameForCopyObject, and the checkbox choice travels as the fifth argument.
            for (WsdlTestCasePro testCase : testCaseProList) {
                targetTestSuite.importTestCase(testCase, SoapUITools.generateNameForCopyObject(testCase.getName()),
                        -1, false, needClonSecurityTests, true);
            }

            UISupport.select(targetTestSuite);
            setVisible(false);
        }

        /**
         * The HashSet merges interfaces that several steps share. Only WsdlTestStep instances
         * contribute. For example, if the steps need A and B and the target already has B, only A
         * is imported. If two needed interfaces share a technical id, the map keeps the later one,
         * and retainAll drops the other.
         */
        protected void copyAPIInterfaceIfNeeded(WsdlTestSuite targetTestSuite) {

            Set<Interface> interfaceList = new HashSet<Interface>();
            for (WsdlTestCasePro testCase : testCaseProList) {
                for (TestStep testStep : testCase.getTestStepList()) {
                    if (testStep instanceof WsdlTestStep) {
                        interfaceList.addAll(((WsdlTestStep) testStep).getRequiredInterfaces());
                    }
                }
            }

            WsdlProject targetProject = targetTestSuite.getProject();
            // Copy only the interfaces that the target project does not have yet.
            if (interfaceList.size() > 0) {
                // When the target project has no interfaces, the filtering is skipped and every
                // collected interface is imported.
                if (targetProject.getInterfaceCount() > 0) {
                    Map mergeMap = new HashMap();
                    for (Interface avaibleIntrface : interfaceList) {
                        mergeMap.put(avaibleIntrface.getTechnicalId(), avaibleIntrface);
                    }

                    for (Interface existingIntrface : targetProject.getInterfaceList()) {
                        mergeMap.remove(existingIntrface.getTechnicalId());
                    }
                    interfaceList.retainAll(mergeMap.values());
                }

                for (Interface intrface : interfaceList) {
                    // The cast requires every collected interface to be an AbstractInterface,
                    // otherwise a ClassCastException stops the loop.
                    targetProject.importInterface((AbstractInterface<?>) intrface, true, true);
                }
            }
        }

        @Override
        protected String getHelpUrl() {
            return "/features/multiedit/case/clone";
        }

    }
}

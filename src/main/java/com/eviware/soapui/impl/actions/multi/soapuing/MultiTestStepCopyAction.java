/*
 * Copies selected test steps into one target test case and mirrors the test case copy action one
 * level down. The dialog builds the destination panel from the selected steps. OK records the
 * action, checks the license, and generates names at test case level. It then resolves the target
 * case and imports into its project the interfaces the project lacks. Finally it imports each step
 * under a copy name and selects the target.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.UISupport;

import java.awt.Frame;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

public class MultiTestStepCopyAction extends MultiTestStepBaseAction {
    /**
     * Kept for okClick, which passes it to generateNewNodeNames.
     */
    private String captionText;
    private static final MessageSupport messages = MessageSupport.getMessages(MultiTestStepCopyAction.class);

    public MultiTestStepCopyAction() {
        this(MultiTestStepCopyAction.class.toString(), messages.get(CAPTION_ID), messages.get(DESCRIPTION_ID));
    }

    public MultiTestStepCopyAction(String name, String captionText, String descriptionText) {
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
     * Returns the shared selection, so the destination panel and okClick see the same steps.
     */
    protected List getSelectedItemsList() {
        return selectedTestSteps;
    }

    protected class CopyDialog extends BaseTestStepDialog {
        protected MultiSoapUINGDestinationPanel destinationHelper;

        public CopyDialog() {
            this(UISupport.getMainFrame(), messages.get(CAPTION_ID));
        }

        public CopyDialog(Frame owner, String title) {
            super(owner, title);
        }

        @Override
        protected JPanel buildDestinationContent() {
            // destinationHelper is assigned only here, and okClick needs it.
            destinationHelper = new MultiSoapUINGDestinationPanel(true, true);
            return destinationHelper.createHelperDestinationPanel(MultiTestStepCopyAction.this.getSelectedItemsList());
        }

        @Override
        protected JPanel buildSettingPanel() {
            // No settings are offered, because the step copy takes none.
            return null;
        }

        @Override
        protected void okClick() {
            Analytics.trackAction(ReadyApiActions.NCM_MULTI_TEST_STEP_COPY);
            if (!checkLicense()) {
                return;
            }

            // The selection must be non-empty, because the workspace comes from its first step.
            WorkspaceImpl workspace = selectedTestSteps.get(0).getProject().getWorkspace();
            // Names are generated at test case level, because steps land in a test case and not in
            // a suite.
            if (!destinationHelper.generateNewNodeNames(MultiSoapUINGDestinationPanel.GENERATE_NAME_LEVEL.TEST_CASE_LEVEL, workspace, captionText)) {
                return;
            }

            WsdlTestCase targetTestCase = destinationHelper.getRealTargetTestCase(workspace);

            // Runs before the steps are imported, so their interfaces already exist in the target
            // project.
            copyAPIInterfaceIfNeeded(targetTestCase);

            for (WsdlTestStep testStep : selectedTestSteps) {
                // Each step gets a name from generateNameForCopyObject instead of keeping its
                // original name.
                targetTestCase.importTestStep(testStep, SoapUITools.generateNameForCopyObject(testStep.getName()), -1, true);
            }
            UISupport.select(targetTestCase);
            setVisible(false);
        }

        /**
         * Every selected step contributes its required interfaces, and the set merges any shared
         * between steps. The technical-id filter keeps only interfaces the target project lacks.
         * For example, if the steps need A and B and the project has A, only B is imported.
         */
        protected void copyAPIInterfaceIfNeeded(WsdlTestCase targetTestCase) {

            Set<Interface> interfaceList = new HashSet<Interface>();
            for (WsdlTestStep testStep : selectedTestSteps) {
                interfaceList.addAll(testStep.getRequiredInterfaces());
            }

            WsdlProject targetProject = targetTestCase.getProject();

            // Copy only the interfaces that the target project does not have yet.
            if (interfaceList.size() > 0) {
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
                    // The cast requires each interface to be an AbstractInterface, otherwise a
                    // ClassCastException stops the loop.
                    targetProject.importInterface((AbstractInterface<?>) intrface, true, true);
                }
            }
        }

        @Override
        protected String getHelpUrl() {
            return "/features/multiedit/step/clone";
        }

    }
}

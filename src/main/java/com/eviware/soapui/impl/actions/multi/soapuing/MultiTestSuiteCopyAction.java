/*
 * Copies the selected test suites into one target project chosen in a dialog. The dialog's
 * destination content comes from MultiSoapUINGDestinationPanel. On confirm, that panel generates
 * any new node names at project level and resolves the real target project. Each suite's required
 * interfaces are then imported into that project, followed by the suite itself under a generated
 * copy name. The move action subclasses this one and reuses its dialog and its interface copying.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.impl.wsdl.actions.testsuite.CloneTestSuiteAction;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.UISupport;

import java.awt.Frame;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

public class MultiTestSuiteCopyAction extends MultiTestSuiteBaseAction {

    public static final MessageSupport messages = MessageSupport.getMessages(MultiTestSuiteCopyAction.class);

    /**
     * Caption passed to name generation in okClick; subclasses set it through the three-argument
     * constructor.
     */
    protected String dialogCaptionName;

    public MultiTestSuiteCopyAction() {
        this(MultiTestSuiteCopyAction.class.toString(), messages.get(CAPTION_ID),
                messages.get(DESCRIPTION_ID));
    }

    public MultiTestSuiteCopyAction(String actionId, String actionName, String moveDescription) {
        super(actionId, actionName, moveDescription);
        dialogCaptionName = actionName;
    }

    @Override
    protected void showDialog(Object target) {
        CopyDialog dialog = new CopyDialog();
        dialog.setSourceManagerCaption(messages.get(DIALOG_SOURCE_DESCRIPTION_ID));
        dialog.setOkActionName(messages.get(DIALOG_OK_ID));

        dialog.setVisible(true);
    }

    protected class CopyDialog extends BaseTestSuiteDialog {

        /**
         * Created in buildDestinationContent; okClick depends on it having been built.
         */
        protected MultiSoapUINGDestinationPanel destinationHelper;

        public CopyDialog() {
            this(UISupport.getMainFrame(), messages.get(CAPTION_ID));
        }

        public CopyDialog(Frame frame, String title) {
            super(frame, title);
        }

        @Override
        protected JPanel buildDestinationContent() {
            destinationHelper = new MultiSoapUINGDestinationPanel(false, false);
            // The destination panel receives the live selection list.
            return destinationHelper.createHelperDestinationPanel(getSelectedItemsList());
        }

        @Override
        protected JPanel buildSettingPanel() {
            return null;
        }

        @Override
        protected void okClick() {
            Analytics.trackAction(ReadyApiActions.NCM_MULTI_TEST_SUITE_COPY);
            if (!checkLicense()) {
                return;
            }
            // The workspace comes from the first selected suite, so at least one suite must be
            // selected.
            WorkspaceImpl workspace = testSuiteProList.get(0).getProject().getWorkspace();
            // Returns with nothing changed when name generation reports failure.
            if (!destinationHelper.generateNewNodeNames(MultiSoapUINGDestinationPanel.GENERATE_NAME_LEVEL.PROJECT_LEVEL,
                    workspace, dialogCaptionName)) return;
            WsdlProject targetProject = destinationHelper.getRealTargetProject(workspace);
            for (WsdlTestSuitePro suite : testSuiteProList) {
                // Interfaces are imported before each suite, so the target project already holds
                // them when the suite arrives.
                copyAPIInterfaceIfNeeded(suite, targetProject);
                // Copies get a generated copy name derived from the source suite's name; the move
                // action keeps the original name instead.
                targetProject.importTestSuite(suite, SoapUITools.generateNameForCopyObject(suite.getName()),
                        -1, true, null);
            }
            UISupport.select(targetProject);
            this.setVisible(false);
        }

        protected void copyAPIInterfaceIfNeeded(WsdlTestSuite testSuite, WsdlProject targetProject) {
            // getRequiredInterfaces returns a raw Set, which is cast to Set<Interface> below; an
            // empty set imports nothing.
            Set requiredInterfaces = CloneTestSuiteAction.getRequiredInterfaces(testSuite, targetProject);
            if (requiredInterfaces.size() > 0) {
                for (Interface iface : (Set<Interface>) requiredInterfaces) {
                    targetProject.importInterface((AbstractInterface) iface, true, true);
                }
            }
        }

        @Override
        protected String getHelpUrl() {
            return "/features/multiedit/suite/clone";
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    protected List getSelectedItemsList() {
        return testSuiteProList;
    }
}

/*
 * A wizard step that lets the user choose between a single test case and multiple test cases.
 * After the step, it builds a project from the definition uploaded in the step at index 1 of the
 * parent dialog and generates functional tests for it. It then closes the outer wizard and opens a
 * run-or-data-source dialog for the generated suite. WSDL and WADL definitions take separate
 * builder paths, and any other definition type does nothing. The selectors created in the
 * constructor are read later in actionAfterStep, and their change listener enables the Next
 * button. Failures show a generic error and remove any project already created from the workspace.
 */
package com.eviware.soapui.ui.readydialog.steps;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.MultipleTestCaseRunOrDataSourceDialog;
import com.eviware.soapui.ui.readydialog.NewProjectWizardDialog;
import com.eviware.soapui.ui.readydialog.SimpleDialogStep;
import com.eviware.soapui.ui.readydialog.SingleTestCaseRunOrDataSourceDialog;
import com.eviware.soapui.ui.readydialog.steps.common.WsdlProjectBuilder;
import com.eviware.soapui.ui.readydialog.support.DialogSupport;
import com.welvitro.ready.ui.BoxSelector;
import com.welvitro.ready.ui.BoxSelectorGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DefinitionTestCaseGeneratorStep extends SimpleDialogStep {
    private static final MessageSupport messages = MessageSupport.getMessages(DefinitionTestCaseGeneratorStep.class);

    private BoxSelector<String> singleTestCaseSelector;
    private BoxSelector<String> multipleTestCasesSelector;

    public DefinitionTestCaseGeneratorStep() {
        super();
        setLayout(new MigLayout("", "", ""));
        DialogSupport.createDescriptionLabel(messages.get("DefinitionTestCaseGeneratorStep.SelectTestCase.Label"));
        add(createTestTypePanel(), "center");
    }

    private JPanel createTestTypePanel() {
        // Two columns separated by a 20-pixel gap with no outer column gaps, so the two selectors
        // sit side by side.
        JPanel testTypePanel = new JPanel(new MigLayout("wrap 2, center", "0[]20[]0", "0[]20"));

        singleTestCaseSelector = new BoxSelector<String>(
                messages.get("DefinitionTestCaseGeneratorStep.SingleTestCase.Label"),
                messages.get("DefinitionTestCaseGeneratorStep.SingleTestCase.Description")
        );
        multipleTestCasesSelector = new BoxSelector<String>(
                messages.get("DefinitionTestCaseGeneratorStep.MultipleTestCases.Label"),
                messages.get("DefinitionTestCaseGeneratorStep.MultipleTestCases.Description")
        );

        // The group ties both selectors together, and its selected-value listener enables Next
        // once either is chosen.
        BoxSelectorGroup<String> testTypeSelectorGroup
                = new BoxSelectorGroup<String>(Arrays.asList(singleTestCaseSelector, multipleTestCasesSelector));
        testTypeSelectorGroup.addSelectedValueChangeListener(new TestTypeChangeListener());
        testTypePanel.add(testTypeSelectorGroup);
        return testTypePanel;
    }

    @Override
    public boolean isProceed() {
        return true;
    }

    @Override
    public boolean actionAfterStep() {
        // Declared outside the try so that the catch block can remove a project that was created
        // before a later step threw.
        WsdlProject wsdlProject = null;
        try {
            // Relies on the upload step being at index 1; any other step there causes a
            // ClassCastException, which the catch below reports with the generic failure message.
            UploadFileStep uploadFileStep = (UploadFileStep)getParentDialog().getStepAtIndex(1);
            UploadFileStep.Definition definition = uploadFileStep.getDefinitionType();

            WsdlProjectBuilder builder = new WsdlProjectBuilder(getWorkspaceImpl());

            // Read once here; when the single selector is not selected, both branches generate
            // multiple test cases.
            boolean isSingleTestCase = singleTestCaseSelector.isSelected();
            // create test case and test suite
            if (definition == UploadFileStep.Definition.WSDL) {
                // WSDL path: the project is built from the uploaded interfaces, and the tests
                // cover the operations returned by the builder for those interfaces.
                WsdlInterface[] interfaces = uploadFileStep.getInterfaces();
                wsdlProject = builder.createWsdlProject(interfaces);
                if (wsdlProject != null) {
                    List<WsdlTestCase> testCases = builder.createWsdlFunctionalTests(isSingleTestCase,
                            builder.getOperationsForTest(interfaces));

                        // Only a non-empty result closes the wizard and opens a dialog; a null or
                        // empty list leaves the wizard open.
                        if (testCases != null && testCases.size() > 0) {
                            // The wizard is closed before the suite of the first generated test
                            // case is selected and its follow-up dialog is shown.
                            getWizardDialog().closeWithOkResult();
                            UISupport.selectAndShow(testCases.get(0).getTestSuite());
                            JDialog dialog;
                            if (isSingleTestCase) {
                                dialog = new SingleTestCaseRunOrDataSourceDialog(testCases.get(0).getTestSuite());
                            } else {
                                dialog = new MultipleTestCaseRunOrDataSourceDialog(testCases.get(0).getTestSuite());
                            }
                            dialog.setVisible(true);
                        }
                }
            } else if (definition == UploadFileStep.Definition.WADL) {

                RestService restService = uploadFileStep.getRestService();
                // WADL path: the project is built with all resources of the uploaded REST service.
                // A null service fails at getAllResources and ends in the catch block.
                wsdlProject = builder.createRestProject(uploadFileStep.getRestService(), restService.getAllResources());
                if (wsdlProject != null) {
                    List<WsdlTestCase> testCases = builder.createRESTFunctionalTests(isSingleTestCase,
                            uploadFileStep.getRestService(),
                            builder.getResourcesForTests(restService));
                    if (testCases != null && testCases.size() > 0) {
                        UISupport.selectAndShow(testCases.get(0).getTestSuite());
                        // In this path the suite is selected before the wizard closes, the reverse
                        // of the WSDL order.
                        getParentDialog().getParentDialog().closeWithOkResult();

                        if(isSingleTestCase){
                            new SingleTestCaseRunOrDataSourceDialog(testCases.get(0).getTestSuite()).setVisible(true);
                        } else {
                            new MultipleTestCaseRunOrDataSourceDialog(testCases.get(0).getTestSuite()).setVisible(true);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Removing the project means a failed generation does not leave a half-built project
            // in the workspace.
            UISupport.showErrorMessage(messages.get("DefinitionTestCaseGeneratorStep.FailMessage"));
            if (wsdlProject != null) {
                getWorkspaceImpl().removeProject(wsdlProject);
            }
        }
        // Every path returns false, including a successful generation.
        return false;
    }

    private NewProjectWizardDialog getWizardDialog() {
        // Assumes the grandparent of this step is the new-project wizard; otherwise the cast
        // throws.
        return (NewProjectWizardDialog) getParentDialog().getParentDialog();
    }

    private WorkspaceImpl getWorkspaceImpl() {
        NewProjectWizardDialog wizardDialog = getWizardDialog();
        // With no wizard dialog this returns null, and the project builder is then created with a
        // null workspace.
        if (wizardDialog == null) {
            return null;
        } else {
            return (WorkspaceImpl) wizardDialog.getWorkspace();
        }
    }

    private void showTestSuiteDialog(WsdlTestSuite testSuite) {
        // Anything other than the single selector being selected, including no selection, leads to
        // the multiple-test-case dialog.
        if (singleTestCaseSelector.isSelected()) {
            showSingleTestCaseDialog(testSuite);
        } else {
            showMultipleTestCaseDialog(testSuite);
        }
    }

    private void showSingleTestCaseDialog(WsdlTestSuite testSuite) {
        getParentDialog().getParentDialog().closeWithOkResult();
        new SingleTestCaseRunOrDataSourceDialog(testSuite).setVisible(true);
    }

    private void showMultipleTestCaseDialog(WsdlTestSuite testSuite) {
        getParentDialog().getParentDialog().closeWithOkResult();
        new MultipleTestCaseRunOrDataSourceDialog(testSuite).setVisible(true);
    }

    private class TestTypeChangeListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Only ever enables Next; nothing here disables it again.
            if (singleTestCaseSelector.isSelected() || multipleTestCasesSelector.isSelected()) {
                getParentDialog().setNextButtonEnabled(true);
            }
        }
    }
}

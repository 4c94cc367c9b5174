/*
 * A wizard step for REST projects built from URIs that offers a choice between a single test case
 * and multiple test cases. After the step, it creates a project and generates test cases for the
 * URIs and methods taken from the URI setup step at index 1 of the parent dialog. It then records
 * an analytics action, closes the outer wizard and opens a run-or-data-source dialog for the first
 * test case's suite. The selector group's listener enables the Next button once a choice is made.
 * actionAfterStep returns true whenever no exception occurs and false after showing one.
 */
package com.eviware.soapui.ui.readydialog.steps;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.MultipleTestCaseRunOrDataSourceDialog;
import com.eviware.soapui.ui.readydialog.NewProjectWizardDialog;
import com.eviware.soapui.ui.readydialog.SimpleDialogStep;
import com.eviware.soapui.ui.readydialog.SingleTestCaseRunOrDataSourceDialog;
import com.eviware.soapui.ui.readydialog.StepByStepDialog;
import com.eviware.soapui.ui.readydialog.steps.common.WsdlProjectBuilder;
import com.eviware.soapui.ui.readydialog.support.DialogSupport;
import com.welvitro.ready.ui.BoxSelector;
import com.welvitro.ready.ui.BoxSelectorGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import net.miginfocom.swing.MigLayout;

public class RestTestCaseGeneratorStep extends SimpleDialogStep {
    private BoxSelector<String> singleTestCaseSelector;
    private BoxSelector<String> multipleTestCasesSelector;
    private static final MessageSupport messages = MessageSupport.getMessages( RestTestCaseGeneratorStep.class );

    public RestTestCaseGeneratorStep() {
        super();
        // Default MigLayout; the selector group is added straight to this panel without a wrapping
        // panel.
        setLayout(new MigLayout());
        DialogSupport.createDescriptionLabel(messages.get("RestTestCaseGeneratorStep.DescriptionLabel"));
        buildSelectors();
    }

    @Override
    public boolean isProceed() {
        return false;
    }

    @Override
    public boolean actionAfterStep() {
        try {
            StepByStepDialog parentDialog = getParentDialog();
            // The grandparent dialog is cast to the wizard only to reach its workspace for the
            // builder.
            NewProjectWizardDialog wizardDialog = (NewProjectWizardDialog) parentDialog.getParentDialog();
            // Expects the URI setup step at index 1; anything else throws a ClassCastException,
            // which the catch below reports.
            URISetupStep uriSetupStep = (URISetupStep) parentDialog.getStepAtIndex(1);

            WsdlProjectBuilder builder = new WsdlProjectBuilder((WorkspaceImpl) wizardDialog.getWorkspace());
            // The project is created without arguments, and the URIs and methods are supplied only
            // in the next call.
            WsdlProject wsdlProject = builder.createProjectFromURI();
            if (wsdlProject != null) {
                List<WsdlTestCase> testCases = builder.createTestCasesFromUri(singleTestCaseSelector.isSelected(),wsdlProject, uriSetupStep.getURIs(), uriSetupStep.getMethods());
                // Analytics tracking and the follow-up dialog happen only for a non-empty result,
                // but true is returned even when no project or test case was created.
                if (testCases != null && testCases.size() > 0) {
                    Analytics.trackAction(ReadyApiActions.CREATE_REST_PROJECT);
                    showTestSuiteDialog(testCases.get(0).getTestSuite());
                }
            }
            return true;
        } catch (Exception e) {
            // Shows the exception itself rather than a fixed message, and no project removal is
            // done here.
            UISupport.showErrorMessage(e);
            return false;
        }
    }

    private void buildSelectors() {
        singleTestCaseSelector = new BoxSelector<String>(
                messages.get("RestTestCaseGeneratorStep.SingleTestCase.Label"),
                messages.get("RestTestCaseGeneratorStep.SingleTestCase.Description"));
        multipleTestCasesSelector = new BoxSelector<String>(
                messages.get("RestTestCaseGeneratorStep.MultipleTestCases.Label"),
                messages.get("RestTestCaseGeneratorStep.MultipleTestCases.Description"));

        BoxSelectorGroup<String> testTypeSelectorGroup
                = new BoxSelectorGroup<String>(Arrays.asList(singleTestCaseSelector, multipleTestCasesSelector));
        testTypeSelectorGroup.addSelectedValueChangeListener(new TestTypeChangeListener());
        add(testTypeSelectorGroup);
    }

    private void showTestSuiteDialog(WsdlTestSuite testSuite) {
        // When the single selector is not selected, including when nothing is selected, the
        // multiple-test-case dialog is used.
        if (singleTestCaseSelector.isSelected()) {
            showSingleTestCaseDialog(testSuite);
        } else {
            showMultipleTestCaseDialog(testSuite);
        }
    }

    private void showSingleTestCaseDialog(WsdlTestSuite testSuite) {
        // Closes the outer wizard with an OK result first, then opens the follow-up dialog for the
        // given suite.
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
            // Only ever enables Next, so after the first choice it stays enabled.
            if (singleTestCaseSelector.isSelected() || multipleTestCasesSelector.isSelected()) {
                getParentDialog().setNextButtonEnabled(true);
            }
        }
    }
}

/*
 * Builds a dialog that asks for a name and then cascades through project, test suite and test
 * case. The suite and case combos start from the first project and its first suite.
 * ProjectFieldListener refills suites and then cases when the project changes, and
 * TestSuiteFieldListener refills cases when the suite changes. All four fields carry a
 * RequiredValidator. Callers call show, then testCaseWasSelected, then getTestCase and getName.
 */
package com.eviware.soapui.ready.dialogs;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.swing.ModelItemListCellRenderer;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.XFormTextField;
import com.eviware.x.form.validators.RequiredValidator;
import com.eviware.x.impl.swing.JComboBoxFormField;
import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.JComboBox;

public class TestCaseFromWorkspaceSelectorDialog {

    private final XFormDialog dialog;
    /**
     * These fields are set while the dialog is built and shared with the two listener classes
     * below.
     */
    private XFormOptionsField projectField;
    private XFormOptionsField suiteField;
    private XFormOptionsField caseField;
    private XFormTextField nameField;

    public TestCaseFromWorkspaceSelectorDialog(List<? extends Project> projects, String title, String description, String nameTitle, String nameDescription) {


        dialog = buildDialog(projects, title, description, nameTitle, nameDescription);
    }

    private XFormDialog buildDialog(List<? extends Project> projects, String title, String description, String nameTitle, String nameDescription) {
        XFormDialogBuilder builder = XFormFactory.createDialogBuilder(title);
        XForm form = builder.createForm("");
        // Field order matters only for display: name, project, suite, then case.
        addNameField(form, nameTitle, nameDescription);
        addProjectField(projects, form);
        addSuiteField(projects, form);
        addCaseField(projects, form);
        return builder.buildDialog(builder.buildOkCancelActions(),
                description,
                UISupport.TOOL_ICON);
    }

    /**
     * Attaching ProjectFieldListener here keeps the lower combos in step with the selected
     * project.
     */
    private void addProjectField(List<? extends Project> projects, XForm form) {
        projectField = form.addComboBox("Project", projects.toArray(), "Select Project");
        projectField.addFormFieldListener(new ProjectFieldListener());
        setComboRenderer(projectField);
        projectField.addFormFieldValidator(new RequiredValidator("Project is required"));
    }

    /**
     * Starts from the first project's suites, because the project combo starts on that project. An
     * empty project list gives an empty suite combo.
     */
    private void addSuiteField(List<? extends Project> projects, XForm form) {
        List<? extends TestSuite> suites;
        if (!projects.isEmpty()) {
            suites = projects.get(0).getTestSuiteList();
        } else {
            suites = Lists.newArrayList();
        }
        suiteField = form.addComboBox("TestSuite", suites.toArray(), "Select TestSuite");
        suiteField.addFormFieldListener(new TestSuiteFieldListener());
        setComboRenderer(suiteField);
        suiteField.addFormFieldValidator(new RequiredValidator("TestSuite is required"));
    }

    private void addCaseField(List<? extends Project> projects, XForm form) {
        List<? extends TestCase> cases;
        // Both checks are needed, since a project may exist without any suites. In either case the
        // case combo starts empty instead of indexing into an empty list.
        if (!projects.isEmpty() && !projects.get(0).getTestSuiteList().isEmpty()) {
            // The cast to TestSuite lets getTestCaseList be called on the first suite.
            cases = ((TestSuite) projects.get(0)
                    .getTestSuiteList().get(0)).getTestCaseList();
        } else {
            cases = Lists.newArrayList();
        }
        caseField = form.addComboBox("TestCase", cases.toArray(), "Select TestCase");
        setComboRenderer(caseField);
        caseField.addFormFieldValidator(new RequiredValidator("TestCase is required"));
    }

    private void addNameField(XForm form, String nameTitle, String nameDescription) {
        nameField = form.addTextField(nameTitle, nameDescription, XForm.FieldType.TEXT);
        nameField.addFormFieldValidator(new RequiredValidator("Name is required"));
    }

    private void setComboRenderer(XFormOptionsField field) {
        if (field instanceof JComboBoxFormField) {
            ((JComboBox) ((JComboBoxFormField) field).getComponent()).setRenderer(new ModelItemListCellRenderer());
        }
    }

    public void show() {
        dialog.show();
    }

    /**
     * Only the dialog's return value is checked, not whether a case is in the combo.
     */
    public boolean testCaseWasSelected() {
        if (dialog.getReturnValue() == 1) {
            return true;
        }
        return false;
    }

    public WsdlTestCase getTestCase() {
        // Takes the first selected case and casts it to WsdlTestCase.
        return (WsdlTestCase) caseField.getSelectedOptions()[0];
    }

    public String getName() {
        return nameField.getValue();
    }

    /**
     * Keeps suite and case options consistent with the chosen project.
     */
    private class ProjectFieldListener implements XFormFieldListener {
        @Override
        public void valueChanged(XFormField source, String newValue, String oldValue) {
            List<? extends TestSuite> suites = ((Project) projectField.getSelectedOptions()[0])
                    .getTestSuiteList();
            suiteField.setOptions(suites.toArray());
            // The cases are loaded from whichever suite is selected after the refill. This check
            // avoids indexing an empty selection when the project has no suites.
            if (suiteField.getOptions().length > 0) {
                List<? extends TestCase> cases = ((TestSuite) suiteField.getSelectedOptions()[0])
                        .getTestCaseList();
                caseField.setOptions(cases.toArray());
            } else {
                // An empty array clears the case combo, so no case from the previous project
                // remains selectable.
                caseField.setOptions(Lists.newArrayList().toArray());
            }

        }

    }

    /**
     * Does the same refill as the project listener's second step, but for a change of suite within
     * the same project.
     */
    private class TestSuiteFieldListener implements XFormFieldListener {
        @Override
        public void valueChanged(XFormField source, String newValue, String oldValue) {
            List<? extends TestCase> cases = ((TestSuite) suiteField
                    .getSelectedOptions()[0]).getTestCaseList();
            caseField.setOptions(cases.toArray());
        }
    }

}

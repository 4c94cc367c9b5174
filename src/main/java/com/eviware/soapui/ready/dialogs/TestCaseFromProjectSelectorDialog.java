/*
 * Builds a dialog that asks for a name, a test suite from a given list, and a test case within
 * that suite. The case combo starts with the first suite's cases, and TestSuiteFieldListener
 * refills it whenever the suite changes, so the case options follow the chosen suite. All three
 * fields carry a RequiredValidator. Callers call show, then testCaseWasSelected, then getTestCase
 * and getName.
 */
package com.eviware.soapui.ready.dialogs;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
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

public class TestCaseFromProjectSelectorDialog {

    private final XFormDialog dialog;
    /**
     * The suite and case fields are both set during the build and then read by the listener and by
     * getTestCase.
     */
    private XFormOptionsField suiteField;
    private XFormOptionsField caseField;
    private XFormTextField nameField;

    public TestCaseFromProjectSelectorDialog(List<? extends TestSuite> suites, String title, String description, String nameTitle, String nameDescription) {


        dialog = buildDialog(suites, title, description, nameTitle, nameDescription);
    }

    private XFormDialog buildDialog(List<? extends TestSuite> suites, String title, String description, String nameTitle, String nameDescription) {
        XFormDialogBuilder builder = XFormFactory.createDialogBuilder(title);
        XForm form = builder.createForm("");
        // The fields appear in the order they are added: name, suite, then case.
        addNameField(form, nameTitle, nameDescription);
        addSuiteField(suites, form);
        addCaseField(suites, form);
        return builder.buildDialog(builder.buildOkCancelActions(),
                description,
                UISupport.TOOL_ICON);
    }

    private void addSuiteField(List<? extends TestSuite> suites, XForm form) {
        suiteField = form.addComboBox("TestSuite", suites.toArray(), "Select TestSuite");
        suiteField.addFormFieldListener(new TestSuiteFieldListener());
        setComboRenderer(suiteField);
        suiteField.addFormFieldValidator(new RequiredValidator("TestSuite is required"));
    }

    /**
     * The starting cases are those of the first suite, which is the suite the combo starts on. An
     * empty suite list gives an empty case combo.
     */
    private void addCaseField(List<? extends TestSuite> suites, XForm form) {
        List<? extends TestCase> cases;
        if (!suites.isEmpty()) {
            cases = suites.get(0).getTestCaseList();
        } else {
            cases = Lists.newArrayList();
        }
        // A typed array is passed, so the options are TestCase objects and getTestCase can cast
        // them.
        caseField = form.addComboBox("TestCase", cases.toArray(new TestCase[cases.size()]), "Select TestCase");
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
     * Only the dialog's return value is checked here, not whether a case is in the combo.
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
     * Refills the case combo from the suite now selected.
     */
    private class TestSuiteFieldListener implements XFormFieldListener {
        @Override
        public void valueChanged(XFormField source, String newValue, String oldValue) {
            // The listener reads the selected option object rather than newValue, because it needs
            // the TestSuite and not its text.
            List<? extends TestCase> cases = ((TestSuite) suiteField
                    .getSelectedOptions()[0]).getTestCaseList();
            caseField.setOptions(cases.toArray());
        }
    }

}

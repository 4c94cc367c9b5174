/*
 * Copies the content of one request into chosen test request steps that call the same operation.
 * perform first requires a licence. It then walks every test suite and test case of the request's
 * project, listing the matching steps under labels and keeping a map from each label to its step.
 * After the user picks targets, each target's content is overwritten or merged through
 * XmlUtils.transferValues, depending on the selected mode. A disabled backup copy of the step can
 * be added first. The dialog is built once and reused on later calls.
 */
package com.eviware.soapui.impl.wsdl.actions.request;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.components.ModelItemListDesktopPanel;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.xml.XmlUtils;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;
import com.welvitro.ready.license.protection.LicensedModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CopyRequestToTestRequestsAction extends AbstractSoapUIAction<WsdlRequest> {
    private static final String KEEP_EXISTING_MODE = "Keep Existing";
    private static final String UPDATE_MODE = "Update";
    public static final String SOAPUI_ACTION_ID = "CopyRequestToTestRequestsAction";
    /**
     * Built on the first perform and kept for later calls; only the Requests options are refilled
     * each time.
     */
    private XFormDialog dialog;

    public CopyRequestToTestRequestsAction() {
        super("Copy to Requests", "Copies/Merges the contents of this request to all Requests with the same operation");
    }

    @Override
    public void perform(WsdlRequest target, Object param) {
        if (!EnterMissingLicenseAction.promptForLicenseIfNotPresent(LicensedModule.SoapUIPro)) {
            return;
        }
        Map<String, WsdlTestRequestStep> stepMap;
        if (dialog == null) {
            dialog = ADialogBuilder.buildDialog(Form.class);
        }

        StringList options = new StringList();
        stepMap = new HashMap<String, WsdlTestRequestStep>();

        for (TestSuite testSuite : target.getOperation().getInterface().getProject().getTestSuiteList()) {
            for (TestCase testCase : testSuite.getTestCaseList()) {
                for (WsdlTestRequestStep step : testCase.getTestStepsOfType(WsdlTestRequestStep.class)) {
                    // Operations are compared by identity, so only steps bound to this same
                    // operation object are offered.
                    if (step.getTestRequest().getOperation() == target.getOperation()) {
                        // The label is both the shown option and the map key. If two labels are
                        // identical, the map keeps only the last step, so both options lead to
                        // that step.
                        String option = step.getName() + " (" + testSuite.getName() + ":" + testCase.getName() + ")";
                        options.add(option);
                        stepMap.put(option, step);
                    }
                }
            }
        }

        // With no matching steps, the dialog is never shown.
        if (options.isEmpty()) {
            UISupport.showErrorMessage("There are no Requests to copy to");
            return;
        }

        dialog.setOptions(Form.TEST_REQUESTS, options.toArray());

        if (dialog.show()) {
            Object[] result = ((XFormOptionsField) dialog.getFormField(Form.TEST_REQUESTS)).getSelectedOptions();
            if (result.length == 0) {
                UISupport.showErrorMessage("No Requests have been selected");
                return;
            }

            List<ModelItem> updateReqs = new ArrayList<ModelItem>();
            for (Object option : result) {
                // The source content is read again for each target, so a merge done for one target
                // does not carry into the next.
                String requestContent = target.getRequestContent();

                WsdlTestRequestStep step = stepMap.get(option);
                WsdlTestRequest testRequest = step.getTestRequest();

                // Update and Keep Existing call transferValues with the two contents in opposite
                // order. Overwrite matches neither branch and writes the source content unchanged.
                if (dialog.getValue(Form.MODE).equals(UPDATE_MODE)) {
                    requestContent = XmlUtils.transferValues(requestContent, testRequest.getRequestContent());
                } else if (dialog.getValue(Form.MODE).equals(KEEP_EXISTING_MODE)) {
                    requestContent = XmlUtils.transferValues(testRequest.getRequestContent(), requestContent);
                }

                // The backup is imported into the step's own test case and then disabled. It is
                // taken before setRequestContent, so it keeps the old content.
                if (dialog.getBooleanValue(Form.CREATE_BACKUPS)) {
                    step.getTestCase().importTestStep(step, "Backup of [" + step.getName() + "]", -1, true)
                            .setDisabled(true);
                }

                testRequest.setRequestContent(requestContent);
                updateReqs.add(step);
            }

            // The count is the number of selected options, e.g. picking 3 steps reports "Request
            // copied to 3 Requests".
            UISupport.showInfoMessage("Request copied to " + result.length + " Requests");

            // Lists every step that was written, in selection order, when Open Requests is ticked.
            if (dialog.getBooleanValue(Form.OPEN_REQUESTS))
                UISupport.showDesktopPanel(new ModelItemListDesktopPanel("Updated Requests",
                        "The following Requests where updated", updateReqs.toArray(new ModelItem[updateReqs.size()])));
        }
    }

    /**
     * The field constants are also the keys used with getValue, setOptions and getFormField, and
     * ADialogBuilder builds the dialog from these annotations.
     */
    @AForm(description = "Specify target TestRequests and options", name = "Copy to Requests", helpUrl = "/structure/requests/soap/intro/copy", icon = "/applications-system.png")
    protected interface Form {
        /**
         * The first value, Overwrite, has no constant; perform treats it as plain replacement
         * because it matches neither mode check.
         */
        @AField(name = "Mode", description = "Overwrite, merge or copy existing requests", type = AField.AFieldType.ENUMERATION, values = {
                "Overwrite", UPDATE_MODE, KEEP_EXISTING_MODE })
        public final static String MODE = "Mode";

        @AField(name = "Requests", description = "Select target Requests", type = AField.AFieldType.MULTILIST)
        public final static String TEST_REQUESTS = "Requests";

        @AField(name = "Create Backups", description = "Create backups of updated requests", type = AField.AFieldType.BOOLEAN)
        public final static String CREATE_BACKUPS = "Create Backups";

        @AField(name = "Open Requests", description = "Opens a list of updated requests", type = AField.AFieldType.BOOLEAN)
        public final static String OPEN_REQUESTS = "Open Requests";
    }
}

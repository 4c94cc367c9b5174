/*
 * Clones or moves a test case into a chosen project and test suite through a dialog. perform first
 * collects the project requirements linked to the source test case. It then wires listeners that
 * keep the suite list, description field and requirement list in step with the other choices,
 * fills in defaults and shows the dialog. On OK it resolves or creates the target project, offers
 * to import interfaces the steps need when the project changes, and resolves or creates the suite.
 * It then imports the test case, removes the original when moving, and links the new test case to
 * the selected requirements.
 */
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.project.WsdlProjectRequirements;
import com.eviware.soapui.impl.wsdl.project.WsdlRequirement;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.types.StringList;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@ActionConfiguration(targetType = WsdlTestCasePro.class)
public class ProCloneTestCaseAction extends AbstractSoapUIAction<WsdlTestCasePro> {
    /**
     * Appended to the project and suite option lists; the create branches in perform run whenever
     * the chosen name resolves to no existing project or suite.
     */
    protected static final String CREATE_NEW_OPTION = "<Create New>";
    /**
     * Built once per action instance and reused on later invocations.
     */
    protected XFormDialog dialog;
    protected WsdlTestSuite targetTestSuite = null;
    protected WsdlTestCase newTestCase;
    /**
     * A field rather than a local so that the requirements listener can read the labels gathered
     * on the current call.
     */
    protected StringList testCaseRequirementsIdents;

    public ProCloneTestCaseAction() {
        super("Clone TestCase", "Clones this TestCase");
    }

    /**
     * Formats a requirement as its id, a colon and its name; for example, id 7 named Login gives
     * "7: Login". The same text fills the requirement list and is later compared with the user's
     * selection, so both uses must share this format.
     */
    private String requirementLabel(WsdlRequirement requirement) {
        return new StringBuilder().append(requirement.getId()).append(": ").append(requirement.getName()).toString();
    }

    @Override
    public void perform(WsdlTestCasePro testCase, Object param) {

        // Requirements are held by the project, which is cast to the extended project type to
        // reach them.
        WsdlProjectRequirements projectRequirements = ((WsdlProjectPro) (testCase.getTestSuite().getProject()))
                .getRequirements();

        testCaseRequirementsIdents = new StringList();
        List<WsdlRequirement> testCaseRequirements = new ArrayList<WsdlRequirement>();
        // Keeps each linked requirement object next to its label so that chosen labels can later
        // be mapped back to requirements.
        for (WsdlRequirement req : projectRequirements.getRequirementsList()) {
            if (req.hasTestCase(testCase)) {
                testCaseRequirementsIdents.add(requirementLabel(req));
                testCaseRequirements.add(req);
            }
        }

        if (dialog == null) {
            dialog = ADialogBuilder.buildDialog(ProForm.class);
        }

        dialog.getFormField(ProForm.PROJECT).addFormFieldListener(new XFormFieldListener() {
            public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
                // When the user chooses to create a project, the only suite choice left is to
                // create one, since a new project has no suites.
                if (newValue.equals(CREATE_NEW_OPTION)) {
                    dialog.setOptions(ProForm.TESTSUITE, new String[]{CREATE_NEW_OPTION});
                } else {
                    // For an existing project, the list shows its suites plus the create option.
                    Project project = SoapUI.getWorkspace().getProjectByName(newValue);
                    dialog.setOptions(ProForm.TESTSUITE,
                            ModelSupport.getNames(project.getTestSuiteList(), new String[]{CREATE_NEW_OPTION}));
                }
            }

        });

        dialog.getFormField(ProForm.CLONE_DESCRIPTION).addFormFieldListener(new XFormFieldListener() {
            public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
                // The description text can be edited only when the source description is not being
                // copied.
                if (dialog.getBooleanValue(ProForm.CLONE_DESCRIPTION)) {
                    dialog.getFormField(ProForm.DESCRIPTION).setEnabled(false);
                } else {
                    dialog.getFormField(ProForm.DESCRIPTION).setEnabled(true);
                }
            }

        });

        dialog.getFormField(ProForm.CLONE_REQUIREMENTS).addFormFieldListener(new XFormFieldListener() {
            public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
                // Checking the box fills the list with every linked requirement, all selected;
                // unchecking empties it, so no requirement is linked afterwards.
                if (dialog.getBooleanValue(ProForm.CLONE_REQUIREMENTS)) {
                    dialog.setOptions(ProForm.REQUIREMENTS, testCaseRequirementsIdents.toStringArray());
                    ((XFormOptionsField) dialog.getFormField(ProForm.REQUIREMENTS))
                            .setSelectedOptions(testCaseRequirementsIdents.toStringArray());
                } else {
                    dialog.setOptions(ProForm.REQUIREMENTS, new String[]{});
                }
            }

        });

        // The defaults are to copy rather than move and to keep the source description, so the
        // description field starts disabled.
        dialog.setBooleanValue(ProForm.MOVE, false);
        dialog.setBooleanValue(ProForm.CLONE_DESCRIPTION, true);
        dialog.getFormField(ProForm.DESCRIPTION).setEnabled(false);

        // Preloaded so that unchecking the box starts editing from the source text.
        dialog.setValue(ProForm.DESCRIPTION, testCase.getDescription());

        dialog.setBooleanValue(ProForm.CLONE_REQUIREMENTS, true);
        // With the list disabled, its selection follows only the checkbox: either all linked
        // requirements or none.
        dialog.getFormField(ProForm.REQUIREMENTS).setEnabled(false);
        // The box was just set, so this takes the first branch; it repeats the listener's work
        // without relying on the listener firing.
        if (dialog.getBooleanValue(ProForm.CLONE_REQUIREMENTS)) {
            dialog.setOptions(ProForm.REQUIREMENTS, testCaseRequirementsIdents.toStringArray());
            ((XFormOptionsField) dialog.getFormField(ProForm.REQUIREMENTS))
                    .setSelectedOptions(testCaseRequirementsIdents.toStringArray());
        } else {
            dialog.setOptions(ProForm.REQUIREMENTS, new String[]{});
        }

        // Suggests a copy name derived from the source test case name.
        dialog.setValue(ProForm.NAME, SoapUITools.generateNameForCopyObject(testCase.getName()));

        WorkspaceImpl workspace = testCase.getTestSuite().getProject().getWorkspace();
        dialog.setOptions(ProForm.PROJECT,
                ModelSupport.getNames(workspace.getOpenProjectList(), new String[]{CREATE_NEW_OPTION}));

        // Preselects the source project and suite; the suite options are filled directly for the
        // source project rather than through the project listener.
        dialog.setValue(ProForm.PROJECT, testCase.getTestSuite().getProject().getName());
        dialog.setOptions(ProForm.TESTSUITE,
                ModelSupport.getNames(testCase.getTestSuite().getProject().getTestSuiteList(), new String[]{CREATE_NEW_OPTION}));

        dialog.setValue(ProForm.TESTSUITE, testCase.getTestSuite().getName());

        // The security-test option is checked and enabled only when the source has at least one
        // security test.
        boolean hasSecurityTests = testCase.getSecurityTestCount() > 0;
        dialog.setBooleanValue(ProForm.CLONE_SECURITYTESTS, hasSecurityTests);
        dialog.getFormField(ProForm.CLONE_SECURITYTESTS).setEnabled(hasSecurityTests);

        // Everything below runs only when the user confirms the dialog.
        if (dialog.show()) {
            String projectName = dialog.getValue(ProForm.PROJECT);
            String targetTestSuiteName = dialog.getValue(ProForm.TESTSUITE);
            String name = dialog.getValue(ProForm.NAME);

            // Starts as the source project and is replaced only when a different project was
            // chosen.
            WsdlProject targetProject = testCase.getTestSuite().getProject();
            Set<Interface> requiredInterfaces = new HashSet<Interface>();

            // Interfaces matter only across projects: the required interfaces of every step are
            // gathered so that the target can be checked for them.
            if (!projectName.equals(targetProject.getName())) {
                for (int c = 0; c < testCase.getTestStepCount(); c++) {
                    requiredInterfaces.addAll(testCase.getTestStepAt(c).getRequiredInterfaces());
                }

                targetProject = (WsdlProject) workspace.getProjectByName(projectName);
                if (targetProject == null) {
                    // No project has the chosen name, as happens with the create option, so the
                    // user is asked for a new name; an empty or null answer cancels the whole
                    // clone.
                    projectName = SoapUITools.askUserForNewProjectName("Clone TestCase", workspace);

                    if (StringUtils.isNullOrEmpty(projectName)) {
                        return;
                    }

                    // A creation failure is shown to the user and leaves the project null, and the
                    // check that follows turns that into a cancel.
                    try {
                        targetProject = workspace.createProject(projectName, null);
                    } catch (SoapUIException e) {
                        UISupport.showErrorMessage(e);
                    }

                    if (targetProject == null) {
                        return;
                    }
                }

                // require any interfaces?
                if (requiredInterfaces.size() > 0 && targetProject.getInterfaceCount() > 0) {
                    // remove all interfaces already in the target project
                    Map<String, Interface> interfaces = new HashMap<String, Interface>();
                    // Keyed by technical id so that interfaces are compared by that id rather than
                    // by object identity.
                    for (Interface iface : requiredInterfaces) {
                        interfaces.put(iface.getTechnicalId(), iface);
                    }

                    // Drops every id the target project already has.
                    for (Interface iface : targetProject.getInterfaceList()) {
                        interfaces.remove(iface.getTechnicalId());
                    }

                    // Keeps only the interfaces whose ids remain; for example, if A and B are
                    // required and B is already in the target, only A is kept.
                    requiredInterfaces.retainAll(interfaces.values());
                }

                // When the target has no interfaces the filtering above is skipped, so every
                // required interface counts as missing.
                if (requiredInterfaces.size() > 0) {
                    String message = "Target project [" + projectName + "] is missing required Interfaces;\r\n\r\n";
                    for (Interface iface : requiredInterfaces) {
                        message += iface.getName() + " [" + iface.getTechnicalId() + "]\r\n";
                    }

                    // Declining the import cancels the clone entirely; accepting it imports each
                    // missing interface before the test case is copied.
                    if (UISupport
                            .confirm(message + "\r\nThese will be cloned to the targetProject as well", "Clone TestCase")) {
                        for (Interface iface : requiredInterfaces) {
                            targetProject.importInterface((AbstractInterface<?>) iface, true, true);
                        }
                    } else {
                        return;
                    }
                }
            }

            // Looked up in the final target project, so the suite is reused only if that project
            // has a suite with the chosen name.
            targetTestSuite = targetProject.getTestSuiteByName(targetTestSuiteName);
            if (targetTestSuite == null) {
                // The prompt defaults to a copy name of the source suite; a cancelled prompt
                // returns null and ends the clone.
                String newTestSuiteName = UISupport.prompt("Specify name for new TestSuite", "Clone TestCase", SoapUITools
                        .generateNameForCopyObject(testCase.getTestSuite().getName()));
                if (newTestSuiteName == null) {
                    return;
                }

                targetTestSuite = targetProject.addNewTestSuite(newTestSuiteName);
            }

            boolean move = dialog.getBooleanValue(ProForm.MOVE);
            // Passes the chosen name and the security-test choice, and passes the negation of the
            // move flag as the last argument.
            newTestCase = targetTestSuite.importTestCase(testCase, name, -1, false,
                    dialog.getBooleanValue(ProForm.CLONE_SECURITYTESTS), !move);
            UISupport.select(newTestCase);

            // Removal follows the import, so the source is dropped only after the copy has been
            // made.
            if (move) {
                testCase.getTestSuite().removeTestCase(testCase);
            }

            // When the description is not cloned, the edited text is set as the new test case's
            // description.
            if (!dialog.getBooleanValue(ProForm.CLONE_DESCRIPTION)) {
                newTestCase.setDescription(dialog.getValue(ProForm.DESCRIPTION));
            }

            // Selected labels are mapped back through requirementLabel, and only requirements
            // already linked to the source can match, so the copy gains no requirement the source
            // lacked.
            String[] newReqs = StringUtils.toStringArray(((XFormOptionsField) dialog.getFormField(ProForm.REQUIREMENTS))
                    .getSelectedOptions());
            if (newReqs.length > 0) {
                List<String> newReqsList = Arrays.asList(newReqs);
                for (WsdlRequirement req : testCaseRequirements) {
                    if (newReqsList.contains(requirementLabel(req))) {
                        req.addTestCase(newTestCase);
                    }
                }
            }

        }
    }

    @AForm(description = "Specify target Project/TestSuite and name of cloned TestCase", name = "Clone TestCase", helpUrl = "/structure/cases/intro/clone", icon = "/applications-system.png")
    protected interface ProForm {
        @AField(name = "TestCase Name", description = "The name of the cloned TestCase", type = AField.AFieldType.STRING)
        public final static String NAME = "TestCase Name";

        @AField(name = "Target Project", description = "The target Project for the cloned TestCase", type = AField.AFieldType.ENUMERATION)
        public final static String PROJECT = "Target Project";

        @AField(name = "Target TestSuite", description = "The target TestSuite for the cloned TestCase", type = AField.AFieldType.ENUMERATION)
        public final static String TESTSUITE = "Target TestSuite";

        @AField(name = "Clone SecurityTests", description = "Clone contained SecurityTests", type = AField.AFieldType.BOOLEAN)
        public final static String CLONE_SECURITYTESTS = "Clone SecurityTests";

        @AField(name = "Move instead", description = "Moves the selected TestCase instead of copying", type = AField.AFieldType.BOOLEAN)
        public final static String MOVE = "Move instead";

        @AField(name = "Clone description", description = "Clones the description of selected TestCase", type = AField.AFieldType.BOOLEAN)
        public final static String CLONE_DESCRIPTION = "Clone description";

        @AField(name = "Description", description = "Description of new TestCase", type = AField.AFieldType.STRINGAREA)
        public final static String DESCRIPTION = "Description";

        @AField(name = "Clone requirements", description = "Clones requirements of selected TestCase", type = AField.AFieldType.BOOLEAN)
        public final static String CLONE_REQUIREMENTS = "Clone requirements";

        @AField(name = "Requirements", description = "TestCase requirements", type = AField.AFieldType.MULTILIST)
        public final static String REQUIREMENTS = "Requirements";
    }
}

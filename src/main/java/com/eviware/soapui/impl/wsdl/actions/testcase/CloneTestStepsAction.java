/*
 * Copies or moves selected test steps of one test case into one or more test cases of a chosen
 * project and test suite. It creates the project, suite or cases when the user picks <Create New>
 * or a name that does not exist. perform stores the source test case in a field and builds the
 * dialog once, with linked listeners: choosing a project fills the suite list, and choosing a
 * suite fills the case list. It then resets the choices to the source's own project and suite.
 * cloneSelectedTestSteps reads the dialog, brings in required interfaces when the target is
 * another project, and imports the steps into each confirmed case. It runs after OK and from the
 * Apply button.
 */
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.form.support.XFormMultiSelectList;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;
import com.welvitro.ready.license.protection.LicensedModule;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;

@SuppressWarnings("unchecked")
public class CloneTestStepsAction extends AbstractSoapUIAction<WsdlTestCase> {
    /**
     * Extra entry added to the project, suite and case lists; a chosen name that matches no
     * existing item leads to creating a new one.
     */
    private static final String CREATE_NEW_OPTION = "<Create New>";
    private XFormDialog dialog;
    /**
     * Source test case of the latest perform call. cloneSelectedTestSteps and the Apply action
     * read it, so it must be set before the dialog is shown.
     */
    private WsdlTestCase testCase;

    public CloneTestStepsAction() {
        super("Clone TestSteps", "Clones an arbitrary number of TestSteps in this TestCase");
    }

    @Override
    public void perform(WsdlTestCase target, Object param) {
        this.testCase = target;

        if (!EnterMissingLicenseAction.promptForLicenseIfNotPresent(LicensedModule.SoapUIPro)) {
            return;
        }
        // Listeners are attached only when the dialog is first built, so repeated perform calls do
        // not stack up duplicate listeners.
        if (dialog == null) {
            DefaultActionList actions = new DefaultActionList();
            actions.addAction(new ApplyAction());
            dialog = ADialogBuilder.buildDialog(Form.class, actions);
            dialog.getFormField( Form.PROJECT ).addFormFieldListener( new XFormFieldListener()
            {
                public void valueChanged( XFormField sourceField, String newValue, String oldValue )
                {
                   // A project still to be created has no suites, so the suite and case lists are
                   // reduced to the create entry alone.
                   if( newValue.  equals( CREATE_NEW_OPTION ) )
                   {
                      dialog.setOptions( Form.TESTSUITE, new String []{ CREATE_NEW_OPTION } );
                      dialog.setValue( Form.TESTSUITE, CREATE_NEW_OPTION );
                   }
                   else
                   {
                      Project project = SoapUI.getWorkspace().getProjectByName( newValue );
                      String [] options = ModelSupport.getNames( project.getTestSuiteList(), new String [] {CREATE_NEW_OPTION} );
                      dialog.setOptions( Form.TESTSUITE, options );
                      dialog.setValue( Form.TESTSUITE, options[0] );
                     // More than one option means the project has at least one suite; the cases of
                     // options[0] then fill the case list. With only the create entry, the case
                     // list is reduced to it as well.
                     if (options.length>1)
                     {
                         options = ModelSupport.getNames(
                                 project.getTestSuiteByName(options[0]).getTestCaseList(),
                                 new String[]{CREATE_NEW_OPTION}
                         );
                     dialog.setOptions( Form.TESTCASE, options );
                         dialog.setValue( Form.TESTCASE, options[0] );
                      }
                     else // only CREATE_NEW_OPTION, so no testsuites in this project
                     {
                         dialog.setOptions( Form.TESTCASE, new String []{CREATE_NEW_OPTION} );
                         dialog.setValue( Form.TESTCASE, CREATE_NEW_OPTION );
                     }
                   }
                }
             } );
            // Keeps the case list in line with the chosen suite. Unlike the project listener, it
            // sets options but selects no value.
            dialog.getFormField(Form.TESTSUITE).addFormFieldListener(new XFormFieldListener()
            {
                public void valueChanged(XFormField sourceField, String newValue, String oldValue)
                {
                    String [] options;
                    if (newValue.equals(CREATE_NEW_OPTION))
                        options = new String[]{CREATE_NEW_OPTION};
                    else
                    {
                        String projectName = dialog.getValue( Form.PROJECT );
                        TestSuite testSuite = SoapUI.getWorkspace().getProjectByName(projectName).getTestSuiteByName(newValue);
                        // A suite name not found in the project, including the create entry, gives
                        // only the create entry as a case option.
                        options = testSuite == null ? new String[]{CREATE_NEW_OPTION} : ModelSupport.getNames(
                                testSuite.getTestCaseList(),
                                new String[]{CREATE_NEW_OPTION}
                        );
                    }
                    dialog.setOptions( Form.TESTCASE, options );
                }
             } );

        }

        // Every perform resets the targets to the source's own project and suite. It preselects
        // <Create New> as the target case and clears Move.
        WorkspaceImpl workspace = target.getTestSuite().getProject().getWorkspace();
        dialog.setOptions(Form.PROJECT,
                ModelSupport.getNames(workspace.getOpenProjectList(), new String[]{CREATE_NEW_OPTION}));
        dialog.setBooleanValue(Form.MOVE, false);
        dialog.setValue(Form.PROJECT, target.getTestSuite().getProject().getName());

        // The suite and case lists are set after the project value, so they show the source's
        // suite whatever the project field's listener filled in.
        dialog.setOptions(Form.TESTSUITE,
                ModelSupport.getNames(target.getTestSuite().getProject().getTestSuiteList(), new String[]{CREATE_NEW_OPTION}));
        dialog.setValue(Form.TESTSUITE, target.getTestSuite().getName());
        List targetTestCases = target.getTestSuite().getTestCaseList();
        dialog.setOptions(Form.TESTCASE, ModelSupport.getNames(targetTestCases, new String[]{CREATE_NEW_OPTION}));
        dialog.setValue(Form.TESTCASE, CREATE_NEW_OPTION);

        // Only the source test case's own steps are offered for cloning.
        dialog.setOptions(Form.TESTSTEPS, ModelSupport.getNames(target.getTestStepList()));

        if (dialog.show()) {
            cloneSelectedTestSteps();
        }
    }

    /**
     * Returns the test cases that received steps, or null when the user cancels or a selection is
     * empty; neither caller uses the result.
     */
    private WsdlTestCase[] cloneSelectedTestSteps()
    {
        WorkspaceImpl workspace = testCase.getTestSuite().getProject().getWorkspace();
        String projectName = dialog.getValue( Form.PROJECT );
        String testsuiteName = dialog.getValue( Form.TESTSUITE );
        String[] testcaseNames = StringUtils.toStringArray(
                ( (XFormMultiSelectList)dialog.getFormField( Form.TESTCASE ) ).getSelectedOptions()      );
        String[] teststepNames = StringUtils.toStringArray(
                ( (XFormMultiSelectList)dialog.getFormField( Form.TESTSTEPS ) ).getSelectedOptions()      );

        // The step selection is checked before the case selection, so with both empty only the
        // step error is shown.
        if (teststepNames.length == 0) {
            UISupport.showErrorMessage( "No TestSteps selected..." );
            return null;
        }
        if (testcaseNames.length == 0) {
            UISupport.showErrorMessage( "No TestCases selected..." );
             return null;
        }

        WsdlProject targetProject = testCase.getTestSuite().getProject();
        WsdlTestCase targetTestCase = null;
        WsdlTestSuite targetTestSuite = null;
        Set<Interface> missingInterfaces = new HashSet<Interface>();

        // Interfaces are considered only when the target project differs by name; within the same
        // project, the steps' interfaces are already present.
        if (!projectName.equals(targetProject.getName())) {
            // Collects every interface the selected steps need; the set keeps one entry for an
            // interface shared by several steps.
            for (String stepName : teststepNames)
            {
                WsdlTestStep step = testCase.getTestStepByName( stepName );
                missingInterfaces.addAll( step.getRequiredInterfaces() );
            }

            // A failed lookup, such as the create entry, makes the user name a new project, which
            // is then created in the workspace.
            targetProject = (WsdlProject) workspace.getProjectByName(projectName);
            if (targetProject == null) {
                projectName = SoapUITools.askUserForNewProjectName("Clone TestSteps", workspace);
                if (StringUtils.isNullOrEmpty(projectName))
                    return null;

                try {
                    targetProject = workspace.createProject(projectName, null);
                } catch (SoapUIException e) {
                    // After a creation failure targetProject is still null, so the check below
                    // ends the clone.
                    UISupport.showErrorMessage(e);
                }

                if (targetProject == null) {
                    return null;
                }
            }

            // Interfaces whose technical id the target already has are dropped. For example,
            // needing A and B when the target holds B leaves only A. A target with no interfaces
            // keeps the whole set.
            if (missingInterfaces.size() > 0 && targetProject.getInterfaceCount() > 0) {
                Map<String, Interface> map = new HashMap<String, Interface>();
                for (Interface iface : missingInterfaces) {
                    map.put(iface.getTechnicalId(), iface);
                }
                for (Interface iface : targetProject.getInterfaceList()) {
                    map.remove(iface.getTechnicalId());
                }
                missingInterfaces.retainAll(map.values());
            }

            if (missingInterfaces.size() > 0) {
                String message = "Target project [" + projectName + "] is missing required Interfaces;\r\n\r\n";
                for (Interface iface : missingInterfaces) {
                    message += iface.getName() + " [" + iface.getTechnicalId() + "]\r\n";
                }

                // Declining cancels the whole clone before any interface or step is imported.
                if (!UISupport.confirm(message + "\r\nThese will be cloned to the targetProject as well",
                        "Clone TestSteps"))
                    return null;

                for (Interface iface : missingInterfaces) {
                    targetProject.importInterface((AbstractInterface<?>) iface, true, true);
                }
            }
        }

        // Also reached for same-project targets. A suite name that matches nothing prompts for a
        // new suite, with a default name made from the source suite's name.
        targetTestSuite = targetProject.getTestSuiteByName(testsuiteName);
        if (targetTestSuite == null) {
            String testSuiteName = UISupport.prompt("Specify name for new TestSuite", "Clone TestSteps",
                    SoapUITools.generateNameForCopyObject(testCase.getTestSuite().getName()));
            if (testSuiteName == null)
                return null;

            targetTestSuite = targetProject.addNewTestSuite(testSuiteName);
        }

        boolean move = dialog.getBooleanValue( Form.MOVE );
        WsdlTestStep[] testSteps = new WsdlTestStep[teststepNames.length];
        // Steps are looked up by name in the source case once, and the same array is imported into
        // every target.
        for (int c = 0; c < teststepNames.length; c++)
            testSteps[c] = testCase.getTestStepByName( teststepNames[c] );

        List<WsdlTestCase> result = new ArrayList<WsdlTestCase>();
        for (String testCaseName : testcaseNames)
        {
            targetTestCase = targetTestSuite.getTestCaseByName( testCaseName );
            if (targetTestCase == null) {
                testCaseName = UISupport.prompt("Specify name for new TestCase", "Clone TestStep",
                        SoapUITools.generateNameForCopyObject(testCase.getName()));
                // Cancelling this prompt skips only this target; the loop goes on with the
                // remaining selected cases.
                if (testCaseName == null)
                    continue;

                targetTestCase = targetTestSuite.addNewTestCase(testCaseName);
            }

            String label = move ? "Move " : "Copy ";
            // Each target asks for its own confirmation, and a declined target is left out of the
            // result.
            if (UISupport.confirm(label + teststepNames.length + " TestSteps to TestCase ["
                    + targetTestCase.getName() + "]", label + "TestSteps")) {
                // The move choice is passed on as the negated last argument, so copy and move
                // import the same step array differently.
                targetTestCase.importTestSteps(testCase, testSteps, -1, !move);
                result.add(targetTestCase);
             }
        }

        // Sources are removed only if at least one target accepted, so a move with every
        // confirmation declined leaves the source unchanged. The step list is refreshed so the
        // open dialog stops offering removed steps.
        if ( move && !result.isEmpty())
        {
            for (int c = 0; c < testSteps.length; c++)
                testCase.removeTestStep(testSteps[c]);
            dialog.setOptions(Form.TESTSTEPS, ModelSupport.getNames(testCase.getTestStepList()));
        }

        // Reports the selected step count and the accepted targets, e.g. 3 steps with 2 of 3 cases
        // confirmed gives "Copied 3 TestSteps to 2 TestCases".
        UISupport.showInfoMessage((move ? "Moved " : "Copied ") + testSteps.length + " TestSteps to "
                + result.size() + " TestCases");

        return result.toArray(new WsdlTestCase[result.size()]);
    }

    /**
     * Runs the same clone with the dialog's current selections from an extra button added to the
     * dialog.
     */
    private final class ApplyAction extends AbstractAction {
        public ApplyAction() {
            super("Apply");
         }

        @Override
        public void actionPerformed(ActionEvent e) {
            cloneSelectedTestSteps();
        }
    }

    @AForm(description = "Specify target Project/TestSuite/TestCase and select TestSteps to clone", name = "Clone TestSteps", helpUrl = "/structure/steps/intro/clone", icon = "/applications-system.png")
    public interface Form {
        @AField(name = "Test Steps", description = "The TestSteps to clone", type = AField.AFieldType.MULTILIST)
        public final static String TESTSTEPS = "Test Steps";

        @AField(name = "Target Project", description = "The target Project for the cloned TestStep(s)", type = AField.AFieldType.ENUMERATION)
        public final static String PROJECT = "Target Project";

        @AField(name = "Target TestSuite", description = "The target TestSuite for the cloned TestStep(s)", type = AField.AFieldType.ENUMERATION)
        public final static String TESTSUITE = "Target TestSuite";

        /**
         * Multi-select, so one run can import the steps into several target cases.
         */
        @AField(name = "Target TestCases", description = "The target TestCase for the cloned TestStep(s)", type = AField.AFieldType.MULTILIST)
        public final static String TESTCASE = "Target TestCases";

        @AField(name = "Move instead", description = "Moves the selected TestStep(s) instead of copying", type = AField.AFieldType.BOOLEAN)
        public final static String MOVE = "Move instead";
     }
}

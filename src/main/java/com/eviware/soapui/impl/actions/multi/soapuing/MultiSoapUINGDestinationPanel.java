/*
 * Builds a destination picker of stacked project, test suite and test case combo boxes, and turns
 * the user's choice into real target items. createHelperDestinationPanel fills the project list,
 * creates the combos, preselects the place of a given model item and lays out the rows. A newly
 * selected project refills the shared suite wrapper list, and a newly selected suite refills the
 * case wrapper list; the combo models read those lists directly. Each list ends with a wrapper
 * around null, which is the "create new" entry. Callers run generateNewNodeNames to collect names
 * for any "create new" level, then getRealTargetProject, getRealTargetTestSuite or
 * getRealTargetTestCase to get or create the items.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.multi.MultiDestinationPanelBase;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class MultiSoapUINGDestinationPanel extends MultiDestinationPanelBase {
    /**
     * Tells generateNewNodeNames how deep to go: ask names for the project only, down to the test
     * suite, or down to the test case.
     */
    public enum GENERATE_NAME_LEVEL {
        PROJECT_LEVEL,
        TEST_SUITE_LEVEL,
        TEST_CASE_LEVEL
    }

    public static final MessageSupport messages = MessageSupport.getMessages(MultiSoapUINGDestinationPanel.class);

    /**
     * Root of the row layout; addPanelRow may replace it with a wrapping panel, so it holds the
     * whole panel only once buildDestinationPanel ends.
     */
    JPanel contentPanel;
    private JComboBox testSuiteComboBox;
    protected JComboBox testCaseComboBox;

    /**
     * Backing lists of the suite and case combo models, which read them on every call, so clearing
     * or refilling a list changes what its combo shows.
     */
    private ArrayList<TestSuiteWrapper> testSuiteWrappers = new ArrayList<TestSuiteWrapper>();
    private ArrayList<TestCaseWrapper> testCaseWrappers = new ArrayList<TestCaseWrapper>();

    /**
     * Set once by the constructor and used by buildDestinationPanel to pick the rows; the case row
     * is shown only when both are true.
     */
    private boolean suiteSelectable = false;
    private boolean caseSelectable = false;

    /**
     * Names typed in generateNewNodeNames for levels left on "create new"; each stays null when an
     * existing item is selected or that level was not reached.
     */
    private String newProjectName = null;
    private String newTestSuiteName = null;
    private String newTestCaseName = null;

    private static final ImageIcon TEST_SUITE_ICON = UISupport.createImageIcon("/test_suite.png");
    private static final ImageIcon TEST_CASE_ICON = UISupport.createImageIcon("/test_case.png");

    private static final String TEST_SUITE_NAME_KEY = "MultiSoapUINGDestinationPanel.name.testsuite";
    private static final String TEST_CASE_NAME_KEY = "MultiSoapUINGDestinationPanel.name.testcase";
    private static final String CREATE_NEW_KEY = "MultiSoapUINGDestinationPanel.name.createnew";

    private static final String NEW_TESTSUITE_NAME_DESCRIPTION_KEY = "MultiSoapUINGDestinationPanel.dialog.new_testsuite_name.description";
    private static final String NEW_TESTSUITE_NAME_DEFAULT_KEY = "MultiSoapUINGDestinationPanel.dialog.new_testsuite_name.default_value";
    private static final String NEW_TESTCASE_NAME_DESCRIPTION_KEY = "MultiSoapUINGDestinationPanel.dialog.new_testcase_name.description";
    private static final String NEW_TESTCASE_NAME_DEFAULT_KEY = "MultiSoapUINGDestinationPanel.dialog.new_testcase_name.default_value";

    public MultiSoapUINGDestinationPanel(boolean suiteSelectable, boolean caseSelectable) {
        this.suiteSelectable = suiteSelectable;
        this.caseSelectable = caseSelectable;
    }

    @Override
    protected JPanel createHelperDestinationPanel(List<ModelItem> modelItemList) {
        // Order matters: the project list must be filled before its combo model is read, the
        // combos must exist before selectModelItem changes their selection, and the layout is
        // built last from the finished combos.
        loadProjectList();
        createComboBoxes();
        selectModelItem(modelItemList);
        return buildDestinationPanel();
    }

    public WsdlProject getSelectedProject() {
        // Returns null both before the combos exist and when the "create new" project entry is
        // selected, since that wrapper holds no project.
        if (projectsComboBox != null) {
            return ((ProjectWrapper) projectsComboBox.getSelectedItem()).getBaseProject();
        } else {
            return null;
        }
    }

    public WsdlTestSuite getSelectedTestSuite() {
        // Null also means the "create new" suite entry; for a new project that is the only entry,
        // because loadTestSuites(null) adds nothing else.
        if (testSuiteComboBox != null) {
            return ((TestSuiteWrapper) testSuiteComboBox.getSelectedItem()).getBaseTestSuite();
        } else {
            return null;
        }
    }

    public WsdlTestCase getSelectedTestCase() {
        // Null when the case combo does not exist yet or its "create new" entry is selected.
        if (testCaseComboBox != null) {
            return ((TestCaseWrapper) testCaseComboBox.getSelectedItem()).getBaseTestCase();
        } else {
            return null;
        }
    }

    private void createComboBoxes() {
        projectsComboBox = new JComboBox(new ProjectsComboBoxModel());
        projectsComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                // On a newly selected project, the old suite and case lists are dropped and suites
                // are reloaded; the "create new" project yields only the "create new" suite.
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    testSuiteWrappers.clear();
                    testCaseWrappers.clear();
                    loadTestSuites(((ProjectWrapper) event.getItem()).getBaseProject());
                }
            }
        });

        testSuiteComboBox = new JComboBox(new TestSuiteComboBoxModel());
        testSuiteComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                // A newly selected suite reloads just the case list; the project and suite choices
                // are kept.
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    testCaseWrappers.clear();
                    loadTestCases(((TestSuiteWrapper) event.getItem()).getBaseTestSuite());
                }
            }
        });


        testCaseComboBox = new JComboBox(new TestCaseComboBoxModel());

        // Starts on the first entry, which is the first open project or, when none is open, the
        // "create new" entry.
        projectsComboBox.setSelectedIndex(0);
    }

    private JPanel buildDestinationPanel() {
        contentPanel = new JPanel(new BorderLayout());

        // Rows are added bottom up: the first goes into contentPanel and each later one is wrapped
        // above it. With both flags set, case goes in, suite is wrapped on top, then project, so
        // top to bottom reads project, suite, case; with only suites, the suite row goes in first
        // and project is wrapped above it.
        if (suiteSelectable && caseSelectable) {
            addPanelRow(createSelectorRow(TEST_CASE_ICON, messages.get(TEST_CASE_NAME_KEY), testCaseComboBox), true);
        }
        if (suiteSelectable) {
            addPanelRow(createSelectorRow(TEST_SUITE_ICON, messages.get(TEST_SUITE_NAME_KEY), testSuiteComboBox), !caseSelectable);
        }
        addPanelRow(createSelectorRow(PROJECT_ICON, messages.get("name.project"), projectsComboBox), false);

        return contentPanel;
    }

    private JPanel createSelectorRow(ImageIcon icon, String title, JComboBox comboBox) {
        JPanel iconLabelPanel = new JPanel(new BorderLayout());
        // BorderLayout keeps only the preferred width of a WEST component, so every row gets an
        // 80-pixel label column and all combos start at the same x.
        iconLabelPanel.setPreferredSize(new Dimension(80, 10));
        iconLabelPanel.add(new JLabel(icon), BorderLayout.WEST);
        JLabel label = new JLabel(title);
        label.setBorder(new EmptyBorder(0, 3, 0, 0));
        iconLabelPanel.add(label);

        JPanel rowPanel = new JPanel(new BorderLayout());
        rowPanel.add(iconLabelPanel, BorderLayout.WEST);
        rowPanel.add(comboBox);

        return rowPanel;
    }

    /**
     * With previousRow true the row goes in the center of the current contentPanel; otherwise a
     * new panel takes the row at NORTH and the old contentPanel in its center, and becomes
     * contentPanel. Every row gets a 5-pixel top gap.
     */
    private void addPanelRow(JPanel rowPanel, boolean previousRow) {
        JPanel tmpPanel = new JPanel(new BorderLayout());
        tmpPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
        if (previousRow) {
            tmpPanel.add(rowPanel);
            contentPanel.add(tmpPanel);
        } else {
            tmpPanel.add(rowPanel, BorderLayout.NORTH);
            tmpPanel.add(contentPanel);
            contentPanel = tmpPanel;
        }
    }

    private void loadProjectList() {
        projectsList.clear();
        testSuiteWrappers.clear();
        testCaseWrappers.clear();

        Workspace workspace = SoapUI.getWorkspace();

        // Only open projects are listed, in workspace order; the trailing null wrapper means the
        // list is never empty.
        for (Project project : (List<Project>) (List) workspace.getProjectList()) {
            if (project.isOpen()) {
                projectsList.add(new ProjectWrapper((WsdlProject) project));
            }
        }

        // add dummy project
        projectsList.add(new ProjectWrapper(null));
    }

    private void loadTestSuites(WsdlProject project) {
        testSuiteWrappers.clear();

        // The project listener passes null for the "create new" project, which leaves only the
        // "create new" suite.
        if (project != null) {
            for (WsdlTestSuite testSuite : (List<WsdlTestSuite>) (List) project.getTestSuiteList()) {
                testSuiteWrappers.add(new TestSuiteWrapper(testSuite));
            }
        }

        // add option for new testsuite
        testSuiteWrappers.add(new TestSuiteWrapper(null));

        // select first testsuite
        if (testSuiteComboBox.getModel().getSize() > 0) {
            // Picks the first existing suite, or the "create new" entry when the project has none.
            testSuiteComboBox.setSelectedIndex(0);
        }

        // TestSuiteComboBoxModel fires no list-data events when its list changes, so updateUI is
        // what makes the combo show the new contents.
        testSuiteComboBox.updateUI();
    }

    public boolean generateNewNodeNames(GENERATE_NAME_LEVEL level, Workspace workspace, String description) {
        // Names from an earlier run are cleared so that a level now set to an existing item
        // reports null.
        newProjectName = null;
        newTestSuiteName = null;
        newTestCaseName = null;

        WsdlProject selectedProject = getSelectedProject();
        // Only a "create new" selection prompts; an empty or cancelled answer returns false and
        // leaves the deeper names null.
        if (selectedProject == null) {
            newProjectName = SoapUITools.askUserForNewProjectName(description, workspace);
            if (StringUtils.isNullOrEmpty(newProjectName)) {
                return false;
            }
        }

        // Example: existing project, "create new" suite, TEST_SUITE_LEVEL: no project prompt, one
        // suite prompt, true is returned and getTestCaseName stays null.
        if (level == GENERATE_NAME_LEVEL.PROJECT_LEVEL) {
            return true;
        }

        WsdlTestSuite selectedTestSuite = getSelectedTestSuite();
        if (selectedTestSuite == null) {
            // The suggestion is built from the default name and the project's existing suites; a
            // new project has none, so an empty StringList is passed.
            String suggestedName = ModelItemNamer.createName(
                    messages.get(NEW_TESTSUITE_NAME_DEFAULT_KEY),
                    selectedProject != null ? selectedProject.getTestSuiteList() : new StringList());
            newTestSuiteName = SoapUITools.askUserForNewObjectName(messages.get(NEW_TESTSUITE_NAME_DESCRIPTION_KEY),
                    description, suggestedName);
            if (StringUtils.isNullOrEmpty(newTestSuiteName)) {
                return false;
            }
        }

        if (level == GENERATE_NAME_LEVEL.TEST_SUITE_LEVEL) {
            return true;
        }

        WsdlTestCase selectedTestCase = getSelectedTestCase();
        if (selectedTestCase == null) {
            // Same as for suites, using the selected suite's cases, or none when the suite is new.
            String suggestedName = ModelItemNamer.createName(
                    messages.get(NEW_TESTCASE_NAME_DEFAULT_KEY),
                    selectedTestSuite != null ? selectedTestSuite.getTestCaseList() : new StringList());
            newTestCaseName = SoapUITools.askUserForNewObjectName(messages.get(NEW_TESTCASE_NAME_DESCRIPTION_KEY),
                    description, suggestedName);
            if (StringUtils.isNullOrEmpty(newTestCaseName)) {
                return false;
            }
        }

        return true;
    }

    public String getTestCaseName() {
        return newTestCaseName;
    }

    public String getTestSuiteName() {
        return newTestSuiteName;
    }

    public String getProjectName() {
        return newProjectName;
    }

    /**
     * Needs generateNewNodeNames first so getProjectName holds a name. The selection is not
     * changed after creating, so each call while "create new" is selected creates another project;
     * on SoapUIException the error is shown and null is returned.
     */
    public WsdlProject getRealTargetProject(WorkspaceImpl workspace) {
        WsdlProject realTargetProject = getSelectedProject();
        if (realTargetProject != null) {
            return realTargetProject;
        }
        try {
            realTargetProject = workspace.createProject(getProjectName(), null);
        } catch (SoapUIException e) {
            UISupport.showErrorMessage(e);
        }
        return realTargetProject;
    }

    public WsdlTestSuite getRealTargetTestSuite(WorkspaceImpl workspace) {
        // Resolves the project first, creating it if it is new, and getRealTargetTestCase in turn
        // calls this, so calling only the deepest method needed creates each new item once.
        WsdlProject realTargetProject = getRealTargetProject(workspace);
        WsdlTestSuite realTargetTestSuite = getSelectedTestSuite();
        if (realTargetTestSuite != null) {
            return realTargetTestSuite;
        }
        return realTargetProject.addNewTestSuite(getTestSuiteName());
    }

    public WsdlTestCase getRealTargetTestCase(WorkspaceImpl workspace) {
        WsdlTestSuite realTargetTestSuite = getRealTargetTestSuite(workspace);
        WsdlTestCase realTargetTestCase = getSelectedTestCase();
        if (realTargetTestCase != null) {
            return realTargetTestCase;
        }
        return realTargetTestSuite.addNewTestCase(getTestCaseName());
    }

    private void loadTestCases(WsdlTestSuite testSuite) {
        testCaseWrappers.clear();

        if (testSuite != null) {
            for (WsdlTestCase testCase : (List<WsdlTestCase>) (List) testSuite.getTestCaseList()) {
                testCaseWrappers.add(new TestCaseWrapper(testCase));
            }
        }

        // add option for new testcase
        testCaseWrappers.add(new TestCaseWrapper(null));

        // select first testcase
        if (testCaseComboBox.getModel().getSize() > 0) {
            // Picks the first existing case, or the "create new" entry when the suite has none or
            // is itself new.
            testCaseComboBox.setSelectedIndex(0);
        }

        // Same redraw step as in loadTestSuites.
        testCaseComboBox.updateUI();
    }

    /**
     * Combo entry for one suite; a null suite is the "create new" entry, labelled with the
     * CREATE_NEW_KEY message.
     */
    private class TestSuiteWrapper {
        private WsdlTestSuite testSuite;

        TestSuiteWrapper(WsdlTestSuite testSuite) {
            this.testSuite = testSuite;
        }

        public WsdlTestSuite getBaseTestSuite() {
            return testSuite;
        }

        public String toString() {
            return testSuite == null ? messages.get(CREATE_NEW_KEY) : testSuite.getName();
        }
    }

    /**
     * The selection lives in this model, set by the combo through setSelectedItem with the chosen
     * wrapper, while the entries come from the outer suite list.
     */
    private class TestSuiteComboBoxModel extends AbstractListModel implements ComboBoxModel {
        private TestSuiteWrapper selectedTestSuiteWrapper = null;

        public void setSelectedItem(Object selectedItem) {
            selectedTestSuiteWrapper = (TestSuiteWrapper) selectedItem;
        }

        public Object getSelectedItem() {
            return selectedTestSuiteWrapper;
        }

        public int getSize() {
            return testSuiteWrappers.size();
        }

        public Object getElementAt(int index) {
            return testSuiteWrappers.get(index);
        }
    }

    /**
     * Same as TestSuiteWrapper, for test cases.
     */
    private class TestCaseWrapper {
        private WsdlTestCase testCase;

        TestCaseWrapper(WsdlTestCase testCase) {
            this.testCase = testCase;
        }

        public WsdlTestCase getBaseTestCase() {
            return testCase;
        }

        public String toString() {
            return testCase == null ? messages.get(CREATE_NEW_KEY) : testCase.getName();
        }
    }

    /**
     * Same as TestSuiteComboBoxModel, backed by the case list.
     */
    private class TestCaseComboBoxModel extends AbstractListModel implements ComboBoxModel {
        private TestCaseWrapper selectedTestCaseWrapper = null;

        public void setSelectedItem(Object selectedItem) {
            selectedTestCaseWrapper = (TestCaseWrapper) selectedItem;
        }

        public Object getSelectedItem() {
            return selectedTestCaseWrapper;
        }

        public int getSize() {
            return testCaseWrappers.size();
        }

        public Object getElementAt(int index) {
            return testCaseWrappers.get(index);
        }
    }

    private void selectModelItem(List<ModelItem> modelItemList) {
        // The first project entry stays selected when no base item or project is found.
        projectsComboBox.setSelectedIndex(0);
        ModelItem modelItem = getSomeModelItemAsBase(modelItemList);
        if (modelItem == null) {
            return;
        }

        WsdlProject project = (WsdlProject) ModelSupport.getModelItemProject(modelItem);
        if (project == null) {
            return;
        }
        // The suite and case indexes below match combo positions because loadTestSuites and
        // loadTestCases add items in the order of getTestSuiteList and getTestCaseList.
        projectsComboBox.setSelectedItem(getWrapper(getProjectsList(), project));

        // For a test case only its suite is chosen, not the case itself; for a test step both its
        // suite and its test case are chosen, and a step lacking either keeps the earlier
        // selection.
        if (modelItem instanceof WsdlTestCase) {
            WsdlTestCase testCase = (WsdlTestCase) modelItem;
            WsdlTestSuite testSuite = testCase.getTestSuite();
            if (testSuite != null) {
                testSuiteComboBox.setSelectedIndex(project.getIndexOfTestSuite(testSuite));
            }
        } else if (modelItem instanceof WsdlTestStep) {
            WsdlTestStep testStep = (WsdlTestStep) modelItem;
            WsdlTestCase testCase = testStep.getTestCase();
            if (testCase == null) {
                return;
            }
            WsdlTestSuite testSuite = testCase.getTestSuite();
            if (testSuite == null) {
                return;
            }
            testSuiteComboBox.setSelectedIndex(project.getIndexOfTestSuite(testSuite));
            testCaseComboBox.setSelectedIndex(testSuite.getIndexOfTestCase(testCase));
        }
    }
}

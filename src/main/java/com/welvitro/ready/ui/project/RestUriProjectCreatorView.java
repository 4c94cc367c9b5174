/*
 * Creates a REST project from a URI the user types and an HTTP method picked from a combo box.
 * createProject rejects an empty URI, creates a project with a name derived from "REST Project",
 * and builds a REST service and request through RestServiceBuilder. It then either asks about a
 * test case in a dialog or follows a stored setting. On any exception the half-built project is
 * removed from the workspace and false is returned. The text field and combo box are built by
 * getPanel, so createProject needs getPanel to have run first.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.RestServiceBuilder;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * REST URI project creator view
 *
 */
public class RestUriProjectCreatorView extends ProjectCreatorView {

    private static final MessageSupport messageSupport = MessageSupport.getMessages(RestUriProjectCreatorView.class);

    private static final String REST_PROJECT_DEFAULT_NAME = "REST Project";

    /**
     * Created by getPanel and read by createProject.
     */
    private JTextField restURIPanelUriTextField;
    /**
     * Package-private; created by getPanel, and its selected item becomes the method of the
     * generated request.
     */
    JComboBox<RestRequestInterface.HttpMethod> httpMethodBox;
    private WorkspaceImpl workspace;


    public RestUriProjectCreatorView(WorkspaceImpl workspace) {
        this.workspace = workspace;
        armed = true;
    }


    @Override
    public JPanel getPanel() {
        final JPanel panel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]8[]0[]0"));
        JLabel mainLabel = new JLabel(messageSupport.get("NewProjectDialog.Item.URI.MainLabel"));
        JLabel defaultMethodLabel = new JLabel(messageSupport.get("NewProjectDialog.Item.URI.DefaultMethodLabel"));
        // Offers every HttpMethod value in declaration order; a new JComboBox starts with the
        // first item selected.
        httpMethodBox = new JComboBox<RestRequestInterface.HttpMethod>(RestRequestInterface.HttpMethod.values());
        mainLabel.setFont(GlobalStyles.titleFont());

        restURIPanelUriTextField = new JTextField();
        JLabel example = new JLabel(messageSupport.get("NewProjectDialog.Item.URI.URIExample"));
        example.setForeground(GlobalStyles.subtleInformationColor());

        panel.add(mainLabel);
        panel.add(restURIPanelUriTextField);
        panel.add(example);
        panel.add(defaultMethodLabel);
        panel.add(httpMethodBox);
        panel.setBorder(BorderFactory.createEmptyBorder());

        return getBaseProjectViewPanel(panel, "/soapui/getting_started/createproject", messageSupport.get("NewProjectDialog.Item.URI.Help"));
    }

    private JPanel getBaseProjectViewPanel(JPanel mainPanel, String url, String helpText) {
        JPanel helpPanel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]0"));
        helpPanel.add(UISupport.createLabelLink(url, helpText));

        JPanel resultPanel = new JPanel(new MigLayout("wrap", "8[grow, fill]8", "8[grow, fill]4[]8"));
        resultPanel.setBorder(BorderFactory.createEmptyBorder());

        resultPanel.add(mainPanel);
        resultPanel.add(helpPanel);
        return resultPanel;
    }


    @Override
    public String getLabel() {
        return messageSupport.get("NewProjectDialog.Menu.UrlItemName");
    }


    @Override
    public boolean createProject() {

        WsdlProject project = null;
        try {
            String uri = restURIPanelUriTextField.getText();
            // A null or empty URI shows an error and returns false without creating a project.
            if (!StringUtils.isNullOrEmpty(uri)) {
                String projectName = createProjectName(REST_PROJECT_DEFAULT_NAME, workspace.getProjectList());

                // Assigned before the later steps so the catch block can remove the project if one
                // of them throws.
                project = workspace.createProject(projectName, null);
                RestRequest request = new RestServiceBuilder().createRestService(project, uri, (RestRequestInterface.HttpMethod) httpMethodBox.getSelectedItem());
                Settings settings = SoapUI.getSoapUICore().getSettings();
                // Both settings default to false. The test-case dialog is shown unless the user
                // has suppressed it; once it is suppressed,
                // CREATE_TESTCASE_ON_REST_PROJECT_CREATION decides whether a test case is created
                // automatically.
                if (!settings.getBoolean(UISettings.DONT_SHOW_TEST_CASE_CREATION_OPTION, false)) {
                    showOptionDialogForTestCaseCreation(project, request, settings);
                } else if (settings.getBoolean(UISettings.CREATE_TESTCASE_ON_REST_PROJECT_CREATION, false)) {
                    createTestCase(project, request);
                }

                // The action is tracked only after every step has succeeded.
                Analytics.trackAction(ReadyApiActions.CREATE_REST_PROJECT);
                // The project was created above, so this returns true.
                return project != null;
            } else {
                UISupport.showErrorMessage(messageSupport.get("NewProjectDialog.Item.URI.URIIsEmpty"));
            }
        } catch (Exception ex) {
            UISupport.showErrorMessage(ex.getMessage());
            // Removing the half-built project keeps a failed attempt from leaving an empty project
            // in the workspace.
            if (project != null) {
                workspace.removeProject(project);
            }
        }

        return false;
    }

    @Override
    public void storeState() {
    }

    @Override
    public void loadState() {
    }

    private void createTestCase(WsdlProject project, RestRequest request) {
        RestService restService = request.getResource().getInterface();
        // Suite and case names come from the service name; a service named "Foo" gives "Foo
        // TestSuite" and "Foo TestCase".
        WsdlTestCase testCase = project.addNewTestSuite(restService.getName() + " TestSuite")
                .addNewTestCase(restService.getName() + " TestCase");
        // Adds one step, named "Request 1", built from the request's configuration.
        testCase.addTestStep(RestRequestStepFactory.createConfig(request, "Request 1"));
        // The new test case is shown in the module identified by ModuleType.SOAPUI_NG.
        UISupport.selectAndShow(testCase, ModuleType.SOAPUI_NG.getId());
    }

    private void showOptionDialogForTestCaseCreation(WsdlProject project, RestRequest request, Settings settings) {
        TestCaseCreationDialog.show(project, request, settings);
    }

    /**
     * Delegates to ModelItemNamer with the given base name and the current project list.
     */
    public String createProjectName(String projectName, List<? extends Project> currentProjectList) {
        return ModelItemNamer.createName(projectName, currentProjectList);
    }
}

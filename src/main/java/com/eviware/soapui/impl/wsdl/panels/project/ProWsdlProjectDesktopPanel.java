/*
 * Desktop view for a Pro project. It adds Requirements, JDBC Connections, Reporting, Events and
 * Environments tabs to the base project panel and replaces its TestSuites tab with the one made by
 * the view factory. Each added tab shows its panel only when a valid Pro license is present;
 * otherwise it shows a button that runs the enter-license action. The "Disable Reporting" setting
 * removes the Reporting tab and the report script inspector, and switches the overview toolbar to
 * the disabled report action. The toolbar carries an environment selector kept in step through a
 * project listener, and onClose releases whatever panels were built.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateDisabledReportAction;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateReportAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.model.environment.EnvironmentChangeListener;
import com.eviware.soapui.model.environment.EnvironmentComboBoxListener;
import com.eviware.soapui.model.support.EnvironmentComboBoxHolder;
import com.eviware.soapui.reporting.reports.project.WsdlProjectReport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.GroovyEditorInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.google.inject.Inject;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;
import com.welvitro.ready.license.protection.LicensedModule;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

@Deprecated
public class ProWsdlProjectDesktopPanel extends WsdlProjectDesktopPanel<WsdlProjectPro> {
    /**
     * These fields stay null when a tab falls back to the license button or reporting is disabled,
     * which is why onClose checks each one. None has an initializer. An explicit one would run
     * after the superclass constructor and overwrite anything an overridden build method assigned
     * during that constructor.
     */
    private RequirementsPanel requirementsPanel;
    private JdbcConnectionPanel jdbcConnectionPanel;
    private JInspectorPanel inspectorPanel;
    private WsdlProjectReport projectReport;
    private GroovyEditorComponent reportScriptEditor;
    private ProProjectReportingPanel reportingPanel;
    private SoapUIProViewFactory viewFactory;
    private EventHandlersPanel eventHandlersPanel;
    private EnvironmentsPanel environmentsPanel;
    private JTabbedPane tabbedPane;
    private EnvironmentChangeListener environmentChangeListener;
    private ProWsdlProjectTestSuitesTabPanel testSuitesTabPanel;

    @Inject
    public ProWsdlProjectDesktopPanel(WsdlProjectPro modelItem, SoapUIProViewFactory viewFactory) {
        super(modelItem);
        this.viewFactory = viewFactory;
        // the TestSuites tab is the Pro one (project run, its transaction log and history)
        testSuitesTabPanel = viewFactory.createProjectTestSuitesTabPanel(modelItem);
        tabbedPane.setComponentAt(tabbedPane.indexOfTab("TestSuites"), testSuitesTabPanel);
    }

    @Override
    protected void addTabs(JTabbedPane tabs) {
        // Kept so the constructor can replace the TestSuites tab after the base class has added
        // it.
        tabbedPane = tabs;
        super.addTabs(tabs);

        // The base tabs come first and these follow in this order; Reporting is left out while the
        // Disable Reporting setting is true.
        tabs.addTab("Requirements", null, createRequirementsTab(), "Manage Requirements and their assocations with TestCases");
        tabs.addTab("JDBC Connections", null, createJdbcConnectionsTab(), "Manage JDBC Connections");
        if (!SoapUI.getSettings().getBoolean("Disable Reporting")) {
            tabs.addTab("Reporting", null, createReportingTab(), "Manage Report Templates");
        }
        tabs.addTab("Events", null, createEventHandlersTab(), "Manage Event Handlers");
        tabs.addTab("Environments", null, createEnvironmentsTab(), "Environments");
    }

    private Component createEnvironmentsTab() {
        // Without a valid Pro license the tab holds a button running the enter-license action, and
        // environmentsPanel stays null.
        if (LicenseManagerServiceFactory.isValidSoapUIProLicensePresent()) {
            environmentsPanel = new EnvironmentsPanel(getModelItem());
            return environmentsPanel;
        } else {
            return new JButton(EnterMissingLicenseAction.getInstance());
        }

    }

    private Component createEventHandlersTab() {
        if (LicenseManagerServiceFactory.isValidSoapUIProLicensePresent()) {
            eventHandlersPanel = new EventHandlersPanel(getModelItem());
            return eventHandlersPanel;
        } else {
            return new JButton(EnterMissingLicenseAction.getInstance());
        }
    }

    @Override
    protected void addOverviewInspectors(JInspectorPanel inspectorPanel) {
        super.addOverviewInspectors(inspectorPanel);

        // Governed by the same setting as the Reporting tab in addTabs.
        if (!SoapUI.getSettings().getBoolean("Disable Reporting")) {
            inspectorPanel.addInspector(new GroovyEditorInspector(createReportScriptEditor(), "Report Script",
                    "Script to run before generating project reports"));
        }
    }

    private GroovyEditorComponent createReportScriptEditor() {
        // The editor model reads and writes the project's on-report script. The field is kept so
        // onClose can release the editor.
        reportScriptEditor = new GroovyEditorComponent(new ReportScriptGroovyEditorModel(),
                "/structure/projects/scripts/report");
        PropertyExpansionPopupListener.enable(reportScriptEditor, getModelItem());
        return reportScriptEditor;
    }

    private Component createRequirementsTab() {
        if (LicenseManagerServiceFactory.isValidSoapUIProLicensePresent()) {
            return requirementsPanel = new RequirementsPanel(getModelItem(), null);
        } else {
            return new JButton(EnterMissingLicenseAction.getInstance());
        }

    }

    private Component createJdbcConnectionsTab() {
        if (LicenseManagerServiceFactory.isValidSoapUIProLicensePresent()) {
            return jdbcConnectionPanel = new JdbcConnectionPanel((WsdlProject) getModelItem(), getModelItem()
                    .getDatabaseConnectionContainer());
        } else {
            return new JButton(EnterMissingLicenseAction.getInstance());
        }

    }

    @Override
    protected GroovyEditorComponent buildLoadScriptPanel() {
        GroovyEditorComponent scriptPanel = super.buildLoadScriptPanel();
        // Adds property-expansion support for this project to the inherited load script editor;
        // the save script editor below gets the same.
        PropertyExpansionPopupListener.enable(scriptPanel.getEditor(), getModelItem());
        return scriptPanel;
    }

    @Override
    protected GroovyEditorComponent buildSaveScriptPanel() {
        GroovyEditorComponent scriptPanel = super.buildSaveScriptPanel();
        PropertyExpansionPopupListener.enable(scriptPanel.getEditor(), getModelItem());
        return scriptPanel;
    }

    @Override
    public boolean onClose(boolean canCancel) {
        // If the base class declines to close, nothing is released and false is returned, leaving
        // the panel usable.
        boolean onClose = super.onClose(canCancel);
        if (!onClose) {
            return onClose;
        }
        if (requirementsPanel != null) {
            requirementsPanel.release();
        }

        if (testSuitesTabPanel != null) {
            // Called with false as the flag, because the close has already been accepted above.
            testSuitesTabPanel.onClose(false);
        }

        if (projectReport != null) {
            projectReport.release();
        }

        if (inspectorPanel != null) {
            inspectorPanel.release();
        }

        if (reportingPanel != null) {
            reportingPanel.release();
        }

        if (jdbcConnectionPanel != null) {
            jdbcConnectionPanel.release();
        }

        if (reportScriptEditor != null) {
            reportScriptEditor.release();
        }

        if (eventHandlersPanel != null) {
            eventHandlersPanel.release();
        }

        if (environmentsPanel != null) {
            environmentsPanel.release();
        }

        // Removes the listener added by addEnvironmentComboBox, so the closed panel stops
        // receiving project events.
        if (environmentChangeListener != null) {
            getModelItem().removeProjectListener(environmentChangeListener);
        }

        return onClose;
    }

    private JComponent createReportingTab() {
        if (LicenseManagerServiceFactory.isValidSoapUIProLicensePresent()) {
            reportingPanel = new ProProjectReportingPanel(getModelItem());
            return reportingPanel;
        }

        return new JButton(EnterMissingLicenseAction.getInstance());
    }

    @Override
    protected JXToolBar buildOverviewToolbar() {
        // With reporting disabled no WsdlProjectReport is built, so projectReport stays null and
        // the toolbar offers the disabled report action.
        if (SoapUI.getSettings().getBoolean("Disable Reporting")) {
            JXToolBar toolbar = UISupport.createSmallToolbar();
            toolbar.add(UISupport.createToolbarButton(new CreateDisabledReportAction()));
            addEnvironmentComboBox(toolbar);
            toolbar.addGlue();
            toolbar.addFixed(UISupport.createToolbarButton(new ShowOnlineHelpAction("/structure/projects/")));
            return toolbar;
        }
        // Kept in a field so onClose can release the report.
        projectReport = new WsdlProjectReport(getModelItem());

        JXToolBar toolbar = UISupport.createSmallToolbar();
        toolbar.add(UISupport.createToolbarButton(new CreateReportAction(projectReport, LicensedModule.SoapUIPro)));
        addEnvironmentComboBox(toolbar);
        toolbar.addGlue();
        toolbar.addFixed(UISupport.createToolbarButton(new ShowOnlineHelpAction("/structure/projects/")));

        return toolbar;
    }

    /**
     * Adds the environment combo: "Default environment" and the project's environments, the active one selected;
     * choosing one makes it active, and the combo follows the project's environments.
     */
    private void addEnvironmentComboBox(JXToolBar toolbar) {
        // The combo is filled before the listener is registered, so it starts out showing the
        // active environment. The listener is stored so onClose can remove it.
        EnvironmentComboBox environmentComboBox = new EnvironmentComboBox();
        environmentComboBox.updateComboBox();
        environmentChangeListener = new EnvironmentChangeListener(getModelItem(), environmentComboBox);
        getModelItem().addProjectListener(environmentChangeListener);
        toolbar.addLabeledFixed("Environment", environmentComboBox.getComboBox());
    }

    /**
     * Owns the toolbar combo and refills it from the project's environment names; it is handed to
     * EnvironmentChangeListener as an EnvironmentComboBoxHolder.
     */
    private class EnvironmentComboBox implements EnvironmentComboBoxHolder {
        private final JComboBox comboBox = new JComboBox();
        private final EnvironmentComboBoxListener comboBoxListener = new EnvironmentComboBoxListener(getModelItem());

        public JComboBox getComboBox() {
            return comboBox;
        }

        public void updateComboBox() {
            updateComboBox(getModelItem().getActiveEnvironment().getName());
        }

        public void updateComboBox(String selectedEnvironmentName) {
            // The action listener is detached while the model and selection are replaced, so these
            // programmatic changes never reach comboBoxListener. It is attached again afterwards
            // to handle user choices.
            comboBox.removeActionListener(comboBoxListener);
            comboBox.setModel(new DefaultComboBoxModel(getModelItem().getEnvironmentNames()));
            // If the name is not in the new list, a non-editable JComboBox keeps the model's
            // default selection, which is the first name.
            comboBox.setSelectedItem(selectedEnvironmentName);
            comboBox.addActionListener(comboBoxListener);
        }
    }

    /**
     * Editor model for the project's on-report script. The keyword types tell the editor the
     * classes of the script variables log, report, params and project.
     */
    private class ReportScriptGroovyEditorModel extends AbstractGroovyEditorModel {
        public ReportScriptGroovyEditorModel() {
            super(ProWsdlProjectDesktopPanel.this.getModelItem(), "Report");

            setKeywordType("log", "org.apache.log4j.Logger");
            setKeywordType("report", "com.eviware.soapui.reporting.reports.project.WsdlProjectReport");
            setKeywordType("params", "com.eviware.soapui.support.types.StringToObjectMap");
            setKeywordType("project", "com.eviware.soapui.impl.wsdl.WsdlProject");
        }

        /**
         * Reads and writes go straight to the project, cast to WsdlProjectPro to reach the
         * on-report script accessors.
         */
        public String getScript() {
            return ((WsdlProjectPro) getModelItem()).getOnReportScript();
        }

        public void setScript(String script) {
            ((WsdlProjectPro) getModelItem()).setOnReportScript(script);
        }

        /**
         * Returns no action, so the editor is given nothing to run the script with.
         */
        public Action getRunAction() {
            return null;
        }
    }
}

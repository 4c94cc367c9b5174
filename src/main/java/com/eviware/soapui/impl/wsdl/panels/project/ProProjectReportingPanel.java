/*
 * Builds the project's reporting view: a toolbar with a reload button and a help button, above
 * four tabs for available reports, subreports, templates and report parameters. Each tab is backed
 * by a panel created for the project. The available-reports and subreports tabs each pair their
 * list with a ReportDetails form, which is refreshed whenever the list raises a selectedReport
 * property change. The reload button asks the shared SoapUIJasperReportManager to reload
 * everything and then resets all four sub-panels. The constructor builds the whole layout, so
 * release and refresh can rely on all four panel fields being set.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.reports.AvailableReportsPanel;
import com.eviware.soapui.impl.wsdl.panels.reports.ReportGlobalPropertiesPanel;
import com.eviware.soapui.impl.wsdl.panels.reports.SubreportPanel;
import com.eviware.soapui.impl.wsdl.panels.reports.TemplatesReportPanel;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.jgoodies.binding.PresentationModel;
import com.welvitro.ready.license.annotation.RequiresLicense;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Shows the reporting-information for a projectReport
 */
public class ProProjectReportingPanel extends JPanel {
    /**
     * Shared instance from SoapUIJasperReportManager.getInstance(); here it is used only by the
     * reload action.
     */
    private SoapUIJasperReportManager reportManager;
    private WsdlProjectPro project;
    /**
     * Last value given to setSelectedReport; every change of it is announced as a selectedReport
     * property change.
     */
    private ReportTemplate selectedReport;
    /**
     * Starts true and only setReportsVisible changes it, firing reportsVisible as it does.
     */
    private boolean reportListVisible = true;

    /**
     * Set by createAvailableReportsPanel. All four panel fields are assigned while the constructor
     * runs buildLayout, which is why release and refresh use them without null checks.
     */
    private AvailableReportsPanel availableReportsPanel;
    private TemplatesReportPanel templatesPanel;
    private ReportGlobalPropertiesPanel globalPropertiesPanel;
    private SubreportPanel subreportPanel;

    /**
     * Binding form showing the fields of one ReportTemplate. The bean starts as null and is
     * swapped by setDetails each time the owning list selects another report.
     */
    private class ReportDetails {
        private SimpleBindingForm bindingForm;
        private PresentationModel<ReportTemplate> presentationModel = new PresentationModel(null);

        public ReportDetails() {

            // When the shown template's type changes, the bean already carries the new type. A
            // copy with the old type put back is built so that fixCompositeReport gets both the
            // before and the after state of the report.
            presentationModel.addBeanPropertyChangeListener(new java.beans.PropertyChangeListener() {
                public void propertyChange(java.beans.PropertyChangeEvent e) {
                    if ("reportType".equals(e.getPropertyName())) {
                        ReportTemplate oldReportCopy = new ReportTemplate(presentationModel.getBean());
                        // For example, switching a template from TESTSUITE to PROJECT gives a copy
                        // typed TESTSUITE next to the bean typed PROJECT.
                        oldReportCopy.setReportType((ReportTypeConfig.Enum) e.getOldValue());
                        SoapUIJasperReportManager manager = SoapUIJasperReportManager.getInstance();
                        manager.fixCompositeReport(project, presentationModel.getBean(), oldReportCopy);
                    }
                }
            });

            // The form is bound to the same presentation model, so its fields read and write the
            // current bean's properties by the names given in buildForm.
            bindingForm = new SimpleBindingForm(presentationModel);
            buildForm();
        }

        private void buildForm() {
            // Every field starts disabled here. setDetails later enables only Name, Description
            // and Type, so Level, Scope and DataSource stay disabled for every template.
            ReportLevelTypesConfig.Enum reportLevels[] = {ReportLevelTypesConfig.MAINREPORT,
                    ReportLevelTypesConfig.SUBREPORT};
            ReportTypeConfig.Enum reportTypes[] = {ReportTypeConfig.COMMON, ReportTypeConfig.PROJECT,
                    ReportTypeConfig.INTERFACE, ReportTypeConfig.TESTSUITE, ReportTypeConfig.TESTCASE,
                    ReportTypeConfig.LOADUITEST, ReportTypeConfig.MOCKSERVICE, ReportTypeConfig.MONITOR};
            ScopeTypeConfig.Enum scopes[] = {ScopeTypeConfig.GLOBAL, ScopeTypeConfig.PROJECT};

            bindingForm.addSpace(5);

            // Applies to the text fields appended after this call, making them 30 columns wide.
            bindingForm.setDefaultTextFieldColumns(30);
            bindingForm.appendTextField("name", "Name", "Report Name");
            bindingForm.getComponent("Name").setEnabled(false);

            bindingForm.appendComboBox("reportType", "Type", reportTypes, "Report Type");
            bindingForm.getComponent("Type").setEnabled(false);

            bindingForm.appendComboBox("reportLevel", "Level", reportLevels, "Report Level");
            bindingForm.getComponent("Level").setEnabled(false);

            bindingForm.appendTextField("description", "Description", "Report Description");
            bindingForm.getComponent("Description").setEnabled(false);

            bindingForm.appendComboBox("scope", "Scope", scopes, "Report Scope");
            bindingForm.getComponent("Scope").setEnabled(false);

            bindingForm.appendTextField("dataSource", "DataSource", "Report DataSource");
            bindingForm.getComponent("DataSource").setEnabled(false);


            bindingForm.addSpace(5);
        }

        public void setDetails(ReportTemplate reportTemplate) {
            // Null clears the bean but keeps whatever enabled state the previous template left on
            // the fields.
            if (reportTemplate == null) {
                presentationModel.setBean(null);
                return;
            }

            // Only project-scoped templates may be edited; global ones are shown with Name,
            // Description and Type disabled. The enabled state is set before the bean is swapped,
            // so a new template never appears with the previous one's editability.
            if (ScopeTypeConfig.PROJECT.equals(reportTemplate.getScope())) {
                bindingForm.getComponent("Name").setEnabled(true);
                bindingForm.getComponent("Description").setEnabled(true);
                bindingForm.getComponent("Type").setEnabled(true);
            } else {
                bindingForm.getComponent("Name").setEnabled(false);
                bindingForm.getComponent("Description").setEnabled(false);
                bindingForm.getComponent("Type").setEnabled(false);
            }

            presentationModel.setBean(reportTemplate);
        }

        public JComponent getReportDetailsPanel() {
            return bindingForm.getPanel();
        }
    }

    /**
     * Builds the full layout at once; the sub-panels are all created for this project.
     */
    public ProProjectReportingPanel(WsdlProjectPro project) {
        super(new BorderLayout());

        this.reportManager = SoapUIJasperReportManager.getInstance();
        this.project = project;

        buildLayout();
    }

    private void buildLayout() {
        // Reload sits at the left, and the glue pushes the help button to the right edge.
        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.add(UISupport.createToolbarButton(new RefreshReportsAction()));
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(UISupport.createToolbarButton(new ShowOnlineHelpAction("/readyapi/reporting/start")));

        add(toolbar, BorderLayout.NORTH);

        JTabbedPane reportsTabbedPane = new JTabbedPane();
        JComponent availablePanel = createAvailableReportsPanel();
        // Forwards a selectedReport change raised by the wrapped available-reports component to
        // this panel's own selectedReport property; the property name is compared ignoring case.
        availablePanel.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equalsIgnoreCase("selectedReport")) {
                    setSelectedReport((ReportTemplate) evt.getNewValue());
                }
            }
        });

        // This local holds the inspector wrapper and shadows the subreportPanel field, which
        // createSubreportsPanel sets to the inner SubreportPanel.
        JComponent subreportPanel = createSubreportsPanel();
        subreportPanel.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equalsIgnoreCase("selectedReport")) {
                    setSelectedReport((ReportTemplate) evt.getNewValue());
                }
            }
        });

        // The casts hold because both factory methods construct exactly these types; the typed
        // fields are what release and refresh call.
        templatesPanel = (TemplatesReportPanel) createTemplatesPanel();
        globalPropertiesPanel = (ReportGlobalPropertiesPanel) createGlobalPropertiesPanel();

        // The tabs appear in the order they are added here.
        reportsTabbedPane.addTab("Available Reports", availablePanel);
        reportsTabbedPane.addTab("Subreports", subreportPanel);
        reportsTabbedPane.addTab("Templates", templatesPanel);
        reportsTabbedPane.addTab("Parameters", globalPropertiesPanel);


        add(reportsTabbedPane, BorderLayout.CENTER);
    }

    private Component createGlobalPropertiesPanel() {
        return new ReportGlobalPropertiesPanel(getProject());
    }

    private Component createTemplatesPanel() {
        return new TemplatesReportPanel(getProject());
    }

    /**
     * Wraps the list in an inspector panel whose Report Details inspector shows the selected
     * template. The field keeps the inner list so release and refresh reach it, while the caller
     * gets the wrapper.
     */
    private JComponent createAvailableReportsPanel() {
        availableReportsPanel = new AvailableReportsPanel(getProject());
        final ReportDetails details = new ReportDetails();
        // Each tab owns its own ReportDetails, so selecting in one list leaves the other tab's
        // form unchanged.
        availableReportsPanel.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equalsIgnoreCase("selectedReport")) {
                    details.setDetails((ReportTemplate) evt.getNewValue());
                }
            }
        });

        JInspectorPanel inspectorPanel = JInspectorPanelFactory.build(availableReportsPanel);
        inspectorPanel.addInspector(new JComponentInspector(new JScrollPane(details.getReportDetailsPanel()),
                "Report Details", "Report General Inforamtions", true));
        return inspectorPanel.getComponent();
    }

    private WsdlProjectPro getProject() {
        return project;
    }

    /**
     * Same arrangement as createAvailableReportsPanel, with a separate ReportDetails, for the
     * subreports list.
     */
    private JComponent createSubreportsPanel() {

        subreportPanel = new SubreportPanel(getProject());
        final ReportDetails details = new ReportDetails();
        subreportPanel.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equalsIgnoreCase("selectedReport")) {
                    details.setDetails((ReportTemplate) evt.getNewValue());
                }
            }
        });

        JInspectorPanel inspectorPanel = JInspectorPanelFactory.build(subreportPanel);
        inspectorPanel.addInspector(new JComponentInspector(new JScrollPane(details.getReportDetailsPanel()),
                "Report Details", "General Report Information", true));
        return inspectorPanel.getComponent();

    }

    /**
     * Called from the project desktop panel's onClose. It releases the four sub-panels built by
     * the constructor.
     */
    public void release() {
        availableReportsPanel.release();
        subreportPanel.relase();
        templatesPanel.release();
        globalPropertiesPanel.release();
    }

    /**
     * Toolbar action that reloads the global reports and templates and then refreshes this panel.
     */
    private class RefreshReportsAction extends AbstractAction {
        public RefreshReportsAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/updateDefinition.gif"));
            putValue(SHORT_DESCRIPTION, "Reload all global reports and templates from disk");
        }

        @Override
        @RequiresLicense(promptForValidLicense = true)
        public void actionPerformed(ActionEvent e) {
            // The reload comes first, so the resets that follow rebuild each panel from the
            // reloaded data.
            reportManager.reloadAll();
            refresh();
        }
    }

    /**
     * Resets all four sub-panels and repaints; the reload action calls this after reloading.
     */
    public void refresh() {
        availableReportsPanel.reset();
        subreportPanel.reset();
        templatesPanel.reset();
        globalPropertiesPanel.reset();
        repaint();
    }

    public ReportTemplate getSelectedReport() {
        return selectedReport;
    }

    /**
     * PropertyChangeSupport skips the event when the old and new values are equal and non-null, so
     * selecting the same template again notifies no listener.
     */
    public void setSelectedReport(ReportTemplate selectedReport) {
        ReportTemplate oldReport = this.selectedReport;
        this.selectedReport = selectedReport;
        firePropertyChange("selectedReport", oldReport, this.selectedReport);
    }

    /**
     * No event fires when the value is unchanged, e.g. calling setReportsVisible(true) while it is
     * already true.
     */
    public void setReportsVisible(boolean visible) {
        boolean oldVisible = reportListVisible;
        reportListVisible = visible;
        firePropertyChange("reportsVisible", oldVisible, reportListVisible);
    }

    public boolean isReportListVisible() {
        return reportListVisible;
    }
}

/*
 * Opens a naming dialog and, on OK, builds a main report template from the subclass's
 * getXmlTemplate() using the entered name, report type and scope. It then gathers the project's
 * subreport templates that match the chosen type and offers them in a multi-select dialog. apply()
 * records the chosen names in the new report's subreport list, optionally first copying each
 * template into the project as a project-scoped subreport. generateReport() then runs. Fields are
 * shared between these steps: handleOk fills matchingTemplates and optionsDialog, and apply relies
 * on both.
 */
package com.eviware.soapui.impl.wsdl.panels.reports.actions;

import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.form.support.XFormMultiSelectList;
import com.welvitro.ready.license.annotation.RequiresLicense;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Action that creates a new report from the selected template and extends it with chosen subreports
 *
 */
public abstract class ExtendReportAction extends AbstractAction {

    /**
     * Looked up once, when the action is constructed, and used both for listing candidate
     * subreports and for updating project reports in apply().
     */
    private SoapUIJasperReportManager reportManager = SoapUIJasperReportManager.getInstance();
    /**
     * Rebuilt on every OK of the naming dialog; its indexes line up one-to-one with the option
     * labels shown in optionsDialog, which is how apply() maps selected indexes back to templates.
     */
    private List<ReportTemplate> matchingTemplates;
    protected ReportTemplate reportConfig;
    /**
     * Copy of the subreport names the template already had before apply() adds any; this class
     * only assigns it.
     */
    protected List<String> oldReports;
    private WsdlProjectPro project;
    /**
     * Created by buildContent and read by handleOk, so it stays null until the naming dialog's
     * content has been built.
     */
    public JComboBox reportScope;
    /**
     * A new dialog is built on each OK, and apply() reads its field values, so apply() must not
     * run before handleOk has set it.
     */
    private XFormDialog optionsDialog;

    /**
     * Constructor
     *
     * @param project
     */
    public ExtendReportAction(WsdlProjectPro project) {
        putValue(SMALL_ICON, UISupport.createImageIcon("/extendTemplate.png"));
        putValue(SHORT_DESCRIPTION, "Extend Selected Report Template");
        matchingTemplates = new ArrayList<>();
        // Starts disabled, so the action cannot fire until it is enabled from outside this class.
        setEnabled(false);
        this.project = project;
    }

    /*
     * SubReportChooserForm is the XFormDialog used to select the subreports to add and whether to create them at Project level
     */
    @AForm(description = "Choose SubReports for Report", name = "Choose SubReports", helpUrl = "/readyapi/reporting/start", icon = "/applications-system.png")
    public interface SubreportChooserForm {

        /**
         * These constant strings are also the keys apply() passes to getFormField and
         * getBooleanValue, so they must match the field names.
         */
        @AField(name = "SubReports", description = "SubReports to add", type = AField.AFieldType.MULTILIST)
        public final static String SUBREPORTS = "SubReports";
        @AField(name = "Create Project-level SubReports", description = "(check to create chosen SubReports at Project Level)", type = AField.AFieldType.BOOLEAN)
        public final static String CREATESUBREPORTS = "Create Project-level SubReports";
    }

    /**
     * Dialog used to provide name for generated report
     */
    private abstract class ChooseReportName extends SimpleDialog {

        protected JTextField name;
        protected JComboBox reportType;
        /**
         * Recomputed on every key release in the name field and checked first by handleOk.
         */
        protected boolean invalidName = false;

        public ChooseReportName() {
            super("Extend Report", "Extend Report Wizard", null, true);
        }

        @Override
        protected boolean handleOk() {
            // Every exit returns true, both here and on success, so the return value does not tell
            // an error apart from a created report.
            if (invalidName) {
                UISupport.showErrorMessage("Invalid/Duplicate name for report. Report will not be created!");
                return true;
            }
            // Rejects empty or whitespace-only names, but the name is stored untrimmed below,
            // while the duplicate check trims it.
            if (name.getText() == null || name.getText().trim().length() == 0) {
                UISupport.showErrorMessage("Invalid report name. Report will not be created!");
                return true;
            }
            // Works on a new ReportTemplate built from the subclass template, then overrides its
            // name, type, scope and level with the dialog choices.
            reportConfig = new ReportTemplate(getXmlTemplate());
            reportConfig.setName(name.getText());
            reportConfig.setReportType((com.eviware.soapui.config.ReportTypeConfig.Enum) reportType.getSelectedItem());
            reportConfig.setScope((ScopeTypeConfig.Enum) reportScope.getSelectedItem());
            reportConfig.setReportLevel(ReportLevelTypesConfig.MAINREPORT);
            oldReports = new ArrayList<>(reportConfig.getSubreportsList());

            matchingTemplates.clear();
            for (ReportTemplate template : reportManager.getSubReportsListForProject(project)) {
                // Keeps a subreport only if its data source is set and is not "UNKNOWN", and its
                // type equals the new report's type or is COMMON; for example, a COMMON subreport
                // is offered for every report type.
                if (template.getDataSource() != null && !template.getDataSource().equals("UNKNOWN")
                        && (template.getReportType().equals(reportConfig.getReportType())
                        || ReportTypeConfig.COMMON.equals(template.getReportType()))) {
                    matchingTemplates.add(template);
                }
            }

            String[] templateNames = new String[matchingTemplates.size()];

            // Builds each label as name plus data source, e.g. name A with data source B shows as
            // "A ( B )", keeping the same index as matchingTemplates.
            for (int count = 0; count < matchingTemplates.size(); count++) {
                templateNames[count] = matchingTemplates.get(count).getName() + " ( "
                        + matchingTemplates.get(count).getDataSource() + " )";
            }

            optionsDialog = ADialogBuilder.buildDialog(SubreportChooserForm.class);
            optionsDialog.setOptions(SubreportChooserForm.SUBREPORTS, templateNames);

            // apply() can re-show the dialog, so the return value is checked again below;
            // generateReport runs only if the last showing ended with OK.
            if (optionsDialog.show()) {
                apply();
            }

            if (optionsDialog.getReturnValue() == XFormDialog.OK_OPTION) {
                generateReport();
            }

            return true;
        }

        @Override
        protected Component buildContent() {
            name = new JTextField(20);
            name.addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent e) {
                    String tempReportName = name.getText();
                    tempReportName = tempReportName.trim();
                    // Runs on every key release with the trimmed text and shows an error for each
                    // keystroke while the name matches an existing report.
                    if (SoapUIJasperReportManager.getInstance().haveReportWithName(tempReportName, project)) {
                        invalidName = true;
                        UISupport.showErrorMessage("Duplicate report name");
                    } else {
                        invalidName = false;
                    }
                }
            });
            // The selected item is cast to ReportTypeConfig.Enum in handleOk, so every entry must
            // be of that type.
            reportType = new JComboBox(new ReportTypeConfig.Enum[]{ReportTypeConfig.PROJECT,
                    ReportTypeConfig.TESTSUITE, ReportTypeConfig.TESTCASE, ReportTypeConfig.LOADUITEST,
                    ReportTypeConfig.COMMON});
            reportScope = new JComboBox(new ScopeTypeConfig.Enum[]{ScopeTypeConfig.GLOBAL, ScopeTypeConfig.PROJECT});
            SimpleForm form = new SimpleForm();
            form.addSpace(5);
            form.append("Name", name);
            form.append("Report Type", reportType);
            form.append("Report Scope", reportScope);
            form.addSpace(5);
            return form.getPanel();

        }

    }

    @Override
    @RequiresLicense(promptForValidLicense = true)
    public void actionPerformed(ActionEvent arg0) {

        // ChooseReportName is abstract, so an anonymous subclass is needed to create it; the
        // override only delegates.
        ChooseReportName dialog = new ChooseReportName() {
            @Override
            protected boolean handleOk() {
                return super.handleOk();
            }
        };

        dialog.setVisible(true);

    }

    /**
     * Called after subreports have been chosen and confirmed with OK; its boolean result is not
     * used here.
     */
    protected abstract boolean generateReport();

    /**
     * Read once per OK of the naming dialog, and wrapped in a new ReportTemplate before any
     * changes are made.
     */
    protected abstract ReportTemplate getXmlTemplate();

    public ReportTemplate getReportConfig() {
        return reportConfig;
    }

    public void setReportConfig(ReportTemplate reportConfig) {
        this.reportConfig = reportConfig;
    }

    /**
     * Method to Add selected Subreports in FormDialog to Report as a SubReport
     */
    public void apply() {

        // Throws NullPointerException if called before handleOk has built optionsDialog.
        boolean makeProjectSubReport = optionsDialog.getBooleanValue(SubreportChooserForm.CREATESUBREPORTS);
        int[] selectedTemplates = ((XFormMultiSelectList) optionsDialog
                .getFormField(SubreportChooserForm.SUBREPORTS)).getSelectedIndexes();

        // With nothing selected, the user confirms or goes back; going back re-shows the dialog
        // and recurses on OK, and each pass that declines nests another call, while this call adds
        // nothing.
        if (selectedTemplates.length == 0) {
            if (!UISupport.confirm("No subreports choosed, ok?", "Subreport Chooser Warning")) {
                if (optionsDialog.show()) {
                    apply();
                }
            }
            return;
        }

        for (int index : selectedTemplates) {
            ReportTemplate selectedTemplate;
            if (makeProjectSubReport) {
                // Copies the template and renames it with the project name, e.g. "Summary" in
                // project "Demo" becomes "Summary-Demo". The new name is added to the main report
                // only once, but the copy is added to the project and the report list is updated
                // on every pass.
                selectedTemplate = new ReportTemplate(matchingTemplates.get(index));
                selectedTemplate.setName(selectedTemplate.getName().concat("-" + project.getName()));
                if (!reportConfig.getSubreportsList().contains(selectedTemplate.getName())) {
                    reportConfig.addSubreports(selectedTemplate.getName());
                }
                selectedTemplate.setReportLevel(ReportLevelTypesConfig.SUBREPORT);
                selectedTemplate.setScope(ScopeTypeConfig.PROJECT);
                project.addReport(selectedTemplate);
                reportManager.updateProjectReports(project);
            } else {
                // The shared template itself is left untouched; only its name is recorded,
                // skipping names already listed.
                selectedTemplate = matchingTemplates.get(index);
                if (!reportConfig.getSubreportsList().contains(selectedTemplate.getName())) {
                    reportConfig.addSubreports(selectedTemplate.getName());
                }
            }
        }
    }
}

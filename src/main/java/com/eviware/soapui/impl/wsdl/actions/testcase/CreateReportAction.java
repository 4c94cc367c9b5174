/*
 * Opens a license-gated dialog that produces a report about one model item. The user picks a
 * report type from those the registry offers for the item and adjusts it in that type's
 * configuration panel, and the generated file is then opened. The dialog and the report list live
 * in fields only for the length of one click, because the type-change listener reads both. A
 * finally block releases and clears them whether the run succeeds, is cancelled or fails.
 */
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.ReportEngineRegistry;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.util.ReadyTools;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JScrollPane;

public class CreateReportAction extends AbstractAction {
    private static final int OPTIONS_WIDTH = 470;
    private static final int OPTIONS_HEIGHT = 250;
    private static final int OPTIONS_WIDTH_MAC = 600;
    private static final int DIALOG_HEIGHT = 430;
    private static final int DIALOG_WIDTH = 600;
    private static final int DIALOG_WIDTH_MAC = 630;

    private final ModelItemReport modelItemReport;
    /**
     * Checked on every click, and once at construction to choose the tooltip text.
     */
    private LicensedModule licensedModule;

    private XFormDialog dialog;
    /**
     * Shared with the type listener, which looks reports up by their display text; it is null
     * outside a click.
     */
    private GeneratableReport[] reports;

    public CreateReportAction(ModelItemReport modelItemReport, LicensedModule licensedModule) {
        this.modelItemReport = modelItemReport;
        this.licensedModule = licensedModule;
        putValue(SMALL_ICON, UISupport.createImageIcon("/report.png"));
        putValue(SHORT_DESCRIPTION, hasValidLicense() ? "Creates a Report for this item" : "This feature requires a license. Click to enter license.");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Returns when no license is present and the user does not supply one.
        if (!EnterMissingLicenseAction.promptForLicenseIfNotPresent(licensedModule)) {
            return;
        }
        try {
            // Because the finally block releases and nulls the dialog, this branch runs on every
            // click and builds a fresh dialog.
            if (dialog == null) {
                dialog = ADialogBuilder.buildDialog(Form.class);
                dialog.getFormField(Form.FORMAT).addFormFieldListener(new XFormFieldListener() {
                    public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
                        // Matches the chosen option text against each report's toString, the same
                        // text the options were filled from, and installs that report's settings
                        // panel in a borderless scroll pane.
                        for (GeneratableReport report : reports) {
                            if (report.toString().equals(newValue)) {
                                JScrollPane configComponent = new JScrollPane(report.getConfigurationComponent(modelItemReport.getModelItem()
                                        .getSettings()));
                                configComponent.setBorder(null);
                                dialog.getFormField(Form.CONFIG).setProperty("component", configComponent);
                            }
                        }
                    }
                });
                int optionsWidth = UISupport.isMac() ? OPTIONS_WIDTH_MAC : OPTIONS_WIDTH;
                int dialogWidth = UISupport.isMac() ? DIALOG_WIDTH_MAC : DIALOG_WIDTH;
                dialog.getFormField(Form.CONFIG).setProperty("preferredSize", new Dimension(optionsWidth, OPTIONS_HEIGHT));
                dialog.setSize(dialogWidth, DIALOG_HEIGHT);
            }
            // Fetched anew on each click, so the type list reflects what the registry offers for
            // this item at that moment.
            reports = ReportEngineRegistry.getAvailableReports(modelItemReport);
            dialog.setOptions(Form.FORMAT, reports);
            // With no reports there is nothing to select, so the config panel is cleared; the
            // finally block still runs and releases the dialog.
            if (reports.length <= 0) {
                dialog.getFormField(Form.CONFIG).setProperty("component", null);
                UISupport.showErrorMessage("No more reports for this item!");
                return;
            }
            // The first report is preselected and its panel is installed directly rather than
            // through the listener, so the dialog opens with a configuration panel.
            dialog.setValue(Form.FORMAT, reports[0].toString());
            dialog.getFormField(Form.CONFIG).setProperty("component",
                    reports[0].getConfigurationComponent(modelItemReport.getModelItem().getSettings()));
            // Cancelling the dialog ends the click with nothing generated.
            if (!dialog.show()) {
                return;
            }
            // An index of -1 means no type is selected; any other value indexes reports, the same
            // array the options were set from.
            int ix = dialog.getValueIndex(Form.FORMAT);
            if (ix == -1) {
                return;
            }
            Analytics.trackAction(ReadyApiActions.CREATE_REPORT,
                    new String[]{"Type", modelItemReport.getModelItem().getClass().getSimpleName()});
            // Generation reads the item's settings, which the configuration panel edits; a null
            // path means there is no file to open.
            String file = reports[ix].generate(modelItemReport.getModelItem().getSettings());
            if (file != null) {
                ReadyTools.openFile(file);
            }
        } catch (Exception e1) {
            // Any failure, including one from generation, is shown to the user instead of being
            // propagated.
            UISupport.showErrorMessage(e1);
            e1.printStackTrace();
        } finally {
            if (dialog != null) {
                dialog.release();
                dialog = null;
            }
            if (reports != null) {
                // Every report that was offered is released, not just the one that was generated.
                for (GeneratableReport report : reports) {
                    report.release();
                }
            }
            reports = null;
        }
    }

    private boolean hasValidLicense() {
        // Used only for the tooltip text; the click itself relies on the license prompt in
        // actionPerformed.
        return LicenseManagerServiceFactory.isValidLicensePresentForAtLeastOneModule(new LicensedModule[]{licensedModule});
    }

    @AForm(description = "Creates a report for the current item", name = "Create Report", helpUrl = "/readyapi/reporting/start", icon = "/applications-system.png")
    public interface Form {
        @AField(description = "Select report type", type = AField.AFieldType.ENUMERATION, name = "Type")
        public final static String FORMAT = "Type";

        @AField(description = "Configure report", type = AField.AFieldType.COMPONENT, name = "Options")
        public final static String CONFIG = "Options";

    }

}

/*
 * Builds the UI entry points for the TC integration test step. buildDesktopPanel, which carries
 * the license annotation, opens its desktop panel. buildOverviewPanel fills a properties table
 * with one row for each step setting. Every label, tooltip and the table title are looked up in
 * the message bundle tied to this class. Each row pairs a label key with the step's bean property
 * name, and pairs a description key with it as well.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.TCIntegrationTestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.annotation.RequiresLicense;

import java.awt.Component;

public class TCIntegrationTestStepPanelBuilder extends EmptyPanelBuilder<TCIntegrationTestStep> {

    /**
     * Shared by all instances; each key below must be present in the bundle for this class.
     */
    public static final MessageSupport messages = MessageSupport.getMessages(TCIntegrationTestStepPanelBuilder.class);

    @Override
    @RequiresLicense(showMessageIfValidLicenseMissing = true, promptForValidLicense = true)
    public DesktopPanel buildDesktopPanel(TCIntegrationTestStep modelItem) {
        return new TCIntegrationTestStepDesktopPanel(modelItem);
    }

    @Override
    public boolean hasDesktopPanel() {
        // Tells callers that this step opens a full desktop panel and not only the overview table.
        return true;
    }

    @Override
    public Component buildOverviewPanel(TCIntegrationTestStep modelItem) {
        // The default properties table comes first, and the rows below are added to it one by one.
        JPropertiesTable<TCIntegrationTestStep> table = buildDefaultProperties(modelItem,
                messages.get("TCIntegrationTestStepMsg.properties.title"));

        // Row pattern: a translated label, the step property it reads such as executionResult, the
        // flag true, and a translated tooltip set as the description. The result rows come first.
        table.addProperty(messages.get("TCIntegrationTestStepMsg.fields.result.label"), "executionResult",
                true).setDescription(messages.get("TCIntegrationTestStepMsg.fields.result.tooltip"));
        table.addProperty(messages.get("TCIntegrationTestStepMsg.fields.resultDescription.label"),
                "resultDescription", true).setDescription(
                messages.get("TCIntegrationTestStepMsg.fields.resultDescription.tooltip"));
        // The runner, project file and run mode come next.
        table.addProperty(messages.get("TCIntegrationTestStepMsg.fields.testrunner.label"),
                "testRunner", true).setDescription(
                messages.get("TCIntegrationTestStepMsg.fields.testrunner.tooltip"));
        table.addProperty(messages.get("TCIntegrationTestStepMsg.fields.projectPath.label"),
                "projectSuiteFile", true).setDescription(
                messages.get("TCIntegrationTestStepMsg.fields.projectPath.tooltip"));
        table.addProperty(messages.get("TCIntegrationTestStepMsg.fields.mode.label"), "runMode", true)
                .setDescription(messages.get("TCIntegrationTestStepMsg.fields.mode.tooltip"));
        // These rows name which project and test to run.
        table.addProperty(messages.get("TCIntegrationTestStepMsg.fields.projectName.label"),
                "projectName", true).setDescription(
                messages.get("TCIntegrationTestStepMsg.fields.projectName.tooltip"));
        table.addProperty(messages.get("TCIntegrationTestStepMsg.fields.test.label"), "test", true)
                .setDescription(messages.get("TCIntegrationTestStepMsg.fields.test.tooltip"));
        table.addProperty(messages.get("TCIntegrationTestStepMsg.fields.table.otherTest.label"),
                "otherTest", true).setDescription(
                messages.get("TCIntegrationTestStepMsg.fields.table.otherTest.tooltip"));
        // The unit and routine rows address a script.
        table.addProperty(messages.get("TCIntegrationTestStepMsg.fields.unit.label"), "scriptUnit", true)
                .setDescription(messages.get("TCIntegrationTestStepMsg.fields.unit.tooltip"));
        table.addProperty(messages.get("TCIntegrationTestStepMsg.fields.routine.label"),
                "scriptRoutine", true).setDescription(
                messages.get("TCIntegrationTestStepMsg.fields.routine.tooltip"));
        // These rows cover exporting the log and silent mode.
        table.addProperty(messages.get("TCIntegrationTestStepMsg.fields.exportLog.label"),
                "exportTestLog", true).setDescription(
                messages.get("TCIntegrationTestStepMsg.fields.exportLog.tooltip"));
        table.addProperty(messages.get("TCIntegrationTestStepMsg.fields.silentMode.label"),
                "silentMode", true).setDescription(
                messages.get("TCIntegrationTestStepMsg.fields.silentMode.tooltip"));

        // The log file used in silent mode follows the silent mode flag directly.
        table.addProperty(messages.get("TCIntegrationTestStepMsg.fields.errorLog.label"),
                "silentModeLog", true).setDescription(
                messages.get("TCIntegrationTestStepMsg.fields.errorLog.tooltip"));
        // Extra arguments and the timeout come before the display options.
        table.addProperty(messages.get("TCIntegrationTestStepMsg.fields.otherArgs.label"),
                "otherArgs", true).setDescription(
                messages.get("TCIntegrationTestStepMsg.fields.otherArgs.tooltip"));
        table.addProperty(messages.get("TCIntegrationTestStepMsg.fields.timeout.label"),
                "timeout", true).setDescription(
                messages.get("TCIntegrationTestStepMsg.fields.timeout.tooltip"));
        // The label key here has the table prefix, but its tooltip key does not. Each key has to
        // match the bundle exactly as written.
        table.addProperty(messages.get("TCIntegrationTestStepMsg.fields.table.showTestResult.label"),
                "showTestLog", true).setDescription(
                messages.get("TCIntegrationTestStepMsg.fields.showTestResult.tooltip"));

        // The last row sets whether warnings are treated as errors.
        table.addProperty(messages.get("TCIntegrationTestStepMsg.fields.warnAsError.label"),
                "warningAsError", true).setDescription(
                messages.get("TCIntegrationTestStepMsg.fields.warnAsError.tooltip"));

        // Returns the table itself as the overview component.
        return table;
    }
}

/*
 * Builds the report for a security test. The constructor records overview rows for the owning
 * project, suite, test case, name and description, plus two counts, by walking from the security
 * test through its test case, suite and project. Generation hands the report to the security
 * test's own report script, and report parameters come from the security test itself.
 */
package com.eviware.soapui.reporting.reports.security;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.util.ModelItemIconFactory;
import com.eviware.soapui.reporting.support.AbstractModelItemReport;
import com.eviware.soapui.security.ProSecurityTest;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.types.StringToObjectMap;

public class SecurityTestCaseReport extends AbstractModelItemReport<ProSecurityTest> {
    public SecurityTestCaseReport(ProSecurityTest securityTestCase) {
        super(securityTestCase, true, ReportTypeConfig.SECURITYTESTCASE);

        addMetric("Overview", "Project", securityTestCase.getTestCase().getTestSuite().getProject().getName(),
                ModelItemIconFactory.getIconPath(Project.class));
        addMetric("Overview", "TestSuite", securityTestCase.getTestCase().getTestSuite().getName(),
                ModelItemIconFactory.getIconPath(TestSuite.class));
        addMetric("Overview", "TestCase", securityTestCase.getTestCase().getName(),
                ModelItemIconFactory.getIconPath(TestCase.class));

        addMetric("Overview", "Security Test Name", securityTestCase.getName(),
                ModelItemIconFactory.getIconPath(SecurityTest.class));
        // No icon is given for the description row.
        addMetric("Overview", "Description", securityTestCase.getDescription(), null);

        // Both counts are captured once at construction; onGenerate does not update them.
        addMetric("Number of TestSteps", securityTestCase.getTestCase().getTestStepList().size(),
                ModelItemIconFactory.getIconPath(TestStep.class));
        // The scan count reuses the TestStep icon.
        addMetric("Number of SecurityScans", securityTestCase.getSecurityScanCount(),
                ModelItemIconFactory.getIconPath(TestStep.class));
    }

    @Override
    public TestPropertyHolder getModelItemReportParameters() {
        return getModelItem().getReportParameters();
    }

    @Override
    public void onGenerate(StringToObjectMap properties) {
        try {
            // Failures in the script are logged and swallowed instead of being passed to the
            // caller.
            getModelItem().runReportScript(this, properties);
        } catch (Exception e) {
            SoapUI.logError(e);
        }
    }

    /**
     * These three getters walk the same chain as the constructor but at call time, so they return
     * the current names rather than the ones recorded in the overview metrics.
     */
    public String getTestCaseName() {
        return getModelItem().getTestCase().getName();
    }

    public String getTestSuiteName() {
        return getModelItem().getTestCase().getTestSuite().getName();
    }

    public String getProjectName() {
        return getModelItem().getTestCase().getTestSuite().getProject().getName();
    }
}

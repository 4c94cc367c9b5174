/*
 * Collects coverage data while tests and mock services run, then writes it out as an HTML report.
 * A caller creates the builder, calls init with the project, and may register mock services. As a
 * test-run listener it adds each finished test step to the shared ProjectCoverage. Each registered
 * mock service gets a listener that adds every mock result to the same ProjectCoverage.
 * exportReport then hands that accumulated coverage to CoverageReportBuilder and can open the
 * resulting page.
 */
package com.eviware.soapui.impl.coverage.report;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.support.MockRunListenerAdapter;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.StringUtils;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;

/*
*   Coverage Report builder
* */

public class CoverageBuilder extends TestRunListenerAdapter {
    private static final Logger log = Logger.getLogger(CoverageBuilder.class);

    /**
     * Null until init runs; addMockService, afterStep, the mock listener and exportReport all
     * dereference it, so init must come first.
     */
    private ProjectCoverage projectCoverage;
    /**
     * Holds the frame-set page from the last export; it is only set by exportReport.
     */
    private File reportFile;

    public CoverageBuilder() {
        log.info("constructor");
    }

    /**
     * Derives the coverage configuration from the project's model item and starts a fresh
     * ProjectCoverage, discarding anything accumulated earlier.
     */
    public void init(WsdlProject project) throws Exception {
        log.info("init");

        CoverageConfig config = new CoverageConfig(project.getModelItem());
        projectCoverage = new ProjectCoverage(project, config, false);
    }

    /**
     * Registers the service with the coverage model and attaches a listener, so every result the
     * mock produces is counted from now on.
     */
    public void addMockService(WsdlMockService service) {
        projectCoverage.addMockService(service);
        service.addMockRunListener(new CoverageMockRunListener(service));
    }

    @Override
    public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {
        // Exceptions are caught and logged as warnings so that a coverage problem does not break
        // the test run that triggered the callback.
        try {
            projectCoverage.accumulateTestStep(result);
        } catch (Exception e) {
            log.warn("Problem accumulating test step into coverage report", e);
        }
    }

    /**
     * A null or empty directory falls back to ".", the current working directory.
     */
    public void exportReport(String reportDir, boolean openReport) throws IOException, TransformerException {
        if (StringUtils.isNullOrEmpty(reportDir))
            reportDir = ".";

        exportReport(new File(reportDir), openReport);
    }

    public void exportReport(File reportDir, boolean openReport) throws IOException, TransformerException {
        log.info("exportReport(reportDir=" + reportDir + ", openReport=" + openReport + ")");

        CoverageReportBuilder builder = new CoverageReportBuilder(projectCoverage, reportDir);
        // generateReport returns the copied frame-set page, and that page is what gets opened
        // below.
        reportFile = builder.generateReport();

        if (openReport) {
            String url = "file://" + reportFile.getAbsolutePath();
            log.info("exportReport: url=" + url);
            SoapUITools.openURL(url);
        }
    }

    /**
     * Keeps the service because onMockResult receives only the result, and the accumulation call
     * needs both.
     */
    private final class CoverageMockRunListener extends MockRunListenerAdapter
    {
        private final MockService mockService;

        public CoverageMockRunListener(MockService service)
        {
            mockService = service;
        }

        @Override
        public void onMockResult(MockResult mockResult)
        {
            try {
                projectCoverage.accumulateMockResult(mockService, mockResult);
            } catch (Exception e) {
                SoapUI.logError(e);
            }
        }
    }
}

/*
 * Records one history entry per project, test suite, test case or security test run. Each
 * beforeRun variant counts the configured test steps and assertions, reads the project's active
 * environment and calls startHistoryEntry, which builds a fresh entry in the shared field. The
 * matching afterRun counts results from the runner, and finishHistoryEntry fills in duration, run
 * counts and stop reason and adds the entry to the repository. The finally block then unregisters
 * this listener. A start must come before its finish on the same instance, because finish writes
 * into whichever entry the last start created. Per-step, per-suite and per-scan callbacks do
 * nothing.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.security.SecurityTestRunContext;
import com.eviware.soapui.security.SecurityTestRunnerImpl;
import com.eviware.soapui.security.result.SecurityScanRequestResult;
import com.eviware.soapui.security.result.SecurityScanResult;
import com.eviware.soapui.security.result.SecurityTestStepResult;
import com.eviware.soapui.security.support.SecurityTestRunListener;
import com.eviware.soapui.support.DateUtil;
import com.welvitro.ready.db.model.TestRunHistoryEntry;
import com.welvitro.ready.db.model.TestRunType;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;

import java.util.Date;

import javax.validation.constraints.NotNull;

/**
 * The TestRunHistoryCollector class is responsible for writing test run history to {@link TestRunHistoryEntryRepository}.
 * <p>
 * Instances of this class are used to listen on {@link ProjectRunListener}, {@link TestSuiteRunListener},
 * {@link TestRunListener} and {@link SecurityTestRunListener} callbacks. Each time a test run is started a new
 * TestRunHistoryEntry will be created and filled with test run statistics configuration. When the test run finishes
 * the entry is filled with overall results statistics and added to the repository.
 *
 * @see com.welvitro.ready.db.model.TestRunHistoryEntry
 * @see com.welvitro.ready.db.repository.TestRunHistoryEntryRepository
 * @see com.eviware.soapui.model.testsuite.ProjectRunListener
 * @see com.eviware.soapui.model.testsuite.TestSuiteRunListener
 * @see com.eviware.soapui.model.testsuite.TestRunListener
 */
public class TestRunHistoryCollector implements ProjectRunListener, TestRunListener, TestSuiteRunListener,
        SecurityTestRunListener {

    private TestRunHistoryEntryRepository repository;
    /**
     * The entry being built. startHistoryEntry replaces it and finishHistoryEntry stores it. It is
     * null until the first start, so finishHistoryEntry needs a start to have run first.
     */
    private TestRunHistoryEntry entry;

    public TestRunHistoryCollector(@NotNull TestRunHistoryEntryRepository repository) {
        this.repository = repository;
    }

    @Override
    public void beforeRun(ProjectRunner runner, ProjectRunContext context) {
        Project project = runner.getProject();
        // Configured counts are taken before the run starts, so they describe the setup the run
        // begins with.
        ConfigCount configCount = new ProjectConfigCounter().count(project);
        // The project must be a WsdlProject; any other type throws ClassCastException before an
        // entry is created.
        Environment environment = ((WsdlProject) project).getActiveEnvironment();
        startHistoryEntry(project, TestRunType.PROJECT, runner.getStartTime(), environment, configCount, context.getExecutionId());
    }

    @Override
    public void afterRun(ProjectRunner runner, ProjectRunContext context) {
        // The finally unregisters the listener even if counting or repository.add throws, so it is
        // not left attached for a later run.
        try {
            RunResult projectResult = new ProjectResultCounter().count(runner);
            finishHistoryEntry(runner, projectResult);
        } finally {
            ((WsdlProject)runner.getProject()).removeProjectRunListener(this);
        }
    }

    @Override
    public void afterTestSuite(ProjectRunner runner, ProjectRunContext context, TestSuiteRunner suiteRunner) {
        // do nothing
    }

    @Override
    public void beforeTestSuite(ProjectRunner runner, ProjectRunContext context, TestSuite suite) {
        // do nothing
    }

    @Override
    public void beforeRun(TestSuiteRunner runner, TestSuiteRunContext context) {
        TestSuite testSuite = runner.getTestSuite();
        // TestSuiteConfigCounter adds up TestCaseConfigCounter results per test case. For example,
        // two cases with 3 and 4 steps, whose assertable steps hold 2 and 5 assertions, give 7
        // steps and 7 assertions.
        ConfigCount configCount = new TestSuiteConfigCounter().count(testSuite);
        Environment environment = ((WsdlProject) testSuite.getProject()).getActiveEnvironment();
        startHistoryEntry(testSuite, TestRunType.TEST_SUITE, runner.getStartTime(), environment, configCount, context.getExecutionId());
    }

    @Override
    public void afterRun(TestSuiteRunner runner, TestSuiteRunContext context) {
        try {
            // TestSuiteResultCounter adds one TestCaseResultCounter result for each test case
            // runner returned by runner.getResults().
            RunResult testSuiteResult = new TestSuiteResultCounter().count(runner);
            finishHistoryEntry(runner, testSuiteResult);
        } finally {
            runner.getTestSuite().removeTestSuiteRunListener(this);
        }
    }

    @Override
    public void beforeStep(TestCaseRunner runner, TestCaseRunContext context) {
        // do nothing
    }

    @Override
    public void beforeStep(TestCaseRunner runner, TestCaseRunContext context, TestStep testStep) {
        // do nothing
    }

    @Override
    public void afterStep(TestCaseRunner runner, TestCaseRunContext context, TestStepResult result) {
        // do nothing
    }

    @Override
    public void beforeRun(TestCaseRunner runner, TestCaseRunContext context) {
        TestCase testCase = runner.getTestCase();
        // Assertions count only for steps that implement Assertable; every step counts once,
        // whatever its type.
        ConfigCount configCount = new TestCaseConfigCounter().count(testCase);
        Environment environment = ((WsdlProject) testCase.getTestSuite().getProject()).getActiveEnvironment();
        startHistoryEntry(testCase, TestRunType.TEST_CASE, runner.getStartTime(), environment, configCount, context.getExecutionId());
    }

    @Override
    public void afterRun(TestCaseRunner runner, TestCaseRunContext context) {
        try {
            // For each Assertable step, every enabled assertion that is not VALID counts as
            // failed, and every one that is not UNKNOWN counts as run. With statuses VALID, FAILED
            // and UNKNOWN plus one disabled assertion, this gives 2 run and 2 failed; the UNKNOWN
            // one is failed but not run.
            RunResult testCaseResult = new TestCaseResultCounter().count(runner);
            finishHistoryEntry(runner, testCaseResult);
        } finally {
            runner.getTestCase().removeTestRunListener(this);
        }
    }

    @Override
    public void beforeTestCase(TestSuiteRunner runner, TestSuiteRunContext context, TestCase testCase) {

    }

    @Override
    public void afterTestCase(TestSuiteRunner runner, TestSuiteRunContext context, TestCaseRunner testCaseRunner) {

    }

    @Override
    public void beforeRun(TestCaseRunner runner, SecurityTestRunContext context) {
        TestCase testCase = runner.getTestCase();
        // Configuration is counted from the test case, but the entry is keyed to
        // context.getModelItem() and typed SECURITY_TEST.
        ConfigCount configCount = new TestCaseConfigCounter().count(testCase);
        Environment environment = ((WsdlProject) testCase.getTestSuite().getProject()).getActiveEnvironment();
        startHistoryEntry(context.getModelItem(), TestRunType.SECURITY_TEST, runner.getStartTime(), environment, configCount, context.getExecutionId());
    }

    @Override
    public void beforeStep(TestCaseRunner runner, SecurityTestRunContext context, TestStepResult result) {

    }

    @Override
    public void afterStep(TestCaseRunner runner, SecurityTestRunContext context, SecurityTestStepResult result) {

    }

    @Override
    public void afterOriginalStep(TestCaseRunner runner, SecurityTestRunContext context, SecurityTestStepResult result) {

    }

    @Override
    public void beforeSecurityScan(TestCaseRunner runner, SecurityTestRunContext context, SecurityScan securityScan) {

    }

    @Override
    public void afterSecurityScan(TestCaseRunner runner, SecurityTestRunContext context, SecurityScanResult result) {

    }

    @Override
    public void afterSecurityScanRequest(TestCaseRunner runner, SecurityTestRunContext context, SecurityScanRequestResult result) {

    }

    @Override
    public void afterRun(TestCaseRunner runner, SecurityTestRunContext context) {
        // The cast gives access to getSecurityTest, which the finally block needs to unregister
        // from the security test rather than the test case.
        SecurityTestRunnerImpl securityTestRunner = (SecurityTestRunnerImpl)runner;
        try {
            // Results come from the same test case counter, so step results and assertion statuses
            // are read the way they are for a plain test case run.
            RunResult testCaseResult = new TestCaseResultCounter().count(securityTestRunner);
            finishHistoryEntry(runner, testCaseResult);
        } finally {
            securityTestRunner.getSecurityTest().removeSecurityTestRunListener(this);
        }
    }

    /**
     * Takes the start time in milliseconds and uses it both for the display name and for the
     * stored start date.
     */
    private void startHistoryEntry(ModelItem modelItem, TestRunType testRunType, long started, Environment environment, ConfigCount configCount, String executionId) {
        entry = new TestRunHistoryEntry();
        // The project id is resolved from the model item, so suite, case and security test entries
        // are still filed under their project.
        entry.setProjectId(ModelSupport.getModelItemProject(modelItem).getId());
        // The name is the model item name, a space, then the start time formatted by
        // DateUtil.formatFull.
        entry.setName(modelItem.getName() + " "+ DateUtil.formatFull(new Date(started)));
        entry.setModelItemId(modelItem.getId());
        entry.setType(testRunType);
        entry.setExecutionId(executionId);
        entry.setStarted(new Date(started));
        // The caller must pass a non-null environment; only its name is stored.
        entry.setEnvironment(environment.getName());
        entry.setTestStepsConfigured(configCount.testStepsConfigured);
        entry.setAssertionsConfigured(configCount.assertionsConfigured);
    }

    private void finishHistoryEntry(TestRunner runner, RunResult testRunResult) {
        // Duration is taken from the runner, not derived from the counted results.
        entry.setDuration(runner.getTimeTaken());
        entry.setTestStepsRun(testRunResult.runTestSteps);
        entry.setAssertionsRun(testRunResult.runAssertions);
        entry.setAssertionsFailed(testRunResult.failedAssertions);
        // The stop reason is stored as the enum constant name of the runner's final status.
        entry.setStopReason(runner.getStatus().name());

        // This is the only place entries reach the repository; the field still points at this
        // entry until the next start.
        repository.add(entry);
    }
}

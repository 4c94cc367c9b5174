/*
 * Turns the callbacks of a test suite run into messages posted on an event bus, covering when the
 * suite and each test case start and end, plus every step result. As a suite listener it attaches
 * itself to each test case in beforeTestCase, so it also receives that case's afterStep calls, and
 * detaches in afterTestCase. Suites under a running load test are skipped, and so are cases and
 * steps under a load or security test. A single step counter is numbered per step and reset to 1
 * after each test case.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestSuiteRunner;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.support.DateUtil;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.history.TestRunFailedMessage;
import com.welvitro.ready.history.TestRunStartedMessage;
import com.welvitro.ready.history.TestRunStoppedMessage;
import com.welvitro.ready.history.TestRunTestStepResultMessage;
import com.welvitro.ready.history.TestStepNeighborUpdateMessage;

import java.util.Date;

public class TransactionLogRunListener extends TestRunListenerAdapter implements TestSuiteRunListener {

    protected final ReadyApiEventBus eventBus;
    protected final WsdlProject owner;
    /**
     * Passed into each start message in two argument positions.
     */
    private final boolean historyEnabled;
    /**
     * The 1-based number given to the next step result in the current test case.
     */
    private int stepIndex = 1;

    public TransactionLogRunListener(WsdlProject owner, ReadyApiEventBus eventBus, boolean historyEnabled) {
        this.owner = owner;
        this.eventBus = eventBus;
        this.historyEnabled = historyEnabled;
    }

    @Override
    public void beforeRun(TestSuiteRunner runner, TestSuiteRunContext context) {
        // The same load-test check opens beforeTestCase, so no suite or case messages are posted
        // for a suite driven by a load test.
        if (SoapUI.getTestMonitor().hasRunningLoadTest(runner.getTestSuite())) {
            return;
        }

        TestSuite testSuite = runner.getTestSuite();
        // One Date feeds both the readable text and the millisecond timestamp, so the two always
        // agree.
        Date startDate = new Date();

        eventBus.post(new TestRunStartedMessage(testSuite, "TestSuite [" + testSuite.getName() + "] started at "
                + DateUtil.formatExtraFull(startDate), false, historyEnabled, historyEnabled, owner, startDate.getTime()));
    }

    @Override
    public void afterRun(TestSuiteRunner runner, TestSuiteRunContext context) {
        if (SoapUI.getTestMonitor().hasRunningLoadTest(runner.getTestSuite())) {
            return;
        }

        // The cast supplies getTimeTaken, getReason and getError, which the status branches below
        // use.
        WsdlTestSuiteRunner wsdlRunner = (WsdlTestSuiteRunner) runner;
        String name = runner.getTestRunnable().getName();
        TestSuite testSuite = runner.getTestSuite();
        long time = wsdlRunner.getTimeTaken();
        // CANCELED and FAILED both post a failed message, flagged true and false respectively; any
        // other status posts a stopped message carrying the run's execution id.
        if (runner.getStatus() == TestRunner.Status.CANCELED) {
            eventBus.post(new TestRunFailedMessage("TestSuite [" + name + "] canceled [" + runner.getReason() + "], time taken = " + time, owner,
                    testSuite, time, true));
        } else if (runner.getStatus() == TestRunner.Status.FAILED) {
            String reason = wsdlRunner.getReason();
            // Appends the error to the reason: reason "Timeout" with error E gives "Timeout:E",
            // and a null reason gives just "E". With no error the reason is used as it is, and a
            // null reason prints as "null".
            if (wsdlRunner.getError() != null) {
                if (reason != null)
                    reason += ":";
                else
                    reason = "";
                reason += wsdlRunner.getError();
            }

            eventBus.post(new TestRunFailedMessage("TestSuite [" + name + "] failed [" + reason + "], time taken = " + time, owner,
                    testSuite, time, false));
        } else {
            eventBus.post(new TestRunStoppedMessage("TestSuite [" + name + "] finished with status ["
                    + runner.getStatus() + "], time taken = " + time, owner, runner.getRunContext().getExecutionId(), testSuite, time));
        }
    }

    @Override
    public void beforeTestCase(TestSuiteRunner runner, TestSuiteRunContext context, TestCase testCase) {
        if (SoapUI.getTestMonitor().hasRunningLoadTest(runner.getTestSuite())) {
            return;
        }

        // Registration comes before the load/security check, and afterTestCase removes the
        // listener unconditionally, so every add is matched by a remove.
        testCase.addTestRunListener(this);
        if (SoapUI.getTestMonitor().hasRunningLoadTest(testCase) || SoapUI.getTestMonitor().hasRunningSecurityTest(testCase)) {
            return;
        }

        Date startDate = new Date();

        eventBus.post(new TestRunStartedMessage(testCase, "TestCase [" + testCase.getName() + "] started at "
                + DateUtil.formatExtraFull(startDate), false, historyEnabled, historyEnabled, owner, startDate.getTime()));

    }

    @Override
    public void afterTestCase(TestSuiteRunner runner, TestSuiteRunContext context, TestCaseRunner testRunner) {
        // Detaches before the early return so that a case skipped for a load or security test
        // still loses the listener.
        testRunner.getTestCase().removeTestRunListener(this);
        if (SoapUI.getTestMonitor().hasRunningLoadTest(testRunner.getTestCase())
                || SoapUI.getTestMonitor().hasRunningSecurityTest(testRunner.getTestCase())) {
            return;
        }

        WsdlTestCaseRunner wsdlRunner = (WsdlTestCaseRunner) testRunner;
        TestCase testCase = testRunner.getTestCase();
        String name = testCase.getName();
        long time = wsdlRunner.getTimeTaken();
        if (testRunner.getStatus() == TestRunner.Status.CANCELED) {
            eventBus.post(new TestRunFailedMessage("TestCase [" + name + "] canceled [" + testRunner.getReason()
                    + "], time taken = " + wsdlRunner.getTimeTaken(), owner, testCase, time, true));
        } else if (testRunner.getStatus() == TestRunner.Status.FAILED) {
            String reason = wsdlRunner.getReason();
            if (wsdlRunner.getError() != null) {
                if (reason != null)
                    reason += ":";
                else
                    reason = "";
                reason += wsdlRunner.getError();
            }
            eventBus.post(new TestRunFailedMessage("TestCase [" + name + "] failed [" + reason + "], time taken = "
                    + wsdlRunner.getTimeTaken(), owner, testCase, time, false));
        } else {
            eventBus.post(new TestRunStoppedMessage("TestCase [" + name + "] finished with status ["
                    + testRunner.getStatus() + "], time taken = " + wsdlRunner.getTimeTaken(), owner,
                    testRunner.getRunContext().getExecutionId(), testCase, time));
            // Only a finish that is neither canceled nor failed also posts a neighbor update for
            // the test case.
            eventBus.post(new TestStepNeighborUpdateMessage(testRunner.getTestCase(), owner));
        }

        // Resets numbering so the next case's first step is 1. It is not reached for a skipped
        // case, but afterStep is skipped for that case too, so the counter is left unchanged.
        stepIndex = 1;
    }

    @Override
    public synchronized void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {
        if (SoapUI.getTestMonitor().hasRunningLoadTest(testRunner.getTestCase())
                || SoapUI.getTestMonitor().hasRunningSecurityTest(testRunner.getTestCase())) {
            return;
        }

        // Post-increment: the first step after a reset is posted with 1 and leaves the counter at
        // 2.
        eventBus.post(new TestRunTestStepResultMessage(result, owner, stepIndex++));

    }

}

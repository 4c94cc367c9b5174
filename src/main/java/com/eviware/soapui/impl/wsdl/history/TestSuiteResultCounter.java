package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;

import java.util.List;

/**
 * An implementation of ResultCounter that calculates overall test suite run result in terms of run test steps and
 * assertions.
 * As a test suite is composed of multiple test cases the implementation relies on TestCaseResultCounter to obtain these
 * statistics.
 *
 * @see com.eviware.soapui.impl.wsdl.history.TestCaseResultCounter
 * @see com.eviware.soapui.model.testsuite.TestSuite
 */
public class TestSuiteResultCounter implements ResultCounter<TestSuiteRunner> {
    private final TestCaseResultCounter testCaseResultCounter = new TestCaseResultCounter();

    @Override
    public RunResult count(TestSuiteRunner runner) {
        // Every figure is the sum of the per-case results from the runner.
        RunResult testSuiteResult = new RunResult();
        List<TestCaseRunner> testCaseRunners = runner.getResults();


        // Each case runner counts once, so a test case run twice contributes twice.
        for (TestCaseRunner testCaseRunner : testCaseRunners) {
            testSuiteResult.add(testCaseResultCounter.count(testCaseRunner));
        }

        return testSuiteResult;
    }
}

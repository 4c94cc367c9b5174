package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.util.List;

/**
 * An implementation of ResultCounter that supports counting run test steps and assertions in a test case run.
 * <p>
 * Assertions will be counted for steps that implement {@link com.eviware.soapui.model.testsuite.Assertable}.
 * Failed assertions will be counted if the status is not {@link Assertable.AssertionStatus#VALID}.
 * Assertions with status {@link Assertable.AssertionStatus#UNKNOWN} will not be counted as run.
 * Assertions that are disabled will not be counted at all.
 *
 * @see com.eviware.soapui.model.testsuite.TestStep
 * @see com.eviware.soapui.model.testsuite.TestCase
 * @see com.eviware.soapui.model.testsuite.Assertable
 * @see com.eviware.soapui.model.testsuite.Assertable.AssertionStatus
 */
public class TestCaseResultCounter implements ResultCounter<TestCaseRunner> {
    @Override
    public RunResult count(TestCaseRunner runner) {
        // The run-step count is taken from the runner's result count. The loop below adds only
        // failed steps and assertion figures.
        RunResult testCaseResult = new RunResult(runner.getResultCount());

        List<TestStepResult> testStepResults = runner.getResults();

        for (TestStepResult result : testStepResults) {
            TestStep testStep = result.getTestStep();

            // Only the FAILED status marks a step as failed; any other status adds nothing here.
            if (result.getStatus() == TestStepResult.TestStepStatus.FAILED) {
                testCaseResult.incrementFailedTestSteps();
            }

            // Assertions come from the step's current assertion list. A step that appears in
            // several results is counted once per result.
            if (testStep instanceof Assertable) {
                Assertable assertable = (Assertable) testStep;

                addAssertionResults(testCaseResult, assertable);
            }
        }

        return testCaseResult;
    }

    /**
     * Disabled assertions are skipped. Any status other than VALID counts as failed, and any
     * status other than UNKNOWN counts as run, so an UNKNOWN assertion is failed but not run. For
     * example, VALID, FAILED and UNKNOWN give 2 run and 2 failed.
     */
    private void addAssertionResults(RunResult testCaseResult, Assertable assertable) {
        List<TestAssertion> assertions = assertable.getAssertionList();

        for (TestAssertion assertion : assertions) {
            if (assertion.isDisabled()) {
                continue;
            }

            if (assertion.getStatus() != Assertable.AssertionStatus.VALID) {
                testCaseResult.incrementFailedAssertions();
            }

            if (assertion.getStatus() != Assertable.AssertionStatus.UNKNOWN) {
                testCaseResult.incrementRunAssertions();
            }
        }
    }
}

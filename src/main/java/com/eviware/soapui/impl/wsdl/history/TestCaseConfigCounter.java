package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;

import java.util.List;

/**
 * An implementation of ConfigurationCounter that supports counting test steps and assertions in a test case.
 * <p>
 * Assertions will not be counted if the test step doesn't implement {@link com.eviware.soapui.model.testsuite.Assertable}.
 *
 * @see com.eviware.soapui.model.testsuite.TestStep
 * @see com.eviware.soapui.model.testsuite.TestCase
 * @see com.eviware.soapui.model.testsuite.Assertable
 */
public class TestCaseConfigCounter implements ConfigurationCounter<TestCase> {
    @Override
    public ConfigCount count(TestCase tc) {
        // A new ConfigCount is built on every call, so a test case with no steps yields zero steps
        // and zero assertions.
        ConfigCount configCount = new ConfigCount();
        List<TestStep> testSteps = tc.getTestStepList();

        for (TestStep testStep : testSteps) {
            configCount.incTestStepsConfigured();

            // Every step counts as configured, but only Assertable steps add assertions. For
            // example, steps with 2, 0 and 1 assertions give 3 steps and 3 assertions.
            if (testStep instanceof Assertable) {
                configCount.addAssertionsConfigured(((Assertable) testStep).getAssertionCount());
            }
        }

        return configCount;
    }
}

package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;

import java.util.List;

/**
 * An implementation of ConfigurationCounter that calculates test suite configuration in terms of the number of test steps and
 * assertions configured.
 * As a test suite is composed of multiple test cases the implementation relies on TestCaseConfigCounter to obtain these
 * statistics.
 *
 * @see com.eviware.soapui.impl.wsdl.history.TestCaseConfigCounter
 * @see com.eviware.soapui.model.testsuite.TestSuite
 */
public class TestSuiteConfigCounter implements ConfigurationCounter<TestSuite> {
    /**
     * One TestCaseConfigCounter is reused; it keeps no state and builds a new ConfigCount per
     * call.
     */
    private final TestCaseConfigCounter testCaseConfigCounter = new TestCaseConfigCounter();

    @Override
    public ConfigCount count(TestSuite testSuite) {
        ConfigCount configCount = new ConfigCount();
        List<TestCase> testCases = testSuite.getTestCaseList();

        // Suite totals are the sum over its test cases. For example, cases with 2 and 3 steps give
        // 5 steps, and an empty suite gives zeros.
        for (TestCase testCase : testCases) {
            configCount.add(testCaseConfigCounter.count(testCase));
        }

        return configCount;
    }
}

/*
 * Records whether an element was covered by a message and by an assertion, along with which
 * exchanges, test steps, test cases and assertions did it, so coverage can be asked for within a
 * result scope. isCoveredBy and isCoveredByAnyAssertionIn fall back to the plain flags when given
 * null and otherwise test the recorded sets against a test suite, test case, test step or single
 * message exchange. clear() resets everything so the object can be filled again.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;

import java.util.HashMap;
import java.util.HashSet;

public class CoveredElement {
    private boolean covered;
    private boolean assertionCovered;
    /**
     * Exchanges from setCoveredByMessage; the step and case sets below are filled only from
     * exchanges that are TestStepResults.
     */
    private HashSet<MessageExchange> exchanges = new HashSet<MessageExchange>();
    /**
     * Exchanges seen per assertion; the presence of a key is what isCoveredByAssertion tests.
     */
    private HashMap<TestAssertion, HashSet<MessageExchange>> assertionExchanges = new HashMap<TestAssertion, HashSet<MessageExchange>>();
    private HashSet<TestStep> testSteps = new HashSet<TestStep>();
    private HashSet<TestCase> testCases = new HashSet<TestCase>();

    public CoveredElement() {
    }

    void clear() {
        covered = false;
        assertionCovered = false;
        exchanges.clear();
        testSteps.clear();
        testCases.clear();
        assertionExchanges.clear();
    }

    /**
     * Sets the flags only; the recorded sets start empty, so scoped queries answer false.
     */
    protected CoveredElement(boolean covered, boolean assertionCovered) {
        this.covered = covered;
        this.assertionCovered = assertionCovered;
    }

    /**
     * A TestStepResult exchange also records its step and that step's test case, which the test
     * case and suite queries look at. The assert runs only with assertions enabled and checks that
     * covered is now true.
     */
    public void setCoveredByMessage(MessageExchange msgExchange) {
        covered = true;
        if (msgExchange != null) {
            exchanges.add(msgExchange);
            if (msgExchange instanceof TestStepResult) {
                TestStepResult result = (TestStepResult) msgExchange;
                testSteps.add(result.getTestStep());
                testCases.add(result.getTestStep().getTestCase());
            }
        }
        assert isCoveredBy(null);
    }

    /**
     * Marks both flags but records the exchange only under the assertion, not in exchanges, so
     * isCoveredBy with a non-null result does not see it. A null assertion records nothing,
     * leaving only the flags.
     */
    public void setCoveredByAssertion(MessageExchange msgExchange, TestAssertion testAssertion) {
        covered = true;
        assertionCovered = true;
        if (testAssertion != null) {
            HashSet<MessageExchange> exchanges = assertionExchanges.get(testAssertion);
            if (exchanges == null) {
                exchanges = new HashSet<MessageExchange>();
                assertionExchanges.put(testAssertion, exchanges);
            }
            exchanges.add(msgExchange);
        }
        assert isCoveredBy(null);
    }

    public boolean isCovered() {
        return covered;
    }

    public boolean isAssertionCovered() {
        return assertionCovered;
    }

    /**
     * Null asks for overall coverage; a non-null result is checked only against message coverage.
     */
    public boolean isCoveredBy(ResultContainer result) {
        return result != null ? isCoveredIn(result) : covered;
    }

    public boolean isCoveredByAssertion(TestAssertion testAssertion) {
        return assertionExchanges.containsKey(testAssertion);
    }

    /**
     * True when any recorded assertion falls in the given scope; null returns the overall flag.
     */
    public boolean isCoveredByAnyAssertionIn(ResultContainer result) {
        if (result == null)
            return assertionCovered;

        for (TestAssertion assertion : assertionExchanges.keySet()) {
            if (isAssertionCoveredIn(result, assertion))
                return true;
        }

        return false;
    }

    /**
     * Only assertions whose assertable's model item is a TestStep can match. Suite, case and step
     * scopes compare by identity through the step's parents; an exchange scope checks the
     * exchanges recorded for that assertion; any other result type throws
     * IllegalArgumentException.
     */
    private boolean isAssertionCoveredIn(ResultContainer result, TestAssertion assertion) {
        ModelItem modelItem = assertion.getAssertable().getModelItem();
        if (modelItem instanceof TestStep) {
            TestStep testStep = (TestStep) modelItem;
            if (result instanceof TestSuite) {
                TestSuite testSuite = (TestSuite) result;
                if (testStep.getTestCase().getTestSuite() == testSuite)
                    return true;
                else {
                    return false;
                }
            } else if (result instanceof TestCase) {
                TestCase testCase = (TestCase) result;
                if (testStep.getTestCase() == testCase)
                    return true;
                else {
                    return false;
                }
            } else if (result instanceof TestStep) {
                if (result == testStep)
                    return true;
                else {
                    return false;
                }
            } else if (result instanceof MessageExchange) {
                MessageExchange exchange = (MessageExchange) result;
                return assertionExchanges.get(assertion).contains(exchange);
            } else
                throw new IllegalArgumentException("Unsupported class: " + result.getClass().getName());
        } else
            return false;
    }

    /**
     * Tests the scope types in the order suite, case, step, exchange and throws for anything else.
     */
    private boolean isCoveredIn(ResultContainer result) {
        if (result instanceof TestSuite) {
            TestSuite testSuite = (TestSuite) result;
            return isSuiteCovered(testSuite);
        } else if (result instanceof TestCase) {
            TestCase testCase = (TestCase) result;
            return isTestCaseCovered(testCase);
        } else if (result instanceof TestStep) {
            TestStep testStep = (TestStep) result;
            return isTestStepCovered(testStep);
        } else if (result instanceof MessageExchange) {
            MessageExchange exchange = (MessageExchange) result;
            return isExchangeCovered(exchange);
        } else
            throw new IllegalArgumentException("Unsupported class: " + result.getClass().getName());
    }

    /**
     * A suite is covered when any of its test cases was recorded.
     */
    private boolean isSuiteCovered(TestSuite testSuite) {
        for (TestCase testCase : testSuite.getTestCaseList())
            if (isTestCaseCovered(testCase))
                return true;

        return false;
    }

    private boolean isTestCaseCovered(TestCase testCase) {
        return testCases.contains(testCase);
    }

    private boolean isTestStepCovered(TestStep testStep) {
        return testSteps.contains(testStep);
    }

    private boolean isExchangeCovered(MessageExchange exchange) {
        return exchanges.contains(exchange);
    }
}

/*
 * Collects performance hints during test-case runs and posts them as one warning message.
 * beforeRun decides per test case whether hints apply, requiring five stored history runs that
 * each configured at least the current step count, and records qualifying ids in a static set that
 * afterStep checks. afterStep adds warnings for failed SLA assertions, selected HTTP status codes
 * and responses more than twice as slow as the previous one of the same step. Load-test runs are
 * skipped throughout, and inside a suite run the message belongs to the suite.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.support.http.HttpRequestTestStep;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestCaseRun;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.ResponseSLAAssertion;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.MessageSupport;
import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.history.TestRunWarningMessage;
import com.welvitro.ready.license.LicenseType;
import com.welvitro.ready.license.annotation.RequiresLicense;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.HttpStatus;

public class PerformanceHintTestRunListener extends TestRunListenerAdapter {
    private static final MessageSupport messages = MessageSupport.getMessages(PerformanceHintTestRunListener.class);
    /**
     * Number of latest history runs fetched, and the minimum needed before hints are enabled.
     */
    private static final int HISTORY_RUN_COUNT = 5;
    /**
     * Raw set of boxed Integer codes for service unavailable, insufficient storage, request too
     * long and request-URI too long; the int status code is autoboxed for contains.
     */
    private static final Set WARNING_HTTP_CODES = Sets.newHashSet((HttpStatus.SC_SERVICE_UNAVAILABLE),
            HttpStatus.SC_INSUFFICIENT_STORAGE, HttpStatus.SC_REQUEST_TOO_LONG,
            HttpStatus.SC_REQUEST_URI_TOO_LONG);
    private static final float SLOW_RESPONSE_FACTOR = 2.0f;

    /**
     * Static and synchronized, so it is shared by every listener instance; beforeRun adds or
     * removes the id on each WsdlTestCase run.
     */
    private static Set<String> warnedTestCaseIds = Collections.synchronizedSet(new HashSet<String>());

    private LatestRunsProvider latestRunsProvider;
    private ReadyApiEventBus eventBus;

    /**
     * Last response time per step id; entries persist across runs handled by this instance, so the
     * first response of a step has nothing to be compared with.
     */
    private Map<String, Long> previousTimeTaken = new HashMap<>();

    @Inject
    public void setRunsProvider(LatestRunsProvider latestRunsProvider) {
        this.latestRunsProvider = latestRunsProvider;
    }

    @Inject
    public void setEventBus(ReadyApiEventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    @RequiresLicense(licenseType = LicenseType.PROFESSIONAL)
    public void beforeRun(TestCaseRunner runner, TestCaseRunContext context) {
        if (PerformanceHintUtils.isPartOfLoadTestRun(context)) {
            return;
        }

        TestCase testCase = runner.getTestCase();
        if (testCase instanceof WsdlTestCase) {
            if (hasCompleteHistory((WsdlTestCase) testCase)) {
                warnedTestCaseIds.add(testCase.getId());
                // Inside a suite run no message is created here; warnings go to the suite's
                // message found through the context.
                if (!PerformanceHintUtils.isPartOfTestSuiteRun(context)) {
                    PerformanceHintUtils.addWarningMessageToContext(context, testCase);
                }
            } else {
                // Removal stops a test case whose history became incomplete from getting hints
                // based on an earlier run's decision.
                warnedTestCaseIds.remove(testCase.getId());
            }
        }
    }

    private boolean hasCompleteHistory(WsdlTestCase wtc) {
        if (TestHistory.isDisabled()) {
            return false;
        }

        Collection<TestCaseRun> runs = latestRunsProvider.getLatestRuns(wtc, HISTORY_RUN_COUNT).getTestRuns();

        // For example, three stored runs fall short of five, so hints stay off.
        if (runs.size() < HISTORY_RUN_COUNT) {
            return false;
        }

        boolean allRunsComplete = true;
        long stepCount = wtc.getTestStepCount();

        for (TestCaseRun run : runs) {
            // A run that configured fewer steps than the test case has now, say 3 against 4, makes
            // the history incomplete.
            if (run.getTestStepsConfigured() < stepCount) {
                allRunsComplete = false;
                break;
            }
        }

        return allRunsComplete;
    }

    @Override
    @RequiresLicense(licenseType = LicenseType.PROFESSIONAL)
    public void afterStep(TestCaseRunner runner, TestCaseRunContext context, TestStepResult result) {
        if (PerformanceHintUtils.isPartOfLoadTestRun(context)) {
            return;
        }

        if (warnedTestCaseIds.contains(runner.getTestCase().getId())) {
            // The message may come from this context or from an enclosing suite or project
            // context, so nested runs add to one shared message.
            TestRunWarningMessage warningMessage = PerformanceHintUtils.getWarningMessage(context);
            if (warningMessage != null) {
                addStepWarnings(result, warningMessage);
            }
        }
    }

    private void addStepWarnings(TestStepResult result, TestRunWarningMessage message) {
        TestStep testStep = result.getTestStep();
        // SLA warnings are checked only on failed steps, while HTTP checks run for every HTTP
        // request step regardless of status.
        if (result.getStatus() == TestStepResult.TestStepStatus.FAILED && testStep instanceof Assertable) {
            addAssertionWarnings((Assertable) testStep, message);
        }

        if (testStep instanceof HttpRequestTestStep) {
            addHttpWarnings((HttpRequestTestStep) testStep, message);
        }
    }

    private void addHttpWarnings(HttpRequestTestStep step, TestRunWarningMessage message) {

        AbstractHttpRequest<?> httpRequest = step.getHttpRequest();
        if (httpRequest == null) {
            return;
        }

        HttpResponse response = httpRequest.getResponse();
        if (response == null) {
            return;
        }

        int statusCode = response.getStatusCode();
        if (WARNING_HTTP_CODES.contains(statusCode)) {
            String statusMessage = String.format(messages.get("PerformanceHintTestRunListener.Warning.HttpCode"), statusCode, HttpStatus.getStatusText(statusCode));
            message.addWarning(TestRunWarningMessage.WarningType.HTTP_CODE, statusMessage);
        }

        String id = step.getId();
        long timeTaken = response.getTimeTaken();

        // The response must exceed twice the previous time: after 200 ms, 450 ms warns because it
        // exceeds 400, while 380 ms does not.
        if (previousTimeTaken.containsKey(id) && timeTaken > SLOW_RESPONSE_FACTOR * previousTimeTaken.get(id)) {
            String timeMessage = String.format(messages.get("PerformanceHintTestRunListener.Warning.LongTimeTaken"));
            message.addWarning(TestRunWarningMessage.WarningType.TOO_LONG_TIME_TAKEN, timeMessage);
        }

        // Stored after the comparison so the next response of this step is compared with this one.
        previousTimeTaken.put(id, timeTaken);
    }

    private void addAssertionWarnings(Assertable assertable, TestRunWarningMessage message) {
        List<? extends TestAssertion> assertionList = assertable.getAssertionList();
        for (TestAssertion assertion : assertionList) {
            if (assertion instanceof ResponseSLAAssertion) {
                ResponseSLAAssertion slaAssertion = (ResponseSLAAssertion) assertion;
                // Each failed SLA assertion adds its own warning, so a step with two failed ones
                // adds two.
                if (slaAssertion.isFailed()) {
                    String slaMessage = String.format(messages.get("PerformanceHintTestRunListener.Warning.SLA"));
                    message.addWarning(TestRunWarningMessage.WarningType.SLA_ASSERTION, slaMessage);
                }
            }
        }
    }

    @Override
    @RequiresLicense(licenseType = LicenseType.PROFESSIONAL)
    public void afterRun(TestCaseRunner runner, TestCaseRunContext context) {
        // Suite runs post their own aggregated message, so a test case run inside one does not
        // post.
        if (PerformanceHintUtils.isPartOfLoadTestRun(context) || PerformanceHintUtils.isPartOfTestSuiteRun(context)) {
            return;
        }

        TestRunWarningMessage warningMessage = PerformanceHintUtils.getWarningMessage(context);
        if (warningMessage == null || warningMessage.getWarnings().isEmpty() || eventBus == null) {
            return;
        }
        eventBus.post(warningMessage);
    }
}

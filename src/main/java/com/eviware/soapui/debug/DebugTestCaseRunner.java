/*
 * Runs a test case for debugging. The run thread pauses before a step that has an enabled
 * breakpoint whose condition holds, and before every step while step-next mode is on. Debug
 * listeners registered on the test case hear about each step before any pause and again after the
 * step runs. Another thread ends a pause through resume, which clears the paused flag and wakes
 * the waiting runner. Only asynchronous runs are allowed.
 */
package com.eviware.soapui.debug;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.util.Arrays;

import javax.annotation.Nonnull;

public class DebugTestCaseRunner extends WsdlTestCaseRunner {

    private final static MessageSupport messages = MessageSupport.getMessages(DebugTestCaseRunner.class);
    /**
     * Empty until fillInTestRunnableListeners runs. It stays empty unless the test case is a
     * WsdlTestCasePro, in which case the notify loops do nothing.
     */
    private TestRunListener[] debugListeners = new TestRunListener[0];

    @Nonnull
    private WsdlTestCase testCase;

    /**
     * Volatile because the run thread sets it and resume clears it from another thread.
     */
    private volatile boolean paused;
    private boolean stepNext;

    public DebugTestCaseRunner(WsdlTestCase testCase, StringToObjectMap properties) {
        super(testCase, properties);
        this.testCase = testCase;
    }

    @Override
    public TestStepResult runTestStep(TestStep testStep, boolean discardIgnoreErrorStatus, boolean checkStopped) {

        // Listeners are told about the step before the run may pause on it.
        notifyBeforeStep(testStep);

        if (shouldBreak(testStep) || isStepNext()) {
            pauseRun();
        }

        TestStepResult testStepResult = super.runTestStep(testStep, discardIgnoreErrorStatus, checkStopped);

        notifyAfterStep(testStepResult);

        return testStepResult;
    }

    private void notifyAfterStep(TestStepResult testStepResult) {
        for (TestRunListener listener : debugListeners) {
            // A listener still in the cached array is skipped once the test case no longer lists
            // it.
            if (Arrays.asList(((WsdlTestCasePro) getTestCase()).getTestDebugListeners()).contains(listener)) {
                try {
                    listener.afterStep(this, (TestCaseRunContext) getRunContext(), testStepResult);
                } catch (Throwable e) {
                    log.error(messages.get("DebugTestCaseRunner.TestRunListener.Error"), e);
                }

            }
        }
    }

    private void notifyBeforeStep(TestStep testStep) {
        for (TestRunListener listener : debugListeners) {
            if (Arrays.asList(((WsdlTestCasePro) getTestCase()).getTestDebugListeners()).contains(listener)) {
                try {
                    listener.beforeStep(this, (TestCaseRunContext) getRunContext(), testStep);
                } catch (Throwable e) {
                    log.error(messages.get("DebugTestCaseRunner.TestRunListener.Error"), e);
                }

            }
        }

    }

    @Override
    protected void fillInTestRunnableListeners() {
        super.fillInTestRunnableListeners();

        if (testCase instanceof WsdlTestCasePro) {
            debugListeners = ((WsdlTestCasePro) testCase).getTestDebugListeners();
        }
    }

    private boolean isStepNext() {
        return stepNext;
    }

    private void pauseRun() {
        paused = true;
        awaitResume();

    }

    /**
     * The loop re-checks the flag after each wakeup, so the run continues only once resume has
     * cleared it. An interrupt is logged and the run goes on.
     */
    private synchronized void awaitResume() {
        try {
            while (paused) {
                wait();
            }
        } catch (InterruptedException e) {
            SoapUI.logError(e);
        }
    }

    /**
     * Disabled steps never pause. shouldBreakAt is evaluated first, so a condition script also
     * runs for a DISABLED breakpoint, though that breakpoint then does not pause.
     */
    private boolean shouldBreak(TestStep testStep) {

        if (testStep.isDisabled()) {
            return false;
        }

        if (testStep.getTestCase() instanceof WsdlTestCasePro) {
            BreakPoints breakPoints = ((WsdlTestCasePro) testStep.getTestCase()).getBreakPoints();
            boolean hasEnabledBreakPoint = breakPoints.hasEnabledBreakPoint(testStep.getId());
            if (breakPoints.shouldBreakAt(this, (TestCaseRunContext) getRunContext(), testStep.getId()) && hasEnabledBreakPoint) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Synchronized because notifyAll needs the same monitor that awaitResume waits on.
     */
    public synchronized void resume() {
        paused = false;
        notifyAll();
    }

    public void start() {
        start(true);
    }

    /**
     * Only asynchronous runs are accepted; a synchronous request throws IllegalArgumentException
     * after the analytics call.
     */
    @Override
    public void start(boolean async) {
        Analytics.trackAction(ReadyApiActions.RUN_TESTCASE_STEP_BY_STEP);

        if (async) {
            super.start(true);
        } else {
            throw new IllegalArgumentException(messages.get("DebugTestCaseRunner.RunException.Message"));
        }
    }

    /**
     * While true, every step pauses before it runs, on top of breakpoint pauses.
     */
    public void setStepNext(boolean stepNext) {
        this.stepNext = stepNext;
    }
}

/*
 * Handles performance warning messages at test-suite level: a standalone suite run gets its own
 * message in its context before running and posts it afterwards when it holds warnings. Inside a
 * project run neither happens, since the project-level message collects the warnings instead.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.model.support.TestSuiteRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.google.inject.Inject;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.history.TestRunWarningMessage;
import com.welvitro.ready.license.LicenseType;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class PerformanceHintTestSuiteRunListener extends TestSuiteRunListenerAdapter {
    private ReadyApiEventBus eventBus;

    @Inject
    public void setEventBus(ReadyApiEventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    @RequiresLicense(licenseType = LicenseType.PROFESSIONAL)
    public void beforeRun(TestSuiteRunner runner, TestSuiteRunContext context) {
        if (!PerformanceHintUtils.isPartOfProjectRun(context)) {
            // Test cases in this suite reach this message through the suite runner stored in their
            // context.
            PerformanceHintUtils.addWarningMessageToContext(context, runner.getTestSuite());
        }
    }

    @Override
    @RequiresLicense(licenseType = LicenseType.PROFESSIONAL)
    public void afterRun(TestSuiteRunner runner, TestSuiteRunContext context) {
        if (PerformanceHintUtils.isPartOfProjectRun(context)) {
            return;
        }

        TestRunWarningMessage warningMessage = PerformanceHintUtils.getWarningMessage(context);
        // A missing or empty message or an uninjected event bus means nothing is posted.
        if (warningMessage == null || warningMessage.getWarnings().isEmpty() || eventBus == null) {
            return;
        }
        eventBus.post(warningMessage);
    }
}

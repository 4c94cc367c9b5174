/*
 * Creates a project-level performance warning message in the run context before a project run and
 * posts it on the event bus afterwards if any warnings were added. Suite and test-case runs nested
 * in the project reach this message through the context chain and add their warnings to it.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.model.support.ProjectRunListenerAdapter;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.google.inject.Inject;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.history.TestRunWarningMessage;
import com.welvitro.ready.license.LicenseType;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class PerformanceHintProjectRunListener extends ProjectRunListenerAdapter {
    private ReadyApiEventBus eventBus;

    @Inject
    public void setEventBus(ReadyApiEventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    @RequiresLicense(licenseType = LicenseType.PROFESSIONAL)
    public void beforeRun(ProjectRunner runner, ProjectRunContext context) {

        PerformanceHintUtils.addWarningMessageToContext(context, runner.getProject());
    }

    @Override
    @RequiresLicense(licenseType = LicenseType.PROFESSIONAL)
    public void afterRun(ProjectRunner runner, ProjectRunContext context) {

        TestRunWarningMessage warningMessage = PerformanceHintUtils.getWarningMessage(context);
        // Nothing is posted when the context holds no message, the message is empty, or no event
        // bus was injected.
        if (warningMessage == null || warningMessage.getWarnings().isEmpty() || eventBus == null) {
            return;
        }
        eventBus.post(warningMessage);
    }
}

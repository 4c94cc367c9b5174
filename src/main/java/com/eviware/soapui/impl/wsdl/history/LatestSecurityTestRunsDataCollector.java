/*
 * Listens to a security test run and writes its results into the run history. After each step it
 * builds a tree of one step run, a scan run per security scan result and a request run per scan
 * request. Each request run carries a full history entry with headers, size-limited content and
 * messages. The tree is saved through the step run repository, using a limit and a model item id
 * read from the run context. When the run ends, it writes one metadata row for the security test
 * and unregisters itself, so each instance serves a single run.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.SecurityTestRunContext;
import com.eviware.soapui.security.SecurityTestRunner;
import com.eviware.soapui.security.result.SecurityScanRequestResult;
import com.eviware.soapui.security.result.SecurityScanResult;
import com.eviware.soapui.security.result.SecurityScanResultMessage;
import com.eviware.soapui.security.result.SecurityTestStepResult;
import com.eviware.soapui.security.support.SecurityTestRunListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.db.model.SecurityScanRequestRun;
import com.welvitro.ready.db.model.SecurityScanRun;
import com.welvitro.ready.db.model.SecurityTestStepRun;
import com.welvitro.ready.db.model.TestRunMetadata;
import com.welvitro.ready.db.model.TestRunType;
import com.welvitro.ready.db.model.TestStepRunHistoryEntry;
import com.welvitro.ready.db.repository.SecurityTestStepRunRepository;
import com.welvitro.ready.db.repository.TestRunMetadataRepository;

import java.util.Date;
import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * Collects security test run data into the run history.
 */
public class LatestSecurityTestRunsDataCollector extends SecurityTestRunListenerAdapter {
    private final SecurityTestStepRunRepository stepRunRepository;
    private TestRunMetadataRepository metadataRepository;
    /**
     * Decides for each request or response body whether it is kept or replaced, based on the bytes
     * already counted.
     */
    private ContentLimiter contentLimiter = new ContentLimiter();
    /**
     * Running total of content bytes kept by this collector, across every step and scan of the
     * run; only buildHistoryEntry adds to it.
     */
    private int contentBytes;


    public LatestSecurityTestRunsDataCollector(@NotNull SecurityTestStepRunRepository stepRunRepository,
                                               @NotNull TestRunMetadataRepository metadataRepository) {
        this.stepRunRepository = stepRunRepository;
        this.metadataRepository = metadataRepository;
    }

    @Override
    public void afterStep(TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityTestStepResult stepResult) {
        TestStep testStep = stepResult.getTestStep();

        SecurityTestStepRun stepRun = toStepRun(runContext, stepResult, testStep);

        // A step with no scan results is still saved, as a step run with no scan runs.
        for(SecurityScanResult securityScanResult: stepResult.getSecurityScanResultList()) {
            SecurityScanRun scanRun = toScanRun(securityScanResult);
            stepRun.addSecurityScanRun(scanRun);
            addScanRequestRuns(runContext, testStep, securityScanResult, scanRun);
        }
        // Both context properties are cast directly, so a value of another type throws
        // ClassCastException; the values are passed to the repository as they are.
        Integer recentTestRunsLimit = (Integer) runContext.getProperty("RecentTestRunsLimit");
        String projectId = (String) runContext.getProperty("StartedByModelItemId");
        stepRunRepository.addWithLimit(stepRun, recentTestRunsLimit, projectId);
    }

    private void addScanRequestRuns(SecurityTestRunContext runContext,
                                    TestStep testStep,
                                    SecurityScanResult securityScanResult,
                                    SecurityScanRun scanRun) {

        List<SecurityScanRequestResult> securityScanRequestResults = securityScanResult.getSecurityRequestResultList();
        // A null request result list is skipped, so the scan run is kept with no request runs.
        if(securityScanRequestResults != null) {
            for (SecurityScanRequestResult requestResult : securityScanRequestResults) {
                // Every request gets its own history entry, which repeats the step, test case and
                // suite details next to the message data of that request.
                TestStepRunHistoryEntry stepRunHistoryEntry = buildHistoryEntry(runContext, testStep, requestResult);
                SecurityScanRequestRun requestRun = toScanRequestRun(requestResult);
                requestRun.setTestStepRunHistoryEntry(stepRunHistoryEntry);
                scanRun.addSecurityScanRequestRun(requestRun);
            }
        }
    }

    private TestStepRunHistoryEntry buildHistoryEntry(SecurityTestRunContext runContext,
                                                      TestStep testStep,
                                                      SecurityScanRequestResult requestResult) {
        MessageExchange messageExchange = requestResult.getMessageExchange();
        // The cast requires the step's test case to be a WsdlTestCase; for any other TestCase
        // implementation this throws ClassCastException.
        String environment = ((WsdlTestCase) testStep.getTestCase()).getProject().getActiveEnvironment().getName();
        TestStepRunHistoryEntry.Builder builder = TestStepRunHistoryEntry.Builder.newInstance()
                .withExecutionId(runContext.getExecutionId())
                .withTestStepId(testStep.getId())
                .withTestStepName(testStep.getName())
                .withIconPath(UISupport.getIconPath(testStep.getIcon()))
                .withTestCaseId(testStep.getTestCase().getId())
                .withTestCaseName(testStep.getTestCase().getName())
                .withTestSuiteName(testStep.getTestCase().getTestSuite().getName())
                .withTimeStamp(requestResult.getTimeStamp())
                .withDuration(requestResult.getTimeTaken())
                .withStatus(requestResult.getStatus().name())
                .withRequestHeaders(messageExchange.getRequestHeaders())
                .withResponseHeaders(messageExchange.getResponseHeaders())
                .withEnvironment(environment);

        // The request is limited against the total so far, and the total then grows before the
        // response is checked. For example, with 1000 bytes counted and a 300 byte request kept,
        // the response is checked against 1300. A null result adds nothing.
        byte[] requestContent = contentLimiter.replaceContentIfLimitsExceeded(messageExchange.getRequestContent(), contentBytes);
        builder.withRequestContent(requestContent);
        if (requestContent != null) {
            contentBytes += requestContent.length;
        }
        byte[] responseContent = contentLimiter.replaceContentIfLimitsExceeded(messageExchange.getResponseContent(), contentBytes);
        builder.withResponseContent(responseContent);
        if (responseContent != null) {
            contentBytes += responseContent.length;
        }
        // Each scan message is stored together with the name of its type enum constant.
        for (SecurityScanResultMessage message : requestResult.getMessages()) {
            builder.withMessage(message.getMessage(), message.getType().name());
        }

        return builder.build();
    }

    /**
     * Maps a request result onto a request run; its history entry is attached by the caller.
     */
    private SecurityScanRequestRun toScanRequestRun(SecurityScanRequestResult requestResult) {
        SecurityScanRequestRun requestRun = new SecurityScanRequestRun();
        requestRun.setStatus(requestResult.getStatus().name());
        // The timestamp is read as milliseconds since the epoch, as Date(long) expects; the same
        // holds for the scan and step runs.
        requestRun.setStarted(new Date(requestResult.getTimeStamp()));
        requestRun.setDuration(requestResult.getTimeTaken());
        requestRun.setChangedParameterString(requestResult.getChangedParamsString());

        return requestRun;
    }

    private SecurityScanRun toScanRun(SecurityScanResult securityScanResult) {
        SecurityScanRun scanRun = new SecurityScanRun();
        scanRun.setName(securityScanResult.getSecurityScanName());
        scanRun.setStarted(new Date(securityScanResult.getTimeStamp()));
        scanRun.setDuration(securityScanResult.getTimeTaken());
        scanRun.setStatus(securityScanResult.getStatus().name());
        return scanRun;

    }

    /**
     * Fills in only the step-level fields; scan runs are added to the returned object afterwards
     * by afterStep.
     */
    private SecurityTestStepRun toStepRun(SecurityTestRunContext runContext, SecurityTestStepResult stepResult, TestStep testStep) {
        SecurityTestStepRun stepRun = new SecurityTestStepRun();
        stepRun.setExecutionId(runContext.getExecutionId());
        stepRun.setTestStepId(testStep.getId());
        stepRun.setTestStepName(testStep.getName());
        stepRun.setStarted(new Date(stepResult.getTimeStamp()));
        stepRun.setDuration(stepResult.getTimeTaken());
        stepRun.setStatus(stepResult.getStatus().name());
        return stepRun;
    }

    @Override
    public void afterRun(TestCaseRunner testRunner, SecurityTestRunContext runContext) {
        SecurityTest securityTest = ((SecurityTestRunner) testRunner).getSecurityTest();
        // Unregistering here means later runs of the same security test are not collected by this
        // instance.
        securityTest.removeSecurityTestRunListener(this);

        TestRunMetadata metadata = new TestRunMetadata();
        metadata.setModelItemId(securityTest.getId());
        metadata.setModelItemName(securityTest.getName());
        metadata.setType(TestRunType.SECURITY_TEST);
        // The status is stored as the enum constant name, which ModelItemRunMetaInfo later turns
        // back into a Status with valueOf.
        metadata.setStatus(testRunner.getStatus().name());
        metadata.setStarted(new Date(testRunner.getStartTime()));
        metadata.setDuration(testRunner.getTimeTaken());
        metadata.setExecutionId(runContext.getExecutionId());
        metadataRepository.add(metadata);
    }
}

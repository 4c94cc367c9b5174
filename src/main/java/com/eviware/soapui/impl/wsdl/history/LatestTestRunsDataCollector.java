/*
 * Listens to test case, test suite and project runs and writes their results into the run history.
 * After each test step it stores one history entry with step, test case and suite details,
 * messages and, for steps whose result is also a message exchange, headers and size-limited
 * content. The byte total used for limiting is shared through a TestRunSizeCounter kept in the run
 * context. When a test case, suite or project run ends, it writes one metadata row of the matching
 * type and unregisters itself from that item.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunContext;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.db.model.TestRunMetadata;
import com.welvitro.ready.db.model.TestRunType;
import com.welvitro.ready.db.model.TestStepRunHistoryEntry;
import com.welvitro.ready.db.repository.TestRunMetadataRepository;
import com.welvitro.ready.db.repository.TestStepRunHistoryEntryRepository;

import java.util.Date;

import javax.validation.constraints.NotNull;

/**
 * Collects all historical data.
 */
public class LatestTestRunsDataCollector extends TestRunListenerAdapter implements ProjectRunListener, TestSuiteRunListener {

    private TestStepRunHistoryEntryRepository historyEntryRepository;
    private TestRunMetadataRepository metadataRepository;
    private ContentLimiter contentLimiter = new ContentLimiter();

    public LatestTestRunsDataCollector(@NotNull TestStepRunHistoryEntryRepository historyEntryRepository,
                                       @NotNull TestRunMetadataRepository metadataRepository) {

        this.historyEntryRepository = historyEntryRepository;
        this.metadataRepository = metadataRepository;
    }

    @Override
    public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult stepResult) {

        TestStep testStep = runContext.getCurrentStep();
        // The cast requires the test case to be a WsdlTestCase, otherwise this throws
        // ClassCastException.
        String environment = ((WsdlTestCase) testStep.getTestCase()).getProject().getActiveEnvironment().getName();
        TestStepRunHistoryEntry.Builder builder = TestStepRunHistoryEntry.Builder.newInstance()
                .withExecutionId(runContext.getExecutionId())
                .withTestStepId(testStep.getId())
                .withTestStepName(testStep.getName())
                .withIconPath(UISupport.getIconPath(testStep.getIcon()))
                .withTestCaseId(testStep.getTestCase().getId())
                .withTestCaseName(testStep.getTestCase().getName())
                .withTestSuiteName(testStep.getTestCase().getTestSuite().getName())
                .withTimeStamp(stepResult.getTimeStamp())
                .withDuration(stepResult.getTimeTaken())
                .withStatus(stepResult.getStatus().name())
                .withEnvironment(environment);

        for (String message : stepResult.getMessages()) {
            builder.withMessage(message);
        }
        // Only results that also implement MessageExchange get content and headers; other steps
        // keep just their status, timing and messages.
        if (stepResult instanceof MessageExchange) {
            MessageExchange messageExchange = (MessageExchange) stepResult;
            // The request is counted before the response is limited, so the response is checked
            // against a total that already includes the request.
            builder.withRequestContent(limitContent(runContext, messageExchange.getRequestContent()));
            builder.withResponseContent(limitContent(runContext, messageExchange.getResponseContent()));

            builder.withRequestHeaders(messageExchange.getRequestHeaders()).
                    withResponseHeaders(messageExchange.getResponseHeaders());
        }
        TestStepRunHistoryEntry historyEntry = builder.build();
        // Both properties are cast directly; a value of another type throws ClassCastException.
        Integer recentTestRunsLimit = (Integer) runContext.getProperty("RecentTestRunsLimit");
        String projectId = (String) runContext.getProperty("StartedByModelItemId");
        historyEntryRepository.addWithLimit(historyEntry, recentTestRunsLimit, projectId);
    }

    /**
     * Limits one body against the counter shared in the context and adds the kept length to it.
     * For example, with a total of 500 and 200 bytes returned, the counter becomes 700.
     */
    private byte[] limitContent(TestCaseRunContext context, String content) {
        // The context must hold a TestRunSizeCounter under this key; the cast and the getTotalSize
        // call do not handle anything else.
        TestRunSizeCounter sizeCounter = (TestRunSizeCounter) context.getProperty("RunSizeCounter");
        byte[] contentBytes = contentLimiter.replaceContentIfLimitsExceeded(content, sizeCounter.getTotalSize());
        if (contentBytes != null) {
            sizeCounter.increaseCountBy(contentBytes.length);
        }
        return contentBytes;
    }

    @Override
    public void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {

        // Removing the listener from the test case means it is no longer called for later runs of
        // that test case.
        runContext.getTestCase().removeTestRunListener(this);
        saveRunMetadata(runContext, testRunner, testRunner.getTestCase().getId(), testRunner.getTestCase().getName(),
                TestRunType.TEST_CASE);
    }

    /**
     * The before and per-child callbacks for suites and projects do nothing; metadata is written
     * only once the whole run has ended.
     */
    @Override
    public void beforeRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {

    }

    @Override
    public void afterRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {
        saveRunMetadata(runContext, testRunner, testRunner.getTestSuite().getId(), testRunner.getTestSuite().getName(),
                TestRunType.TEST_SUITE);
        testRunner.getTestSuite().removeTestSuiteRunListener(this);
    }

    @Override
    public void beforeTestCase(TestSuiteRunner testSuiteRunner, TestSuiteRunContext runContext, TestCase testCase) {
    }

    @Override
    public void afterTestCase(TestSuiteRunner testSuiteRunner, TestSuiteRunContext runContext, TestCaseRunner testRunner) {

    }

    @Override
    public void beforeRun(ProjectRunner testRunner, ProjectRunContext runContext) {

    }

    @Override
    public void afterRun(ProjectRunner testRunner, ProjectRunContext runContext) {
        saveRunMetadata(runContext, testRunner, testRunner.getProject().getId(), testRunner.getProject().getName(),
                TestRunType.PROJECT);
        // The cast requires the run context's project to be a WsdlProjectPro; any other project
        // throws ClassCastException.
        WsdlProjectPro project = (WsdlProjectPro) runContext.getProject();
        project.removeProjectRunListener(this);

    }

    @Override
    public void beforeTestSuite(ProjectRunner testRunner, ProjectRunContext runContext, TestSuite testSuite) {
    }

    @Override
    public void afterTestSuite(ProjectRunner testRunner, ProjectRunContext runContext, TestSuiteRunner testSuiteRunner) {


    }

    /**
     * Shared by all three afterRun methods; only the model item id, name and type vary, while
     * status, start and duration come from the runner.
     */
    private void saveRunMetadata(TestRunContext runContext, TestRunner testRunner, String modelItemId, String modelItemName,
                                 TestRunType type) {

        TestRunMetadata metadata = new TestRunMetadata();
        metadata.setModelItemId(modelItemId);
        metadata.setModelItemName(modelItemName);
        metadata.setType(type);
        metadata.setStatus(testRunner.getStatus().name());
        // The start time is read as milliseconds since the epoch.
        metadata.setStarted(new Date(testRunner.getStartTime()));
        metadata.setDuration(testRunner.getTimeTaken());
        metadata.setExecutionId(runContext.getExecutionId());
        metadataRepository.add(metadata);
    }
}

/*
 * Listens for test run history updates and, on each one, attaches the four injected history
 * repositories to every open project in the workspace. The repositories come in once through
 * constructor injection, and the same instances are shared by all projects. Projects that are not
 * WsdlProjectPro are passed over. A later message sets the same repositories again on every
 * matching project, including ones opened since the last message.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.project.Project;
import com.google.inject.Inject;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.event.TestRunHistoryUpdatedMessage;
import com.welvitro.ready.db.repository.SecurityTestStepRunRepository;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;
import com.welvitro.ready.db.repository.TestRunMetadataRepository;
import com.welvitro.ready.db.repository.TestStepRunHistoryEntryRepository;

import java.util.List;

import net.engio.mbassy.listener.Handler;

@ReadyApiEventHandler
public class TestHistoryRepositoryInjector {

    private final TestRunHistoryEntryRepository historyEntryRepository;
    private final TestStepRunHistoryEntryRepository stepRunHistoryRepository;
    private final SecurityTestStepRunRepository securityStepRunRepository;
    private final TestRunMetadataRepository runMetadataRepository;

    @Inject
    public TestHistoryRepositoryInjector(TestRunHistoryEntryRepository historyEntryRepository,
                                         TestStepRunHistoryEntryRepository stepRunHistoryRepository,
                                         SecurityTestStepRunRepository securityStepRunRepository,
                                         TestRunMetadataRepository runMetadataRepository)
    {
        this.historyEntryRepository = historyEntryRepository;
        this.stepRunHistoryRepository = stepRunHistoryRepository;
        this.securityStepRunRepository = securityStepRunRepository;
        this.runMetadataRepository = runMetadataRepository;
    }

    /**
     * Invoked by the event bus for each TestRunHistoryUpdatedMessage; the message content is not
     * read, it only triggers re-attachment.
     */
    @Handler
    public void handleMessage(TestRunHistoryUpdatedMessage message) {
        // The double cast through a raw List lets the workspace's project list be walked as
        // Project; only WsdlProjectPro instances have the repository setters used here.
        for(Project project : (List<Project>)(List) SoapUI.getWorkspace().getProjectList()) {
            if(project instanceof WsdlProjectPro) {
                ((WsdlProjectPro)project).setTestRunHistoryRepository(historyEntryRepository);
                ((WsdlProjectPro)project).setTestStepRunHistoryEntryRepository(stepRunHistoryRepository);
                ((WsdlProjectPro)project).setSecurityTestStepRunRepository(securityStepRunRepository);
                ((WsdlProjectPro)project).setTestRunMetadataRepository(runMetadataRepository);
            }
        }
    }
}

/*
 * Collects project runs keyed by execution id, creating each one from the first test case run that
 * carries its id.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.welvitro.ready.db.model.TestRunMetadata;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A collection of all test runs in the history of a project.
 */
public class ProjectRunHistory implements ModelItemRunHistory<ProjectRun> {

    /**
     * Keeps executions in the order they were first added.
     */
    private Map<String, ProjectRun> runs;

    public ProjectRunHistory() {
        runs = new LinkedHashMap<String, ProjectRun>();
    }

    @Override
    public Collection<ProjectRun> getTestRuns() {
        // Returns the map's live values view rather than a copy.
        return runs.values();
    }

    @Override
    public ProjectRun getTestRun(String executionId) {
        return runs.get(executionId);
    }

    @Override
    public void addTestCaseRun(TestRunMetadata projectRunMetadata, TestRunMetadata testSuiteRunMetadata, TestCaseRun tcr) {
        ProjectRun run = runs.get(tcr.getExecutionId());
        if (run == null) {
            // Only the first call for an execution id uses projectRunMetadata; later calls ignore
            // it. If that metadata has a different execution id from the test case run,
            // ProjectRun.addTestCaseRun throws.
            run = new ProjectRun(projectRunMetadata, tcr.getRunName(), tcr.isBaseline());
            runs.put(tcr.getExecutionId(), run);
        }
        run.addTestCaseRun(tcr, testSuiteRunMetadata);
    }
}

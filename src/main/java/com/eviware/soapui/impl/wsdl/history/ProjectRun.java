/*
 * Groups the test case runs of one project execution into test suite runs. Suites are keyed by
 * name and kept in the order their first test case run arrived.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.welvitro.ready.db.model.TestRunMetadata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds all test case and test suite runs of a project run.
 */
public class ProjectRun extends ModelItemRunMetaInfo {


    /**
     * Keyed by test suite name, so two suites that share a name are merged into one TestSuiteRun.
     */
    private Map<String, TestSuiteRun> testSuiteRuns;

    public ProjectRun(TestRunMetadata metadata, String runName, boolean baseline) {
        super(metadata, runName, baseline);
        testSuiteRuns = new LinkedHashMap<String, TestSuiteRun>();
    }

    public List<TestSuiteRun> getTestSuiteRuns() {
        // Returns a new list, so changing it does not affect this run.
        return new ArrayList<TestSuiteRun>(testSuiteRuns.values());
    }

    /**
     * Adds a test case run.
     */
    public void addTestCaseRun(TestCaseRun tcr, TestRunMetadata testSuiteMetadata) {
        // Every test case run must share this project run's execution id; a mismatch throws
        // IllegalStateException instead of being stored.
        if (!getExecutionId().equals(tcr.getExecutionId())) {
            throw new IllegalStateException("Test case run with execution id: " + tcr.getExecutionId() + " doesn't belong to project run with execution id: " + getExecutionId());
        }
        TestSuiteRun run = testSuiteRuns.get(testSuiteMetadata.getModelItemName());
        if (run == null) {
            // A new suite run takes its run name and baseline flag from the first test case run
            // added for that suite.
            run = new TestSuiteRun(testSuiteMetadata, tcr.getRunName(), tcr.isBaseline());
            testSuiteRuns.put(run.getModelItemName(), run);
        }
        run.addTestCaseRun(tcr);
    }

}

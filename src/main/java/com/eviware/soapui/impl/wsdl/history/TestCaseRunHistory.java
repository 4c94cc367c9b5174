/*
 * Collects the runs of one test case, keyed by execution id and kept in insertion order by the
 * LinkedHashMap. addTestCaseRun accepts a run only if it belongs to this test case and its
 * execution id is not yet present, so each execution id maps to exactly one run. The two metadata
 * arguments are not read here.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.welvitro.ready.db.model.TestRunMetadata;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class TestCaseRunHistory implements ModelItemRunHistory<TestCaseRun> {
    private String testCaseId;
    private Map<String, TestCaseRun> runs = new LinkedHashMap<>();

    public TestCaseRunHistory(String testCaseId) {
        this.testCaseId = testCaseId;
    }

    @Override
    public Collection<TestCaseRun> getTestRuns() {
        // A view backed by the map, iterated in the order runs were added.
        return runs.values();
    }

    @Override
    public TestCaseRun getTestRun(String executionId) {
        return runs.get(executionId);
    }

    @Override
    public void addTestCaseRun(TestRunMetadata caseMetadata, TestRunMetadata suiteMetadata, TestCaseRun testCaseRun) {
        // Rejects runs of any other test case before the duplicate check or the insert.
        if (!testCaseId.equals(testCaseRun.getModelItemId())) {
            throw new IllegalStateException("Test case run with test case id :" + testCaseRun.getModelItemId() + " doesn't"
                    + " belong to test case run history with " +
                    "test case id: " + testCaseId);
        }

        // A second run with an existing execution id throws instead of replacing the stored run.
        if ((runs.get(testCaseRun.getExecutionId()) != null)) {
            throw new IllegalStateException("Test case run already exists with execution id: " + testCaseRun.getExecutionId());
        }

        runs.put(testCaseRun.getExecutionId(), testCaseRun);
    }
}

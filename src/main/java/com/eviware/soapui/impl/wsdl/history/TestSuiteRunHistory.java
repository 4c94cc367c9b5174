/*
 * Builds suite runs lazily from case runs, keyed by execution id in insertion order. The first
 * case run seen for an execution id creates a TestSuiteRun from the suite metadata and that case's
 * baseline flag, and later case runs with the same id join it.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.welvitro.ready.db.model.TestRunMetadata;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class TestSuiteRunHistory implements ModelItemRunHistory<TestSuiteRun> {
    private Map<String, TestSuiteRun> runs = new LinkedHashMap<>();

    @Override
    public Collection<TestSuiteRun> getTestRuns() {
        return runs.values();
    }

    @Override
    public TestSuiteRun getTestRun(String executionId) {
        return runs.get(executionId);
    }

    @Override
    public void addTestCaseRun(TestRunMetadata caseMetadata, TestRunMetadata suiteMetadata, TestCaseRun testCaseRun) {
        String id = testCaseRun.getExecutionId();

        // For example, two case runs with execution id e1 produce one suite run holding both
        // cases.
        if (runs.get(id) == null) {
            runs.put(id, new TestSuiteRun(suiteMetadata, testCaseRun.getRunName(), testCaseRun.isBaseline()));
        }

        // The created suite run takes the case's execution id from the suite metadata, so this add
        // passes its id check only when the two match.
        runs.get(id).addTestCaseRun(testCaseRun);
    }
}

/*
 * Groups the test case runs of one suite execution. addTestCaseRun accepts only case runs whose
 * execution id equals this suite run's, so every case in the list belongs to the same execution.
 * Cases are kept in the order they were added.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.welvitro.ready.db.model.TestRunMetadata;

import java.util.ArrayList;
import java.util.List;

public class TestSuiteRun extends ModelItemRunMetaInfo {
    private List<TestCaseRun> testCaseRuns = new ArrayList<>();

    public TestSuiteRun(TestRunMetadata metaInfo, String modelItemId, boolean baseline) {
        super(metaInfo, modelItemId, baseline);
    }

    public void addTestCaseRun(TestCaseRun testCaseRun) {
        // A case run from another execution throws before being added.
        if (!this.getExecutionId().equals(testCaseRun.getExecutionId())) {
            throw new IllegalStateException("Test case run with execution id: " + testCaseRun.getExecutionId()     +
                    " doesn't belong to test suite run with execution id: " + this.getExecutionId());
        }

        testCaseRuns.add(testCaseRun);
    }

    public List<TestCaseRun> getTestCaseRuns() {
        return testCaseRuns;
    }
}

/*
 * Holds one recorded test case execution: run metadata kept by the superclass, the number of
 * configured test steps and an ordered list of step run exchanges. Step runs can only be added
 * under this run's own execution id.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.welvitro.ready.db.model.TestRunMetadata;

import java.util.ArrayList;
import java.util.List;

public class TestCaseRun extends ModelItemRunMetaInfo {
    /**
     * Keeps insertion order; the getter hands out this live list rather than a copy.
     */
    private List<TestStepHistoryMessageExchange> testStepRuns = new ArrayList<>();
    private long testStepsConfigured;

    public TestCaseRun(TestRunMetadata metaInfo, String modelItemId, boolean baseline) {
        super(metaInfo, modelItemId, baseline);
    }

    public void setTestStepsConfigured(long testStepsConfigured) {
        this.testStepsConfigured = testStepsConfigured;
    }

    public void addTestStepRun(String executionId, TestStepHistoryMessageExchange testStepRun) {
        // A mismatched id throws before anything is added, so every stored step run shares this
        // run's execution id.
        if (!this.getExecutionId().equals(executionId)) {
            throw new IllegalStateException("Test step run with execution id: " + executionId + " doesn't belong to " +
                    "execution id: " + this.getExecutionId());
        }

        testStepRuns.add(testStepRun);
    }

    public List<TestStepHistoryMessageExchange> getTestStepRuns() {
        return testStepRuns;
    }

    public long getTestStepsConfigured() {
        return testStepsConfigured;
    }
}

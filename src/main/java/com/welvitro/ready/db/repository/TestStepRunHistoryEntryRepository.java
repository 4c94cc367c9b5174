package com.welvitro.ready.db.repository;

import com.welvitro.ready.db.model.TestStepRunHistoryEntry;

import java.util.List;

/**
 * Where the run history keeps the runs of test steps, with their requests and responses.
 */
public interface TestStepRunHistoryEntryRepository {

    /**
     * Adds the step run, keeping the step runs of no more than the given number of recent executions started by the
     * model item (no limit when it is null).
     */
    void addWithLimit(TestStepRunHistoryEntry entry, Integer recentTestRunsLimit, String startedByModelItemId);

    /**
     * The step runs of the execution in the order they ran; without their messages, headers and contents unless
     * withContent is set.
     */
    List<TestStepRunHistoryEntry> findByExecutionId(String executionId, boolean withContent);

    /**
     * Removes the step runs of the execution.
     */
    void deleteRun(String executionId);
}

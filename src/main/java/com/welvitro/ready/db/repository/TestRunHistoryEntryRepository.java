package com.welvitro.ready.db.repository;

import com.welvitro.ready.db.model.TestRunHistoryEntry;

import java.util.List;

/**
 * Where the run history keeps its finished test runs.
 */
public interface TestRunHistoryEntryRepository {

    void add(TestRunHistoryEntry entry);

    /**
     * Stores the changed name of the run.
     */
    void update(TestRunHistoryEntry entry);

    TestRunHistoryEntry findByModelItemAndExecutionId(String modelItemId, String executionId);

    /**
     * The run of the model item marked as baseline, or null when it has none.
     */
    TestRunHistoryEntry findBaseline(String modelItemId);

    /**
     * Makes the run the only baseline run of its model item.
     */
    void setAsBaseline(TestRunHistoryEntry entry);

    /**
     * Keeps the run forever: it is archived and no longer counted among the recent runs.
     */
    void saveForever(TestRunHistoryEntry entry);

    /**
     * The archived runs of the model item, the latest first.
     */
    List<TestRunHistoryEntry> findArchivedRuns(String modelItemId);

    /**
     * The recent (not archived) runs of the model item, the latest first, at most limit of them (all when limit is
     * null). When withStepRunsOnly is set, only runs whose step runs are still stored are returned.
     */
    List<TestRunHistoryEntry> findLatestNonArchivedRuns(String modelItemId, Integer limit, boolean withStepRunsOnly);
}

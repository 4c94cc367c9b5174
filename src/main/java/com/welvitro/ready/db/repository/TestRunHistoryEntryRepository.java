package com.welvitro.ready.db.repository;

import com.welvitro.ready.db.model.TestRunHistoryEntry;

/**
 * Where the run history keeps its finished test runs.
 */
public interface TestRunHistoryEntryRepository {

    void add(TestRunHistoryEntry entry);
}

package com.welvitro.ready.db.h2;

import com.google.inject.Inject;
import com.welvitro.ready.db.model.TestRunHistoryEntry;
import com.welvitro.ready.db.model.TestRunType;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

/**
 * Keeps the finished test runs in the TEST_RUN_HISTORY table.
 */
public class H2TestRunHistoryEntryRepository extends H2Repository implements TestRunHistoryEntryRepository {
    private static final String SELECT = "SELECT * FROM TEST_RUN_HISTORY H WHERE ";
    private static final String LATEST_FIRST = " ORDER BY H.STARTED DESC, H.ID DESC";

    @Inject
    public H2TestRunHistoryEntryRepository(DataSource dataSource) {
        super(dataSource);
    }

    @Override
    public void add(TestRunHistoryEntry entry) {
        update("INSERT INTO TEST_RUN_HISTORY (PROJECT_ID, NAME, MODEL_ITEM_ID, TYPE, EXECUTION_ID, STARTED, DURATION,"
                        + " ENVIRONMENT, STEPS_CONFIGURED, ASSERTIONS_CONFIGURED, STEPS_RUN, ASSERTIONS_RUN,"
                        + " ASSERTIONS_FAILED, STOP_REASON, BASELINE, ARCHIVED) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                        + " ?, ?, ?)", entry.getProjectId(), entry.getName(), entry.getModelItemId(), entry.getType(),
                entry.getExecutionId(), toTimestamp(entry.getStarted()), entry.getDuration(), entry.getEnvironment(),
                entry.getTestStepsConfigured(), entry.getAssertionsConfigured(), entry.getTestStepsRun(),
                entry.getAssertionsRun(), entry.getAssertionsFailed(), entry.getStopReason(), entry.isBaseline(),
                entry.isArchived());
    }

    @Override
    public void update(TestRunHistoryEntry entry) {
        update("UPDATE TEST_RUN_HISTORY SET NAME = ?, BASELINE = ?, ARCHIVED = ? WHERE MODEL_ITEM_ID = ? AND EXECUTION_ID = ?",
                entry.getName(), entry.isBaseline(), entry.isArchived(), entry.getModelItemId(), entry.getExecutionId());
    }

    @Override
    public TestRunHistoryEntry findByModelItemAndExecutionId(String modelItemId, String executionId) {
        return queryFirst(SELECT + "H.MODEL_ITEM_ID = ? AND H.EXECUTION_ID = ?", H2TestRunHistoryEntryRepository::toEntry,
                modelItemId, executionId);
    }

    @Override
    public TestRunHistoryEntry findBaseline(String modelItemId) {
        return queryFirst(SELECT + "H.MODEL_ITEM_ID = ? AND H.BASELINE" + LATEST_FIRST,
                H2TestRunHistoryEntryRepository::toEntry, modelItemId);
    }

    @Override
    public void setAsBaseline(TestRunHistoryEntry entry) {
        update("UPDATE TEST_RUN_HISTORY SET BASELINE = FALSE WHERE MODEL_ITEM_ID = ?", entry.getModelItemId());
        entry.setBaseline(true);
        update(entry);
    }

    @Override
    public void saveForever(TestRunHistoryEntry entry) {
        entry.setArchived(true);
        update(entry);
    }

    @Override
    public List<TestRunHistoryEntry> findArchivedRuns(String modelItemId) {
        return query(SELECT + "H.MODEL_ITEM_ID = ? AND H.ARCHIVED" + LATEST_FIRST,
                H2TestRunHistoryEntryRepository::toEntry, modelItemId);
    }

    @Override
    public List<TestRunHistoryEntry> findLatestNonArchivedRuns(String modelItemId, Integer limit,
                                                               boolean withStepRunsOnly) {
        String stepRunsKept = withStepRunsOnly
                ? " AND (EXISTS (SELECT 1 FROM TEST_STEP_RUN S WHERE S.EXECUTION_ID = H.EXECUTION_ID)"
                + " OR EXISTS (SELECT 1 FROM SECURITY_STEP_RUN S WHERE S.EXECUTION_ID = H.EXECUTION_ID))"
                : "";
        String sql = SELECT + "H.MODEL_ITEM_ID = ? AND NOT H.ARCHIVED" + stepRunsKept + LATEST_FIRST;
        return limit == null ? query(sql, H2TestRunHistoryEntryRepository::toEntry, modelItemId)
                : query(sql + " LIMIT ?", H2TestRunHistoryEntryRepository::toEntry, modelItemId, limit);
    }

    private static TestRunHistoryEntry toEntry(ResultSet row) throws SQLException {
        TestRunHistoryEntry entry = new TestRunHistoryEntry();
        entry.setProjectId(row.getString("PROJECT_ID"));
        entry.setName(row.getString("NAME"));
        entry.setModelItemId(row.getString("MODEL_ITEM_ID"));
        String type = row.getString("TYPE");
        entry.setType(type == null ? null : TestRunType.valueOf(type));
        entry.setExecutionId(row.getString("EXECUTION_ID"));
        entry.setStarted(toDate(row.getTimestamp("STARTED")));
        entry.setDuration(row.getLong("DURATION"));
        entry.setEnvironment(row.getString("ENVIRONMENT"));
        entry.setTestStepsConfigured(row.getInt("STEPS_CONFIGURED"));
        entry.setAssertionsConfigured(row.getInt("ASSERTIONS_CONFIGURED"));
        entry.setTestStepsRun(row.getLong("STEPS_RUN"));
        entry.setAssertionsRun(row.getLong("ASSERTIONS_RUN"));
        entry.setAssertionsFailed(row.getLong("ASSERTIONS_FAILED"));
        entry.setStopReason(row.getString("STOP_REASON"));
        entry.setBaseline(row.getBoolean("BASELINE"));
        entry.setArchived(row.getBoolean("ARCHIVED"));
        return entry;
    }
}

package com.welvitro.ready.db.h2;

import com.google.inject.Inject;
import com.welvitro.ready.db.model.SecurityScanRequestRun;
import com.welvitro.ready.db.model.SecurityScanRun;
import com.welvitro.ready.db.model.SecurityTestStepRun;
import com.welvitro.ready.db.model.TestStepRunHistoryEntry;
import com.welvitro.ready.db.repository.SecurityTestStepRunRepository;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

/**
 * Keeps the security scans run on test steps in SECURITY_STEP_RUN, SECURITY_SCAN_RUN and SECURITY_SCAN_REQUEST_RUN;
 * the step run each scan request made goes to TEST_STEP_RUN.
 */
public class H2SecurityTestStepRunRepository extends H2Repository implements SecurityTestStepRunRepository {

    @Inject
    public H2SecurityTestStepRunRepository(DataSource dataSource) {
        super(dataSource);
    }

    @Override
    public void addWithLimit(SecurityTestStepRun stepRun, Integer recentTestRunsLimit, String projectId) {
        inConnection(connection -> {
            long stepRunId = update(connection, "INSERT INTO SECURITY_STEP_RUN (EXECUTION_ID, STARTED_BY, TEST_STEP_ID,"
                            + " TEST_STEP_NAME, STARTED, DURATION, STATUS) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    stepRun.getExecutionId(), projectId, stepRun.getTestStepId(), stepRun.getTestStepName(),
                    toTimestamp(stepRun.getStarted()), stepRun.getDuration(), stepRun.getStatus());
            stepRun.setId(stepRunId);
            for (SecurityScanRun scanRun : stepRun.getSecurityScanRuns()) {
                long scanRunId = update(connection, "INSERT INTO SECURITY_SCAN_RUN (STEP_RUN_ID, NAME, STARTED, DURATION,"
                                + " STATUS) VALUES (?, ?, ?, ?, ?)", stepRunId, scanRun.getName(),
                        toTimestamp(scanRun.getStarted()), scanRun.getDuration(), scanRun.getStatus());
                for (SecurityScanRequestRun requestRun : scanRun.getScanRequestRuns()) {
                    long requestRunId = update(connection, "INSERT INTO SECURITY_SCAN_REQUEST_RUN (SCAN_RUN_ID, STATUS,"
                                    + " STARTED, DURATION, CHANGED_PARAMETERS) VALUES (?, ?, ?, ?, ?)", scanRunId,
                            requestRun.getStatus(), toTimestamp(requestRun.getStarted()), requestRun.getDuration(),
                            requestRun.getChangedParameterString());
                    if (requestRun.getTestStepRunHistoryEntry() != null) {
                        H2TestStepRunHistoryEntryRepository.insert(connection, requestRun.getTestStepRunHistoryEntry(),
                                projectId, requestRunId);
                    }
                }
            }
            deleteExecutionsBeyondLimit(connection, "SECURITY_STEP_RUN", projectId, recentTestRunsLimit,
                    H2SecurityTestStepRunRepository::delete);
            return null;
        });
    }

    @Override
    public List<SecurityTestStepRun> findByExecutionId(String executionId) {
        return inConnection(connection -> {
            List<SecurityTestStepRun> stepRuns = query(connection, "SELECT * FROM SECURITY_STEP_RUN WHERE EXECUTION_ID = ?"
                    + " ORDER BY ID", row -> {
                SecurityTestStepRun stepRun = new SecurityTestStepRun();
                stepRun.setId(row.getLong("ID"));
                stepRun.setExecutionId(row.getString("EXECUTION_ID"));
                stepRun.setTestStepId(row.getString("TEST_STEP_ID"));
                stepRun.setTestStepName(row.getString("TEST_STEP_NAME"));
                stepRun.setStarted(toDate(row.getTimestamp("STARTED")));
                stepRun.setDuration(row.getLong("DURATION"));
                stepRun.setStatus(row.getString("STATUS"));
                return stepRun;
            }, executionId);
            for (SecurityTestStepRun stepRun : stepRuns) {
                addScanRuns(connection, stepRun);
            }
            return stepRuns;
        });
    }

    private static void addScanRuns(Connection connection, SecurityTestStepRun stepRun) throws SQLException {
        List<Long> scanRunIds = query(connection, "SELECT ID FROM SECURITY_SCAN_RUN WHERE STEP_RUN_ID = ? ORDER BY ID",
                row -> row.getLong(1), stepRun.getId());
        for (Long scanRunId : scanRunIds) {
            SecurityScanRun scanRun = query(connection, "SELECT * FROM SECURITY_SCAN_RUN WHERE ID = ?", row -> {
                SecurityScanRun run = new SecurityScanRun();
                run.setName(row.getString("NAME"));
                run.setStarted(toDate(row.getTimestamp("STARTED")));
                run.setDuration(row.getLong("DURATION"));
                run.setStatus(row.getString("STATUS"));
                return run;
            }, scanRunId).get(0);
            List<Long> requestRunIds = query(connection, "SELECT ID FROM SECURITY_SCAN_REQUEST_RUN WHERE SCAN_RUN_ID = ?"
                    + " ORDER BY ID", row -> row.getLong(1), scanRunId);
            for (Long requestRunId : requestRunIds) {
                SecurityScanRequestRun requestRun = query(connection, "SELECT * FROM SECURITY_SCAN_REQUEST_RUN WHERE ID = ?",
                        row -> {
                            SecurityScanRequestRun run = new SecurityScanRequestRun();
                            run.setStatus(row.getString("STATUS"));
                            run.setStarted(toDate(row.getTimestamp("STARTED")));
                            run.setDuration(row.getLong("DURATION"));
                            run.setChangedParameterString(row.getString("CHANGED_PARAMETERS"));
                            return run;
                        }, requestRunId).get(0);
                List<TestStepRunHistoryEntry> entries = H2TestStepRunHistoryEntryRepository.read(connection,
                        "SCAN_REQUEST_ID = ?", true, requestRunId);
                requestRun.setTestStepRunHistoryEntry(entries.isEmpty() ? null : entries.get(0));
                scanRun.addSecurityScanRequestRun(requestRun);
            }
            stepRun.addSecurityScanRun(scanRun);
        }
    }

    @Override
    public void deleteRun(String executionId) {
        inConnection(connection -> {
            delete(connection, executionId);
            return null;
        });
    }

    private static void delete(Connection connection, String executionId) throws SQLException {
        String requestRuns = "SELECT R.ID FROM SECURITY_SCAN_REQUEST_RUN R JOIN SECURITY_SCAN_RUN S ON R.SCAN_RUN_ID = S.ID"
                + " JOIN SECURITY_STEP_RUN T ON S.STEP_RUN_ID = T.ID WHERE T.EXECUTION_ID = ?";
        update(connection, "DELETE FROM TEST_STEP_RUN_MESSAGE WHERE STEP_RUN_ID IN (SELECT ID FROM TEST_STEP_RUN"
                + " WHERE SCAN_REQUEST_ID IN (" + requestRuns + "))", executionId);
        update(connection, "DELETE FROM TEST_STEP_RUN WHERE SCAN_REQUEST_ID IN (" + requestRuns + ")", executionId);
        update(connection, "DELETE FROM SECURITY_SCAN_REQUEST_RUN WHERE ID IN (" + requestRuns + ")", executionId);
        update(connection, "DELETE FROM SECURITY_SCAN_RUN WHERE STEP_RUN_ID IN (SELECT ID FROM SECURITY_STEP_RUN"
                + " WHERE EXECUTION_ID = ?)", executionId);
        update(connection, "DELETE FROM SECURITY_STEP_RUN WHERE EXECUTION_ID = ?", executionId);
    }
}

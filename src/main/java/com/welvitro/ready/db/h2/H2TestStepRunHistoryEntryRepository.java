package com.welvitro.ready.db.h2;

import com.eviware.soapui.support.types.StringToStringsMap;
import com.google.inject.Inject;
import com.welvitro.ready.db.model.TestStepRunHistoryEntry;
import com.welvitro.ready.db.model.TestStepRunMessage;
import com.welvitro.ready.db.repository.TestStepRunHistoryEntryRepository;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

/**
 * Keeps the runs of test steps in the TEST_STEP_RUN table and their messages in TEST_STEP_RUN_MESSAGE. The step runs
 * of security scan requests are kept there too, marked with the scan request they belong to.
 */
public class H2TestStepRunHistoryEntryRepository extends H2Repository implements TestStepRunHistoryEntryRepository {

    @Inject
    public H2TestStepRunHistoryEntryRepository(DataSource dataSource) {
        super(dataSource);
    }

    @Override
    public void addWithLimit(TestStepRunHistoryEntry entry, Integer recentTestRunsLimit, String startedByModelItemId) {
        inConnection(connection -> {
            insert(connection, entry, startedByModelItemId, null);
            deleteExecutionsBeyondLimit(connection, "TEST_STEP_RUN", startedByModelItemId, recentTestRunsLimit,
                    H2TestStepRunHistoryEntryRepository::delete);
            return null;
        });
    }

    @Override
    public List<TestStepRunHistoryEntry> findByExecutionId(String executionId, boolean withContent) {
        return inConnection(connection -> read(connection, "EXECUTION_ID = ? AND SCAN_REQUEST_ID IS NULL", withContent,
                executionId));
    }

    @Override
    public void deleteRun(String executionId) {
        inConnection(connection -> {
            delete(connection, executionId);
            return null;
        });
    }

    private static void delete(Connection connection, String executionId) throws SQLException {
        update(connection, "DELETE FROM TEST_STEP_RUN_MESSAGE WHERE STEP_RUN_ID IN (SELECT ID FROM TEST_STEP_RUN"
                + " WHERE EXECUTION_ID = ? AND SCAN_REQUEST_ID IS NULL)", executionId);
        update(connection, "DELETE FROM TEST_STEP_RUN WHERE EXECUTION_ID = ? AND SCAN_REQUEST_ID IS NULL", executionId);
    }

    static void insert(Connection connection, TestStepRunHistoryEntry entry, String startedBy, Long scanRequestId)
            throws SQLException {
        long id = update(connection, "INSERT INTO TEST_STEP_RUN (EXECUTION_ID, STARTED_BY, TEST_STEP_ID, TEST_STEP_NAME,"
                        + " ICON_PATH, TEST_CASE_ID, TEST_CASE_NAME, TEST_SUITE_NAME, TIME_STAMP, DURATION, STATUS,"
                        + " ENVIRONMENT, REQUEST_HEADERS, RESPONSE_HEADERS, REQUEST_CONTENT, RESPONSE_CONTENT,"
                        + " SCAN_REQUEST_ID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                entry.getExecutionId(), startedBy, entry.getTestStepId(), entry.getTestStepName(), entry.getIconPath(),
                entry.getTestCaseId(), entry.getTestCaseName(), entry.getTestSuiteName(),
                entry.getStarted() == null ? 0L : entry.getStarted().getTime(), entry.getDuration(), entry.getStatus(),
                entry.getEnvironment(), headersToText(entry.getRequestHeaders()),
                headersToText(entry.getResponseHeaders()), entry.getRequestContent(), entry.getResponseContent(),
                scanRequestId);
        for (TestStepRunMessage message : entry.getTestStepRunMessages()) {
            update(connection, "INSERT INTO TEST_STEP_RUN_MESSAGE (STEP_RUN_ID, MESSAGE, TYPE) VALUES (?, ?, ?)", id,
                    message.getMessage(), message.getType());
        }
    }

    /**
     * The step runs matching the condition on TEST_STEP_RUN, in the order they were stored.
     */
    static List<TestStepRunHistoryEntry> read(final Connection connection, String condition, final boolean withContent,
                                              Object... parameters) throws SQLException {
        return query(connection, "SELECT * FROM TEST_STEP_RUN WHERE " + condition + " ORDER BY ID", row -> {
            TestStepRunHistoryEntry.Builder builder = TestStepRunHistoryEntry.Builder.newInstance()
                    .withExecutionId(row.getString("EXECUTION_ID"))
                    .withTestStepId(row.getString("TEST_STEP_ID"))
                    .withTestStepName(row.getString("TEST_STEP_NAME"))
                    .withIconPath(row.getString("ICON_PATH"))
                    .withTestCaseId(row.getString("TEST_CASE_ID"))
                    .withTestCaseName(row.getString("TEST_CASE_NAME"))
                    .withTestSuiteName(row.getString("TEST_SUITE_NAME"))
                    .withTimeStamp(row.getLong("TIME_STAMP"))
                    .withDuration(row.getLong("DURATION"))
                    .withStatus(row.getString("STATUS"))
                    .withEnvironment(row.getString("ENVIRONMENT"));
            if (withContent) {
                builder.withRequestHeaders(textToHeaders(row.getString("REQUEST_HEADERS")))
                        .withResponseHeaders(textToHeaders(row.getString("RESPONSE_HEADERS")))
                        .withRequestContent(row.getBytes("REQUEST_CONTENT"))
                        .withResponseContent(row.getBytes("RESPONSE_CONTENT"));
                for (String[] message : query(connection, "SELECT MESSAGE, TYPE FROM TEST_STEP_RUN_MESSAGE"
                                + " WHERE STEP_RUN_ID = ? ORDER BY ID",
                        (ResultSet messageRow) -> new String[]{messageRow.getString(1), messageRow.getString(2)},
                        row.getLong("ID"))) {
                    builder.withMessage(message[0], message[1]);
                }
            }
            return builder.build();
        }, parameters);
    }

    private static String headersToText(StringToStringsMap headers) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            for (String value : header.getValue()) {
                text.append(header.getKey()).append(": ").append(value).append('\n');
            }
        }
        return text.toString();
    }

    private static StringToStringsMap textToHeaders(String text) {
        StringToStringsMap headers = new StringToStringsMap();
        if (text != null) {
            for (String line : text.split("\n")) {
                int colon = line.indexOf(": ");
                if (colon > 0) {
                    headers.add(line.substring(0, colon), line.substring(colon + 2));
                }
            }
        }
        return headers;
    }
}

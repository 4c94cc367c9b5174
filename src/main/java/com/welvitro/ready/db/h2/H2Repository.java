package com.welvitro.ready.db.h2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

/**
 * What the H2 repositories of the test run history share: running SQL on the history database.
 */
abstract class H2Repository {
    interface RowMapper<T> {
        T map(ResultSet row) throws SQLException;
    }

    interface ConnectionWork<T> {
        T run(Connection connection) throws SQLException;
    }

    interface ExecutionDeleter {
        void delete(Connection connection, String executionId) throws SQLException;
    }

    private final DataSource dataSource;

    protected H2Repository(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    protected Connection connect() throws SQLException {
        return dataSource.getConnection();
    }

    /**
     * Runs the work on a connection of its own; a database error becomes an IllegalStateException.
     */
    protected <T> T inConnection(ConnectionWork<T> work) {
        try (Connection connection = connect()) {
            return work.run(connection);
        } catch (SQLException e) {
            throw new IllegalStateException("Test history database error: " + e.getMessage(), e);
        }
    }

    /**
     * Runs an insert, update or delete; returns the generated key of an insert, or the count of changed rows.
     */
    protected long update(String sql, Object... parameters) {
        return inConnection(connection -> update(connection, sql, parameters));
    }

    protected static long update(Connection connection, String sql, Object... parameters) throws SQLException {
        boolean insert = sql.trim().toUpperCase().startsWith("INSERT");
        try (PreparedStatement statement = insert ? connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)
                : connection.prepareStatement(sql)) {
            bind(statement, parameters);
            int count = statement.executeUpdate();
            if (!insert) {
                return count;
            }
            try (ResultSet keys = statement.getGeneratedKeys()) {
                return keys.next() ? keys.getLong(1) : -1;
            }
        }
    }

    protected <T> List<T> query(String sql, RowMapper<T> mapper, Object... parameters) {
        return inConnection(connection -> query(connection, sql, mapper, parameters));
    }

    protected static <T> List<T> query(Connection connection, String sql, RowMapper<T> mapper, Object... parameters)
            throws SQLException {
        List<T> result = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            bind(statement, parameters);
            try (ResultSet rows = statement.executeQuery()) {
                while (rows.next()) {
                    result.add(mapper.map(rows));
                }
            }
        }
        return result;
    }

    protected <T> T queryFirst(String sql, RowMapper<T> mapper, Object... parameters) {
        List<T> result = query(sql, mapper, parameters);
        return result.isEmpty() ? null : result.get(0);
    }

    /**
     * The executions started by the model item whose step data goes when only the given number of the latest ones are
     * kept; runs saved forever are always kept. The table must have EXECUTION_ID, STARTED_BY and ID columns.
     */
    protected static List<String> findExecutionsBeyondLimit(Connection connection, String table, String startedBy,
                                                            int limit) throws SQLException {
        List<String> executions = query(connection, "SELECT EXECUTION_ID FROM " + table
                        + " WHERE STARTED_BY = ? GROUP BY EXECUTION_ID ORDER BY MAX(ID) DESC",
                row -> row.getString(1), startedBy);
        List<String> beyond = new ArrayList<>();
        for (String executionId : executions.subList(Math.min(limit, executions.size()), executions.size())) {
            if (query(connection, "SELECT ID FROM TEST_RUN_HISTORY WHERE EXECUTION_ID = ? AND ARCHIVED",
                    row -> row.getLong(1), executionId).isEmpty()) {
                beyond.add(executionId);
            }
        }
        return beyond;
    }

    /**
     * Deletes the step data of the executions beyond the limit (see {@link #findExecutionsBeyondLimit}); nothing when
     * there is no limit or no model item that started the runs.
     */
    protected static void deleteExecutionsBeyondLimit(Connection connection, String table, String startedBy,
                                                      Integer limit, ExecutionDeleter deleter) throws SQLException {
        if (limit != null && startedBy != null) {
            for (String executionId : findExecutionsBeyondLimit(connection, table, startedBy, limit)) {
                deleter.delete(connection, executionId);
            }
        }
    }

    protected static Timestamp toTimestamp(Date date) {
        return date == null ? null : new Timestamp(date.getTime());
    }

    protected static Date toDate(Timestamp timestamp) {
        return timestamp == null ? null : new Date(timestamp.getTime());
    }

    private static void bind(PreparedStatement statement, Object[] parameters) throws SQLException {
        for (int i = 0; i < parameters.length; i++) {
            Object parameter = parameters[i];
            if (parameter instanceof Enum) {
                parameter = ((Enum<?>) parameter).name();
            }
            statement.setObject(i + 1, parameter);
        }
    }
}

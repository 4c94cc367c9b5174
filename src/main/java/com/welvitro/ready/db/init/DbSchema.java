package com.welvitro.ready.db.init;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

/**
 * The tables of the test run history, and the version of their layout kept in the database.
 */
public final class DbSchema {
    /**
     * The layout version this program reads and writes.
     */
    public static final int VERSION = 1;

    private static final String[] TABLES = {
            "CREATE TABLE IF NOT EXISTS SCHEMA_VERSION (VERSION INT NOT NULL)",
            "CREATE TABLE IF NOT EXISTS TEST_RUN_HISTORY (ID BIGINT AUTO_INCREMENT PRIMARY KEY,"
                    + " PROJECT_ID VARCHAR(255), NAME VARCHAR(1024), MODEL_ITEM_ID VARCHAR(255), TYPE VARCHAR(32),"
                    + " EXECUTION_ID VARCHAR(255), STARTED TIMESTAMP, DURATION BIGINT, ENVIRONMENT VARCHAR(255),"
                    + " STEPS_CONFIGURED INT, ASSERTIONS_CONFIGURED INT, STEPS_RUN BIGINT, ASSERTIONS_RUN BIGINT,"
                    + " ASSERTIONS_FAILED BIGINT, STOP_REASON VARCHAR(64), BASELINE BOOLEAN DEFAULT FALSE,"
                    + " ARCHIVED BOOLEAN DEFAULT FALSE)",
            "CREATE TABLE IF NOT EXISTS TEST_RUN_METADATA (ID BIGINT AUTO_INCREMENT PRIMARY KEY,"
                    + " MODEL_ITEM_ID VARCHAR(255), MODEL_ITEM_NAME VARCHAR(1024), TYPE VARCHAR(32), STATUS VARCHAR(64),"
                    + " STARTED TIMESTAMP, DURATION BIGINT, EXECUTION_ID VARCHAR(255))",
            "CREATE TABLE IF NOT EXISTS TEST_STEP_RUN (ID BIGINT AUTO_INCREMENT PRIMARY KEY,"
                    + " EXECUTION_ID VARCHAR(255), STARTED_BY VARCHAR(255), TEST_STEP_ID VARCHAR(255),"
                    + " TEST_STEP_NAME VARCHAR(1024), ICON_PATH VARCHAR(1024), TEST_CASE_ID VARCHAR(255),"
                    + " TEST_CASE_NAME VARCHAR(1024), TEST_SUITE_NAME VARCHAR(1024), TIME_STAMP BIGINT, DURATION BIGINT,"
                    + " STATUS VARCHAR(64), ENVIRONMENT VARCHAR(255), REQUEST_HEADERS CLOB, RESPONSE_HEADERS CLOB,"
                    + " REQUEST_CONTENT BLOB, RESPONSE_CONTENT BLOB, SCAN_REQUEST_ID BIGINT)",
            "CREATE TABLE IF NOT EXISTS TEST_STEP_RUN_MESSAGE (ID BIGINT AUTO_INCREMENT PRIMARY KEY,"
                    + " STEP_RUN_ID BIGINT, MESSAGE CLOB, TYPE VARCHAR(64))",
            "CREATE TABLE IF NOT EXISTS SECURITY_STEP_RUN (ID BIGINT AUTO_INCREMENT PRIMARY KEY,"
                    + " EXECUTION_ID VARCHAR(255), STARTED_BY VARCHAR(255), TEST_STEP_ID VARCHAR(255),"
                    + " TEST_STEP_NAME VARCHAR(1024), STARTED TIMESTAMP, DURATION BIGINT, STATUS VARCHAR(64))",
            "CREATE TABLE IF NOT EXISTS SECURITY_SCAN_RUN (ID BIGINT AUTO_INCREMENT PRIMARY KEY,"
                    + " STEP_RUN_ID BIGINT, NAME VARCHAR(1024), STARTED TIMESTAMP, DURATION BIGINT, STATUS VARCHAR(64))",
            "CREATE TABLE IF NOT EXISTS SECURITY_SCAN_REQUEST_RUN (ID BIGINT AUTO_INCREMENT PRIMARY KEY,"
                    + " SCAN_RUN_ID BIGINT, STATUS VARCHAR(64), STARTED TIMESTAMP, DURATION BIGINT,"
                    + " CHANGED_PARAMETERS CLOB)",
            "CREATE TABLE IF NOT EXISTS COVERAGE_RESULT (ID BIGINT AUTO_INCREMENT PRIMARY KEY,"
                    + " PROJECT_ID VARCHAR(255), INTERFACE_ID VARCHAR(255), NAME VARCHAR(1024), COVERAGE_COUNT INT,"
                    + " ELEMENT_COUNT INT, STARTED TIMESTAMP)"
    };

    private DbSchema() {
    }

    /**
     * Creates the tables that are missing, and records the layout version in a new database.
     */
    public static void create(DataSource dataSource) throws SQLException {
        try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
            for (String table : TABLES) {
                statement.execute(table);
            }
            try (ResultSet version = statement.executeQuery("SELECT COUNT(*) FROM SCHEMA_VERSION")) {
                version.next();
                if (version.getInt(1) == 0) {
                    statement.execute("INSERT INTO SCHEMA_VERSION (VERSION) VALUES (" + VERSION + ")");
                }
            }
        }
    }

    /**
     * The layout version recorded in the database.
     */
    public static int readVersion(DataSource dataSource) throws SQLException {
        try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement();
             ResultSet version = statement.executeQuery("SELECT MAX(VERSION) FROM SCHEMA_VERSION")) {
            return version.next() ? version.getInt(1) : 0;
        }
    }
}

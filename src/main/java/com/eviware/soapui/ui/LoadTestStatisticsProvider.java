/*
 * Works out pass counts and the newest run date for load tests from results stored on disk under
 * the loadui data directory. For each test name with a known project id, it finds result folders
 * whose names start with the sanitized test name and takes the newest one whose execution
 * properties carry an ID starting with that project id. It then reads that run's start time and
 * opens its H2 database to look for assertion failures. Names without a project id are skipped but
 * still count toward the total.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.core.ReadyApiPaths;
import com.welvitro.ready.db.h2.H2DataSourceProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadTestStatisticsProvider {
    private static final MessageSupport messages = MessageSupport.getMessages(LoadTestStatisticsProvider.class);
    private static final Logger log = LoggerFactory.getLogger(LoadTestStatisticsProvider.class);

    private static final String loadUiDirName = "loadui";
    private static final String resultsDirName = "results";
    private static final String executionPropertiesFileName = "execution.properties";

    private static final String startTimeKey = "START_TIME";
    private static final String idKey = "ID";
    /**
     * The query asks only whether an event type with the given label exists in the run database.
     */
    private static final String eventTypeIdQuery = "select _ID from _TEST_EVENT_TYPE where _LABEL= ?";
    private static final String assertionFailureLabel = "AssertionFailure";

    /**
     * Returns a total equal to the number of map entries, a passed count of runs whose database
     * shows no assertion-failure type, and the newest START_TIME as a Date, or null when no start
     * time above zero was found.
     */
    public TestStatistics getTestStatistics(Map<String, String> loadUiTestNames) {
        int passedTests = 0;
        File resultsDir = relativeToLoadUIDataDir(resultsDirName);
        long latestTestRunTime = 0;

        for (Map.Entry<String, String> testName : loadUiTestNames.entrySet()) {
            String name = testName.getKey();
            String projectId = testName.getValue();

            if (StringUtils.isNullOrEmpty(projectId)) {
                continue; // skip tests for which LoadUI project was not found
            }

            final String fileNamePrefix = formatFileName(name);
            // list returns null when the results directory does not exist or cannot be read, and
            // the check below treats that as having no results.
            String[] filteredDirNames = resultsDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File current, String name) {
                    return name.startsWith(fileNamePrefix);
                }
            });

            if (filteredDirNames != null && filteredDirNames.length > 0) {
                Arrays.sort(filteredDirNames); // LoadUI name puts date to the end of name so sorting alphabetically puts newest last

                File execDirContainer = null;
                Properties execProperties = null;
                // Walks from newest to oldest and stops at the first folder whose properties match
                // the project id, passing over folders with missing or non-matching properties.
                for (int i = filteredDirNames.length - 1; i >= 0; i--) {
                    execDirContainer = new File(resultsDir, filteredDirNames[i]);
                    execProperties = loadMatchingProperties(execDirContainer, projectId);
                    if (execProperties != null) {
                        break;
                    }
                }

                if (execProperties != null) {
                    // START_TIME is read as epoch milliseconds for Date; a missing key gives 0,
                    // which never becomes the latest time.
                    long testRunTime = Long.parseLong(execProperties.getProperty(startTimeKey, "0"));
                    if (testRunTime > latestTestRunTime) {
                        latestTestRunTime = testRunTime;
                    }

                    // The run data sits in a nested folder that has the same name as its container
                    // folder.
                    File execDir = new File(execDirContainer, execDirContainer.getName());
                    if (!hasAssertionFailureEvents(execDir)) {
                        passedTests++;
                    }
                }
            }
        }
        return new TestStatistics(loadUiTestNames.size(), latestTestRunTime > 0 ? new Date(latestTestRunTime) : null, passedTests);
    }

    /**
     * A missing or unreadable file is logged and leaves the properties empty, so the ID check
     * fails and null is returned.
     */
    private Properties loadMatchingProperties(File execDirContainer, String projectId) {
        Properties execProperties = new Properties();
        File propertiesFile = new File(execDirContainer, executionPropertiesFileName);

        try (FileInputStream execPropertiesFileIs = new FileInputStream(propertiesFile)) {
            execProperties.load(execPropertiesFileIs);
        } catch (FileNotFoundException e) {
            log.error(messages.get("LoadTestStatisticsProvider.FileNotFoundError"), e);
        } catch (IOException e) {
            log.error(messages.get("LoadTestStatisticsProvider.FileReadError"), e);
        }

        String testCaseId = execProperties.getProperty(idKey);
        // Matching is by prefix, so project id p1 accepts the ID p1-7 and also p12.
        if (StringUtils.hasContent(testCaseId) && testCaseId.startsWith(projectId)) {
            return execProperties;
        }
        return null;
    }

    public static File relativeToLoadUIDataDir(String... relativePath) {
        return ReadyApiPaths.relativeToReadyApiDataDir(loadUiDirName, relativePath).toFile();
    }

    /**
     * Spaces become underscores, then every character outside the allowed class is removed, so My
     * Test #1 becomes My_Test_1.
     */
    public static String formatFileName(String value) {
        return value.replaceAll(" ", "_").replaceAll("[^a-zA-Z0-9-_.]", "");
    }

    private boolean hasAssertionFailureEvents(File execDir) {
        // Points H2 at the run's database files in execDir, with extra connection settings
        // appended to the URL.
        String uri = "jdbc:h2:" + getDbUri(execDir) + ";DB_CLOSE_ON_EXIT=FALSE;DATABASE_EVENT_LISTENER='com.eviware.loadui.impl.statistics.store.H2EventListener';TRACE_LEVEL_FILE=2";
        H2DataSourceProvider provider = new H2DataSourceProvider("sa", "sa", uri);

        try (Connection connection = provider.get().getConnection();
             PreparedStatement idStatement = prepareAssertionQuery(connection);
             ResultSet idResultSet = idStatement.executeQuery()) {
            // True when the query returns any row, meaning the assertion-failure event type is
            // registered in this run's database.
            return idResultSet.next();
        } catch (SQLException e) {
            log.error(messages.get("LoadTestStatisticsProvider.DatabaseError"), e);
            // A database error counts as no failure, so that run is reported as passed.
            return false;
        }
    }

    protected String getDbUri(File execDir) {
        // Collapses every double slash in the file URI into a single one before the URI is
        // embedded in the H2 URL.
        return execDir.toURI().toString().replaceAll("//", "/");
    }

    /**
     * The caller's try-with-resources closes the returned statement.
     */
    private PreparedStatement prepareAssertionQuery(Connection connection) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(eventTypeIdQuery);
        statement.setString(1, assertionFailureLabel);
        return statement;
    }
}

package com.welvitro.ready.db.init;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Tells whether the test run history database has the layout this program reads and writes.
 */
@Singleton
public class SchemaVersionChecker {
    private static final Logger log = Logger.getLogger(SchemaVersionChecker.class);

    private final DataSource dataSource;

    @Inject
    public SchemaVersionChecker(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public boolean isCompatibleWithSchema() {
        try {
            return DbSchema.readVersion(dataSource) == DbSchema.VERSION;
        } catch (SQLException e) {
            log.warn("Could not read the version of the test history database: " + e.getMessage());
            return false;
        }
    }
}

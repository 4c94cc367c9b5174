package com.welvitro.ready.db;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.welvitro.ready.db.h2.H2CoverageResultRepository;
import com.welvitro.ready.db.h2.H2DataSourceProvider;
import com.welvitro.ready.db.h2.H2SecurityTestStepRunRepository;
import com.welvitro.ready.db.h2.H2TestRunHistoryEntryRepository;
import com.welvitro.ready.db.h2.H2TestRunMetadataRepository;
import com.welvitro.ready.db.h2.H2TestStepRunHistoryEntryRepository;
import com.welvitro.ready.db.init.DbSchema;
import com.welvitro.ready.db.init.SchemaVersionChecker;
import com.welvitro.ready.db.repository.CoverageResultRepository;
import com.welvitro.ready.db.repository.SecurityTestStepRunRepository;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;
import com.welvitro.ready.db.repository.TestRunMetadataRepository;
import com.welvitro.ready.db.repository.TestStepRunHistoryEntryRepository;

import java.io.File;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Binds the test run history store: an H2 database, by default in the user's Ready! API folder, and its repositories.
 */
public class DbModule extends AbstractModule {
    private final String url;

    public DbModule() {
        this("jdbc:h2:" + new File(System.getProperty("user.home"), ".readyapi/history/test-history").getAbsolutePath()
                + ";DB_CLOSE_DELAY=-1");
    }

    public DbModule(String url) {
        this.url = url;
    }

    @Override
    protected void configure() {
        bind(TestRunHistoryEntryRepository.class).to(H2TestRunHistoryEntryRepository.class).in(Singleton.class);
        bind(TestStepRunHistoryEntryRepository.class).to(H2TestStepRunHistoryEntryRepository.class).in(Singleton.class);
        bind(SecurityTestStepRunRepository.class).to(H2SecurityTestStepRunRepository.class).in(Singleton.class);
        bind(TestRunMetadataRepository.class).to(H2TestRunMetadataRepository.class).in(Singleton.class);
        bind(CoverageResultRepository.class).to(H2CoverageResultRepository.class).in(Singleton.class);
        bind(SchemaVersionChecker.class);
    }

    /**
     * Opens the database and creates its missing tables; when that fails the history is turned off.
     */
    @Provides
    @Singleton
    DataSource provideDataSource() {
        DataSource dataSource = new H2DataSourceProvider("sa", "sa", url).get();
        try {
            DbSchema.create(dataSource);
        } catch (SQLException e) {
            TestHistory.disable(e.getMessage());
        }
        return dataSource;
    }
}

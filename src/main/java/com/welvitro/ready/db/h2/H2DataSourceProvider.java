package com.welvitro.ready.db.h2;

import com.google.inject.Provider;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;

/**
 * Gives the data source of an H2 database named by its JDBC URL.
 */
public class H2DataSourceProvider implements Provider<DataSource> {
    private final JdbcDataSource dataSource = new JdbcDataSource();

    public H2DataSourceProvider(String user, String password, String url) {
        dataSource.setUser(user);
        dataSource.setPassword(password);
        dataSource.setURL(url);
    }

    @Override
    public DataSource get() {
        return dataSource;
    }
}

/*
 * Maps data source type names to their implementing classes, serves one lazily created shared
 * instance, and supplies the config element that each new data source is stored in.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.config.DataSourceConfig;
import com.eviware.soapui.config.DataSourceContainerConfig;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.DataGeneratorDataSource;
import com.eviware.soapui.support.registry.AbstractRegistry;

public class DataSourceRegistry extends
        AbstractRegistry<DataSource, DataSourceConfig, DataSourceContainer> {
    private static DataSourceRegistry instance;

    public DataSourceRegistry() {
        mapType("JDBC", JdbcDataSource.class);
        mapType("File", FileDataSource.class);
        mapType("Groovy", GroovyDataSource.class);
        mapType("XML", XmlDataSource.class);
        mapType("Directory", DirectoryDataSource.class);
        mapType("Excel", ExcelDataSource.class);
        mapType("Grid", GridDataSource.class);
        mapType("Data Connection", JDBCConnectionDataSource.class);
        mapType("JSON", JSONDataSource.class);
        mapType("Data Generator", DataGeneratorDataSource.class);
    }


    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized DataSourceRegistry get() {
        if (instance == null) {
            instance = new DataSourceRegistry();
        }

        return instance;
    }

    /**
     * Reuses the container's existing data source element when there is one, and only adds a new
     * element otherwise.
     */
    @Override
    protected DataSourceConfig addNewConfig(DataSourceContainer owner) {
        DataSourceContainerConfig dataSourceContainerConfig = owner.getDataSourceContainerConfig();
        if (dataSourceContainerConfig.getDataSource() != null) {
            return dataSourceContainerConfig.getDataSource();
        }
        return dataSourceContainerConfig.addNewDataSource();
    }
}

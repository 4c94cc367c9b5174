package com.eviware.soapui.ready.virt.datasource;

import java.util.List;

/**
 * Interface definition to manage DataSources for the SoapUIReadyApi model
 *
 */
public interface VirtDataSources {
    public List<String> getVirtDataSourceNames();

    /**
     * MockResponseProHelper treats a null result as having no DataSource.
     */
    public VirtDataSource getVirtDataSource(String name);

    public void removeVirtDataSource(String name);

    public VirtDataSource addVirtDataSource(String name);

    public void saveConfig();
}

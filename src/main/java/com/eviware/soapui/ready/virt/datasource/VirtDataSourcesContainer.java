package com.eviware.soapui.ready.virt.datasource;

import com.eviware.soapui.config.GenericMockServiceConfig;
import com.eviware.soapui.model.ModelItem;

/**
 * Interface definition for models that can have DataSources contained within.
 *
 */
public interface VirtDataSourcesContainer {
    public static final String DATASOURCE_PROPERTY = "virtDataSource";

    public ModelItem getModelItem();

    public GenericMockServiceConfig getMockServiceConfig();

    /**
     * Notify the model that a data source has been added
     */
    public void notifyDataSourceAdded(VirtDataSource dataSource);

    /**
     * Notify the model that a data source has been removed
     */
    public void notifyDataSourceRemoved(VirtDataSource dataSource);
}

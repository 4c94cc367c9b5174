package com.eviware.soapui.ready.virt.datasource;

import com.eviware.soapui.config.VirtDataSourceConfig;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceContainer;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.support.types.StringToStringMap;

/**
 * Interface definition for a SoapUIReadyApi DataSource
 *
 */
public interface VirtDataSource extends DataSourceContainer {
    /**
     * Call order as used by the helpers: prepare, then load at run start, then next per response,
     * then finish at run end.
     */
    public static final String NAME_PROPERTY = "VirtDataSource@name";
    public static final String TYPE_PROPERTY = "VirtDataSource@type";
    /**
     * The loop count is reported together with name and type in DataSourceStatus.
     */
    public static final String LOOP_COUNT_PROPERTY = "VirtDataSource@loopCount";

    public String getName();

    @Override
    public DataSource getDataSource();

    public VirtDataSourceConfig getConfig();

    public boolean isTrimValues();

    public boolean isEntitizeValues();

    /**
     * Called before load is called
     */
    public void prepare(MockRunner runner, MockRunContext context) throws Exception;

    /**
     * Gets the next set of values.
     *
     * @return null if there are no more values
     */
    public StringToStringMap next(MockRunner runner, MockRunContext context) throws Exception;

    /**
     * Loads the data set from the implementation source.
     */
    public void load(MockRunner runner, MockRunContext context) throws Exception;

    /**
     * Called at end of run
     */
    public void finish(MockRunner runner, MockRunContext context) throws Exception;

    /**
     * Called on shutdown / cleanup
     */
    public void release();

    public void saveConfig();

    /**
     * loop counter
     */
    public int getLoopCount();

}

/*
 * Mock service contract that adds its virt data sources, an assertable, and a settable description
 * to GenericMockService.
 */
package com.eviware.soapui.ready.virt;

import com.eviware.soapui.model.mock.GenericMockDispatcher;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.ready.virt.datasource.VirtDataSources;

/**
 * Mock service with access to its DataSources and assertions.
 *
 */
public interface SvpMockService<T extends MockOperation, M extends GenericMockDispatcher>
        extends GenericMockService<T, M> {
    /**
     * MockResponseProHelper and MockServiceProHelper reach data sources only through this, looking
     * them up by name.
     */
    public VirtDataSources getDataSources();


    public Assertable getAssertable();

    @Override
    public String getDescription();

    public void setDescription(String description);

}

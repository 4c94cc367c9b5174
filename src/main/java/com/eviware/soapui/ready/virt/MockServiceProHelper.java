/*
 * Drives the run lifecycle of every data source held by one SvpMockService. prepareDataSources
 * calls prepare and then load on each data source, and finishDataSources calls finish on each.
 * Each data source has its own try block, so a failure is logged with its name and the loop moves
 * on to the next one.
 */
package com.eviware.soapui.ready.virt;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.ready.virt.datasource.VirtDataSources;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MockServiceProHelper {
    private final SvpMockService<?, ?> mockService;

    private static final Logger logger = LoggerFactory.getLogger( MockServiceProHelper.class );

    public MockServiceProHelper( SvpMockService<?, ?> mockService ) {
        this.mockService = mockService;
    }

    public void prepareDataSources(WsdlMockRunContext runContext, MockRunner mockRunner) {
        VirtDataSources virtDataSources = mockService.getDataSources();

        for (String name : virtDataSources.getVirtDataSourceNames()) {
            VirtDataSource virtDataSource = virtDataSources.getVirtDataSource(name);
            // prepare and load share one try, so if prepare fails, load is skipped for that data
            // source only.
            try {
                virtDataSource.prepare(mockRunner, runContext);
                virtDataSource.load(mockRunner, runContext);
            } catch (Exception e) {
                logger.error("Error preparing Virt DataSource [" + name + "]", e);
            }
        }
    }

    public void finishDataSources(WsdlMockRunContext runContext, MockRunner mockRunner) {
        VirtDataSources virtDataSources = mockService.getDataSources();
        // finish is attempted on every data source, including any whose preparation failed
        // earlier.
        for (String name : virtDataSources.getVirtDataSourceNames()) {
            VirtDataSource virtDataSource = virtDataSources.getVirtDataSource(name);
            try {
                virtDataSource.finish(mockRunner, runContext);
            } catch (Exception e) {
                logger.error("Error finishing Virt DataSource [" + name + "]", e);
            }
        }
    }
}

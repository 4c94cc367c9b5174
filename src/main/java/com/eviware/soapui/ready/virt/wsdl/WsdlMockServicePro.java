/*
 * Adds named data sources to a WSDL mock service and ties them into the service's lifecycle. The
 * constructor makes sure the config has a data sources element, builds the collection and the
 * helper, and then re-applies each WsdlMockResponsePro's data source name so its source properties
 * are attached. Saving and external dependencies run the base behaviour first and then the data
 * sources. Start and stop scripts prepare or finish the data sources before the base script runs,
 * and source additions and removals are broadcast as "virtDataSource" property changes that the
 * responses react to.
 */
package com.eviware.soapui.ready.virt.wsdl;

import com.eviware.soapui.config.MockOperationConfig;
import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.HttpMockDispatcher;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.ready.virt.MockServiceProHelper;
import com.eviware.soapui.ready.virt.SvpHttpMockService;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.ready.virt.datasource.VirtDataSources;
import com.eviware.soapui.ready.virt.datasource.VirtDataSourcesContainer;
import com.eviware.soapui.ready.virt.datasource.impl.VirtDataSourcesImpl;

import java.util.Iterator;
import java.util.List;

/**
 * Pro WSDL mock service.
 *
 *
 */
public class WsdlMockServicePro extends WsdlMockService implements SvpHttpMockService<WsdlMockOperation, HttpMockDispatcher>, VirtDataSourcesContainer {
    ////////////////////////////////////////////////////////////
    //////***** Data source support *****
    ////////////////////////////////////////////////////////////
    private final VirtDataSourcesImpl dataSources;
    /**
     * Created before the name reset, unlike in the REST service; it is used by the start and stop
     * hooks.
     */
    private final MockServiceProHelper helper;

    //////////////////////////////////////////////////////////////
    //////***** End of data source support part *****
    //////////////////////////////////////////////////////////////
    public WsdlMockServicePro(Project project, MockServiceConfig mockService) {
        super(project, mockService);
        // The data sources element is created in the config if absent, before VirtDataSourcesImpl
        // is built on this service.
        if (!mockService.isSetDataSources()) {
            mockService.addNewDataSources();
        }
        dataSources = new VirtDataSourcesImpl(this);

        helper = new MockServiceProHelper(this);

        // set dataSourceName after the dataSources initialization
        resetDataSourceNames();
    }


    // Re-applies each response's data source name so that its data source properties get attached
    private void resetDataSourceNames() {
        // Raw iterator; each element is cast to WsdlMockOperation.
        Iterator iterator = getMockOperationList().iterator();
        while (iterator.hasNext()) {
            WsdlMockOperation wsdlMockOperation = (WsdlMockOperation) iterator.next();
            for (GenericMockResponse x : wsdlMockOperation.getMockResponses()) {
                // Other response types are ignored. Setting the same name again re-runs
                // setDataSourceName, which drops old properties and, for a non-empty name,
                // attaches the source's properties and listener.
                if (x instanceof WsdlMockResponsePro) {
                    ((WsdlMockResponsePro) x).setDataSourceName(((WsdlMockResponsePro) x).getDataSourceName());
                }
            }
        }
    }

    @Override
    public void beforeSave() {
        // The data source state is written into the config after the base preparation for saving.
        super.beforeSave();
        dataSources.saveConfig();
    }

    @Override
    public void addExternalDependencies(List<ExternalDependency> dependencies) {
        // Data source dependencies are appended after the base ones in the same list.
        super.addExternalDependencies(dependencies);

        dataSources.addExternalDependencies(dependencies);
    }

    protected WsdlMockOperation buildWsdlMockOperation(MockOperationConfig opConfig) {
        // Operations built from config alone are WsdlMockOperationPro, whose responses are the
        // data-source-aware type.
        return new WsdlMockOperationPro(this, opConfig);
    }

    protected WsdlMockOperation buildWsdlMockOperation(WsdlOperation operation, MockOperationConfig opConfig) {
        // Same as the config-only overload, but the new operation is also bound to the given WSDL
        // operation.
        return new WsdlMockOperationPro(this, opConfig, operation);
    }

    @Override
    public void notifyDataSourceAdded(VirtDataSource dataSource) {
        // A null old value signals an addition, which responses do not treat as a removal.
        notifyPropertyChanged("virtDataSource", null, dataSource);
    }

    @Override
    public void notifyDataSourceRemoved(VirtDataSource dataSource) {
        // Responses bound to a source of this name clear their data source name.
        notifyPropertyChanged("virtDataSource", dataSource, null);
    }

    @Override
    public VirtDataSources getDataSources() {
        return dataSources;
    }

    @Override
    public MockServiceConfig getMockServiceConfig() {
        // getConfig is returned as the config type passed to the constructor.
        return (MockServiceConfig) getConfig();
    }

    @Override
    public Object runStartScript(WsdlMockRunContext runContext, MockRunner runner) throws Exception {
        // Data sources are prepared before the user's start script so it can read them.
        helper.prepareDataSources(runContext, runner);
        return super.runStartScript(runContext, runner);
    }

    @Override
    public Object runStopScript(WsdlMockRunContext runContext, MockRunner runner) throws Exception {
        // Data sources are finished before the stop script runs.
        helper.finishDataSources(runContext, runner);
        return super.runStopScript(runContext, runner);
    }

    @Override
    public void applyAssertions(MockResult result) {
        // When the license check returns false, assertions are skipped and the result is not
        // changed.
        if(LicenseCheckUtils.userHasAccessToServiceV()) super.applyAssertions(result);
    }
}

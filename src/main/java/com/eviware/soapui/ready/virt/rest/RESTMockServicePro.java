/*
 * Adds named data sources to a REST mock service and ties them into the service's lifecycle. The
 * constructor builds the data source collection and then re-applies every data-source-aware
 * response's data source name, so each response attaches that source's properties. Saving and
 * external dependencies run the base behaviour first and then the data sources. Start and stop
 * scripts prepare or finish the data sources before the base script runs. Adding or removing a
 * source fires a "virtDataSource" property change, which RestMockResponsePro listens for to unbind
 * from removed sources.
 */
package com.eviware.soapui.ready.virt.rest;

import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.config.RESTMockServiceConfig;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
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
 * Pro REST mock service.
 *
 *
 */
public class RESTMockServicePro extends RestMockService implements SvpHttpMockService<RestMockAction, HttpMockDispatcher>, VirtDataSourcesContainer {
    ////////////////////////////////////////////////////////////
    //////***** Data source support *****
    ////////////////////////////////////////////////////////////
    private final VirtDataSourcesImpl dataSources;
    /**
     * Used only by the start and stop script hooks; unlike the WSDL service, it is created after
     * the name reset.
     */
    private final MockServiceProHelper helper;

    /**
     * Ctor.
     */
    public RESTMockServicePro(Project project, RESTMockServiceConfig newRestMockService) {
        super(project, newRestMockService);

        dataSources = new VirtDataSourcesImpl(this);
        // set dataSourceName after the dataSources initialization
        resetDataSourceNames();

        helper = new MockServiceProHelper(this);
    }

    // Re-applies each response's data source name so that its data source properties get attached
    private void resetDataSourceNames() {
        // Raw iterator with a cast; each operation here is treated as a RestMockAction.
        Iterator iterator = getMockOperationList().iterator();
        while (iterator.hasNext()) {
            RestMockAction action = (RestMockAction) iterator.next();
            for (GenericMockResponse x : action.getMockResponses()) {
                // Responses of other types are skipped. Passing the current name back in is the
                // point: setDataSourceName first drops old properties and listeners, then re-adds
                // them for a non-empty name, so a null or empty name just leaves the response
                // unbound.
                if (x instanceof RestMockResponsePro) {
                    ((RestMockResponsePro) x).setDataSourceName(((RestMockResponsePro) x).getDataSourceName());
                }
            }
        }
    }

    @Override
    public void addExternalDependencies(List<ExternalDependency> dependencies) {
        // Appends to the same list after the base entries, so the base dependencies come first.
        super.addExternalDependencies(dependencies);

        dataSources.addExternalDependencies(dependencies);
    }

    @Override
    public void beforeSave() {
        // The base config is prepared first, then the data sources write their state into the
        // config before it is persisted.
        super.beforeSave();
        dataSources.saveConfig();
    }

    @Override
    public VirtDataSources getDataSources() {
        return dataSources;
    }

    @Override
    public RESTMockServiceConfig getMockServiceConfig() {
        // getConfig is returned as the REST config type this service was built from.
        return (RESTMockServiceConfig) getConfig();
    }

    @Override
    public void notifyDataSourceAdded(VirtDataSource dataSource) {
        // A null old value marks an addition; responses only react to events with a non-null old
        // value, so additions leave them unchanged.
        notifyPropertyChanged("virtDataSource", null, dataSource);
    }

    @Override
    public void notifyDataSourceRemoved(VirtDataSource dataSource) {
        // The removed source is the old value; each response bound to a source of the same name
        // clears its data source name.
        notifyPropertyChanged("virtDataSource", dataSource, null);
    }
    ////////////////////////////////////////////////////////////
    //////***** End of data source support part *****
    ////////////////////////////////////////////////////////////

    protected RestMockAction buildRestMockAction(RESTMockActionConfig newRestMockActionConfig) {
        // Every action built here creates RestMockResponsePro responses, which is what
        // resetDataSourceNames looks for.
        return new RestMockActionPro(this, newRestMockActionConfig);
    }

    ////////////////////////////////////////////////////////////
    //////***** Scripts support part
    ////////////////////////////////////////////////////////////
    @Override
    public Object runStartScript(WsdlMockRunContext runContext, MockRunner runner) throws Exception {
        // Data sources are ready before the user's start script runs, so the script can use them.
        helper.prepareDataSources(runContext, runner);
        return super.runStartScript(runContext, runner);
    }

    @Override
    public Object runStopScript(WsdlMockRunContext runContext, MockRunner runner) throws Exception {
        // Data sources are finished before the stop script rather than after it.
        helper.finishDataSources(runContext, runner);
        return super.runStopScript(runContext, runner);
    }
    ////////////////////////////////////////////////////////////
    //////***** End of scripts support part
    ////////////////////////////////////////////////////////////


    @Override
    public void applyAssertions(MockResult result) {
        // When the license check returns false, no assertions are applied and the result is left
        // untouched.
        if(LicenseCheckUtils.userHasAccessToServiceV()) super.applyAssertions(result);
    }
}

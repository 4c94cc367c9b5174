/*
 * Endpoint combo model that passes each new endpoint list through an EndpointFilter before storing
 * it, except in environment mode, where lists are stored as given.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.support.ModelSupport;

public class FilteredEndpointsComboBoxModel extends EndpointsComboBoxModelPro {
    protected EndpointFilter filter;

    public FilteredEndpointsComboBoxModel(AbstractHttpRequestInterface<?> request, EndpointFilter filter) {
        super(request);

        this.filter = filter;
        // The filter field is still null while the super constructor runs, so any list set then
        // goes in unfiltered; this applies the filter once it is assigned.
        updateFiltering();
    }

    public EndpointFilter getFilter() {
        return filter;
    }

    public void setFilter(EndpointFilter filter) {
        this.filter = filter;
        // Reloads through initEndpoints instead of filtering the current list, which an earlier
        // filter may already have narrowed.
        initEndpoints();
    }

    @Override
    protected void initEndpoints() {
        super.initEndpoints();
        updateFiltering();
    }

    protected void updateFiltering() {
        setEndpoints(getEndpoints());
    }

    @Override
    public void setEndpoints(String[] endpoints) {

        if (!((WsdlProjectPro)(ModelSupport.getModelItemProject(getRequest()))).isEnvironmentMode() && filter != null) {
            super.setEndpoints(filter.filter(endpoints));
        } else {
            super.setEndpoints(endpoints);
        }
    }
}

/*
 * Endpoint combo model that, when the request resolves to an environment endpoint, offers only
 * that one endpoint and otherwise lists the base model's endpoints.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.environment.Endpoint;

public class EndpointsComboBoxModelPro extends EndpointsComboBoxModel {
    public EndpointsComboBoxModelPro(AbstractHttpRequestInterface<?> request) {
        super(((AbstractHttpRequestInterface) request));
    }


    @Override
    protected void initEndpoints() {
        Endpoint endpoint = EndpointSupportPro.getRequestEndpoint(getRequest());
        if (endpoint != null) {
            // A single-entry array replaces the base list so the environment value is the only
            // choice.
            setEndpoints(new String[]{endpoint.getConfig().getStringValue()});
        } else {
            super.initEndpoints();
        }
        notifyContentsChanged();
    }

    private boolean isProjectInEnvironmentMode() {
        return ((WsdlProjectPro) getRequest().getOperation().getInterface().getProject()).isEnvironmentMode();
    }


    @Override
    public Object getElementAt(int index) {
        // In environment mode the index is ignored and the first endpoint is returned, matching
        // the size of 1 reported by getSize.
        if (isProjectInEnvironmentMode()) {
            return getEndpoints()[0];
        }
        return super.getElementAt(index);
    }

    @Override
    public int getSize() {
        if (isProjectInEnvironmentMode()) {
            return 1;
        }
        return super.getSize();
    }

}

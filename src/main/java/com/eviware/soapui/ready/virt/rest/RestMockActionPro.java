/*
 * Makes REST mock actions build data-source-aware responses, so each response created through the
 * factory is a RestMockResponsePro.
 */
package com.eviware.soapui.ready.virt.rest;

import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;

/**
 * Pro REST mock operation.
 *
 *
 */
public class RestMockActionPro extends RestMockAction {
    public RestMockActionPro(RESTMockServicePro restMockService, RESTMockActionConfig actionConfig) {
        super(restMockService, actionConfig);
    }

    /**
     * The new response gets this action as its owner, which ties it to a RESTMockServicePro.
     */
    protected RestMockResponse buildRestMockResponse(RESTMockResponseConfig responseConfig) {
        return new RestMockResponsePro(this, responseConfig);
    }
}

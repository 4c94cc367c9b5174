/*
 * Makes WSDL mock operations build data-source-aware responses and narrows getMockService to
 * WsdlMockServicePro. Both constructors only forward to the base class, and the second one also
 * binds a WsdlOperation.
 */
package com.eviware.soapui.ready.virt.wsdl;

import com.eviware.soapui.config.MockOperationConfig;
import com.eviware.soapui.config.MockResponseConfig;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;

/**
 * Pro WSDL mock operation.
 *
 *
 */
public class WsdlMockOperationPro extends WsdlMockOperation {
    public WsdlMockOperationPro(WsdlMockServicePro service, MockOperationConfig config) {
        super(service, config);
    }

    public WsdlMockOperationPro(WsdlMockServicePro service, MockOperationConfig config, WsdlOperation operation) {
        super(service, config, operation);
    }

    /**
     * Each response built here is a WsdlMockResponsePro owned by this operation.
     */
    protected WsdlMockResponse buildWsdlMockResponse(MockResponseConfig responseConfig) {
        return new WsdlMockResponsePro(this, responseConfig);
    }

    @Override
    public WsdlMockServicePro getMockService() {
        // The cast holds because both constructors accept only a WsdlMockServicePro;
        // WsdlMockResponsePro reaches the service through this.
        return (WsdlMockServicePro) super.getMockService();
    }
}

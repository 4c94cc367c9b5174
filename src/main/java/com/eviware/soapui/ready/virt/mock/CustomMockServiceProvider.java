/*
 * Plug-in for one custom mock-service type. It builds the service from a config and project,
 * decides whether an operation may be added, and starts a runner for a test run context.
 */
package com.eviware.soapui.ready.virt.mock;

import com.eviware.soapui.config.CustomMockServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.model.mock.MockRunner;

public interface CustomMockServiceProvider {
    CustomMockService buildCustomMockService(CustomMockServiceConfig config, WsdlProjectPro project);

    boolean canAddMockOperation(CustomMockOperation mockOperation);

    MockRunner start(WsdlTestRunContext wsdlTestRunContext);
}

package com.welvitro.servicev;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Adds a SOAP request's operation and its last response to a virtual (mock) service of the project.
 */
public class AddRequestToMockServiceAction extends AbstractSoapUIAction<WsdlRequest> {
    public static final String SOAPUI_ACTION_ID = "AddRequestToMockServiceAction";

    public AddRequestToMockServiceAction() {
        super("Add to Virt", "Adds the request and its response to a virtual service");
    }

    @Override
    public void perform(WsdlRequest request, Object param) {
        WsdlOperation operation = request.getOperation();
        WsdlProject project = request.getProject();

        String defaultName = project.getMockServiceCount() > 0 ? project.getMockServiceList().get(0).getName()
                : operation.getInterface().getName() + " MockService";
        String name = UISupport.prompt("Virtual service to add the request to", getName(), defaultName);
        if (!StringUtils.hasContent(name)) {
            return;
        }

        WsdlMockService mockService = null;
        for (WsdlMockService service : project.getMockServiceList()) {
            if (service.getName().equals(name)) {
                mockService = service;
            }
        }
        if (mockService == null) {
            mockService = project.addNewMockService(name);
        }

        WsdlMockOperation mockOperation = mockService.getMockOperationByName(operation.getName());
        if (mockOperation == null) {
            mockOperation = mockService.addNewMockOperation(operation);
        }

        WsdlMockResponse mockResponse = mockOperation.addNewMockResponse("Response "
                + (mockOperation.getMockResponses().size() + 1));
        Response response = request.getResponse();
        mockResponse.setResponseContent(response == null ? "" : response.getContentAsString());
    }
}

package com.welvitro.servicev;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.util.List;
import java.util.Map;

/**
 * Adds a REST request's resource and method, with its last response, to a REST virtual (mock) service of the project.
 */
public class AddRestRequestToMockServiceAction extends AbstractSoapUIAction<RestRequest> {
    public static final String SOAPUI_ACTION_ID = "AddRestRequestToMockServiceAction";

    /**
     * Response headers that a virtual response does not copy: the virt sets them itself when it sends the response.
     */
    public static final String[] HEADERS_TO_IGNORE = {"#status#", "Content-Length", "Transfer-Encoding", "Content-Encoding",
            "Date", "Server", "Connection"};

    public AddRestRequestToMockServiceAction() {
        super("Add to Virt", "Adds the request and its response to a REST virtual service");
    }

    @Override
    public void perform(RestRequest request, Object param) {
        WsdlProject project = request.getProject();
        String defaultName = project.getRestMockServiceCount() > 0 ? project.getRestMockServiceList().get(0).getName()
                : request.getResource().getName() + " Virt";
        String name = UISupport.prompt("Virtual service to add the request to", getName(), defaultName);
        if (!StringUtils.hasContent(name)) {
            return;
        }

        RestMockService mockService = null;
        for (RestMockService service : project.getRestMockServiceList()) {
            if (service.getName().equals(name)) {
                mockService = service;
            }
        }
        if (mockService == null) {
            mockService = project.addNewRestMockService(name);
        }

        RestMockAction mockAction = mockService.findOrCreateNewOperation(request.getResource().getFullPath(),
                request.getMethod(), null);
        RestMockResponse mockResponse = mockAction.addNewMockResponse("Response "
                + (mockAction.getMockResponses().size() + 1));
        Response response = request.getResponse();
        if (response != null) {
            mockResponse.setResponseContent(response.getContentAsString());
            mockResponse.setResponseHttpStatus(response.getStatusCode());
            if (response.getContentType() != null) {
                mockResponse.setContentType(response.getContentType());
            }
            StringToStringsMap headers = new StringToStringsMap();
            for (Map.Entry<String, List<String>> entry : response.getResponseHeaders().entrySet()) {
                if (!isIgnoredHeader(entry.getKey())) {
                    headers.put(entry.getKey(), entry.getValue());
                }
            }
            mockResponse.setResponseHeaders(headers);
        }
    }

    private static boolean isIgnoredHeader(String headerName) {
        for (String ignored : HEADERS_TO_IGNORE) {
            if (ignored.equalsIgnoreCase(headerName)) {
                return true;
            }
        }
        return false;
    }
}

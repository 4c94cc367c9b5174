/*
 * Turns one recorded discovery request into a mock response inside an existing mock service, with
 * one method for REST and one for SOAP. The REST path finds or creates a mock action keyed by the
 * URL path and HTTP method, adds a new response, and then fills in body, content type, headers and
 * status from the recorded response through the two private helpers. The SOAP path works from the
 * captured monitor exchange instead: it reuses or adds the mock operation for the exchange's WSDL
 * operation and copies the response content and attachments.
 */
package com.eviware.soapui.impl.rest.discovery.mock;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.DiscoveredResponse;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.ready.virt.wsdl.WsdlMockServicePro;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.eviware.soapui.tools.PropertyExpansionRemover;
import com.welvitro.servicev.AddRestRequestToMockServiceAction;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.mail.internet.ContentType;

public class AddDiscoveredRequestToMockService {

    public void addRestRequestToMockService(DiscoveredRequest discoveredRequest, RestMockService restMockService) throws MalformedURLException {
        // The URL string is parsed only to get its path; a malformed URL throws
        // MalformedURLException before anything is added to the service.
        URL url = new URL(discoveredRequest.getUrl());
        RestMockAction restMockAction = restMockService.findOrCreateNewOperation(url.getPath(), discoveredRequest.getRequestMethod(), null);
        // The response is added before the null check below, so a request with no recorded
        // response still leaves an empty mock response in the action. Its name comes from
        // ModelItemNamer, given the base "Response" and the action's current responses.
        RestMockResponse restMockResponse = restMockAction.addNewMockResponse(
                ModelItemNamer.createName("Response", restMockAction.getMockResponses()));
        if (discoveredRequest.getResponse() == null)
            return;

        copyResponseBody(discoveredRequest, restMockResponse);
        copyResponseHeaders(discoveredRequest, restMockResponse);

        restMockResponse.setResponseHttpStatus(discoveredRequest.getResponse().getStatusLine().getStatusCode());
    }

    public void addSoapRequestToMockService(DiscoveredRequest discoveredRequest, WsdlMockServicePro wsdlMockService) throws MalformedURLException {
        WsdlMonitorMessageExchange messageExchange = discoveredRequest.getExchange();
        // Returns with nothing added when there is no exchange or the exchange has no resolved
        // operation, so only requests matched to a WSDL operation become SOAP mock responses.
        if (messageExchange == null)
            return;
        WsdlOperation wsdlOperation = messageExchange.getOperation();
        if (wsdlOperation == null)
            return;

        WsdlMockOperation operation = wsdlMockService.getMockOperation(wsdlOperation);

        // Reuses an existing mock operation for this WSDL operation, so repeated calls add further
        // responses to the same operation instead of adding duplicates.
        if (operation == null)
            operation = wsdlMockService.addNewMockOperation(wsdlOperation);
        WsdlMockResponse response = operation.addNewMockResponse(
                ModelItemNamer.createName("Response", operation.getMockResponses()), false);
        response.setResponseContent(messageExchange.getResponseContent());
        Attachment[] attachments = messageExchange.getResponseAttachments();
        // A null attachment array leaves the response with content only.
        if (attachments != null)
            for (Attachment attachment : attachments)
                response.addAttachment(attachment);
        else
            return;
    }

    private void copyResponseHeaders(DiscoveredRequest discoveredRequest, RestMockResponse restMockResponse) {
        StringToStringsMap headers = discoveredRequest.getResponse().getHeaders();

        if (headers == null)
            return;

        // Each name in HEADERS_TO_IGNORE is removed case-insensitively from the map returned by
        // the recorded response, and the remaining entries are set on the mock response.
        for (String header : AddRestRequestToMockServiceAction.HEADERS_TO_IGNORE)
            headers.removeIgnoreCase(header);
        restMockResponse.setResponseHeaders(headers);
    }

    private void copyResponseBody(DiscoveredRequest discoveredRequest, RestMockResponse restMockResponse) {
        DiscoveredResponse response = discoveredRequest.getResponse();

        String responseContent = response.getBody();
        if (responseContent != null) {
            // When the mock service expands properties in responses, expansion syntax is stripped
            // from the recorded body first, so recorded text is not evaluated as an expression
            // when served.
            if (restMockResponse.getMockOperation().getMockService().isResponsePropertyExpansion())
                responseContent = PropertyExpansionRemover.removeExpansions(responseContent);
            restMockResponse.setResponseContent(responseContent);

            List<ContentType> contentTypes = response.getContentTypes();
            // Only the first content type is used; with an empty list the mock response keeps its
            // current content type. A null body skips both the content and the content type.
            if (!contentTypes.isEmpty())
                restMockResponse.setContentType(contentTypes.get(0).toString());
        }
    }

}

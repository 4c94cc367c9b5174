/*
 * Builds an HTTP response object from a recorded DiscoveredResponse, so the recorded reply can be
 * attached to a request model item. The body has its property-expansion markers removed first. It
 * is then held by a private BaseHttpResponse subclass that serves content from that stored string.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.wsdl.submit.transports.http.BaseHttpResponse;
import com.eviware.soapui.impl.wsdl.submit.transports.http.ExtendedHttpMethod;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.tools.PropertyExpansionRemover;

public class ResponseModelItemConverter {

    public HttpResponse convertResponse(DiscoveredResponse discoveredResponse, AbstractHttpRequestInterface<?> request) {
        DummyExtendedHttpMethod httpMethod = new DummyExtendedHttpMethod(discoveredResponse);
        HttpResponse response = new ConstructedHttpResponse(httpMethod, request);
        // Expansion markers are removed here so the stored body is plain content before the
        // response exposes it.
        String body = PropertyExpansionRemover.removeExpansions(discoveredResponse.getBody());
        ((ConstructedHttpResponse) response).setResponseContent(body);
        return response;
    }

    /**
     * A response whose content comes from the stored string, with a no-op expansion context passed
     * to the base class.
     */
    private class ConstructedHttpResponse extends BaseHttpResponse {
        private String responseContent;

        public ConstructedHttpResponse(ExtendedHttpMethod httpMethod, AbstractHttpRequestInterface<?> request) {
            super(httpMethod, request, new NullPropertyExpansionContext());
        }

        public void setResponseContent(String data) {
            responseContent = data;
        }

        @Override
        public String getContentAsString() {
            return responseContent;
        }

        @Override
        public long getContentLength() {
            // The length counts chars of the string, not encoded bytes, and a null body reports 0.
            return responseContent == null ? 0 : responseContent.length();
        }

        @Override
        public byte[] getRawRequestData() {
            return null;
        }
    }
}

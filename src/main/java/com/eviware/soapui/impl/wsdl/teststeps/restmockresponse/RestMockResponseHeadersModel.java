/*
 * Exposes the response headers of a RestMockResponseTestStep to the headers inspector. Reads and
 * writes go straight to the step's getResponseHeaders and setResponseHeaders, and a fixed help
 * path is reported.
 */
package com.eviware.soapui.impl.wsdl.teststeps.restmockresponse;

import com.eviware.soapui.impl.support.HasHelpUrl;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspectorModel;
import com.eviware.soapui.support.types.StringToStringsMap;

public class RestMockResponseHeadersModel extends HttpHeadersInspectorModel.AbstractHeadersModel<RestMockResponseTestStep>
        implements HasHelpUrl {

    public RestMockResponseHeadersModel(RestMockResponseTestStep item) {
        super(false, item, "");
    }

    public StringToStringsMap getHeaders() {
        return getModelItem().getResponseHeaders();
    }

    public void setHeaders(StringToStringsMap newHeaders) {
        // The whole map is replaced in one call instead of being edited entry by entry.
        getModelItem().setResponseHeaders(newHeaders);
    }

    public String getHelpUrl() {
        return "/features/editors/servicev/soap/request/start";
    }
}

/*
 * Holds one Response from a security scan request so an issue can refer to it later.
 */
package com.eviware.soapui.security;

import com.eviware.soapui.model.iface.Response;

public class ScanRequestResponse {
    private Response response;

    public ScanRequestResponse(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}

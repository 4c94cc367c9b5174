/*
 * Pairs an HTTP status code with its standard reason text from HttpStatus and renders it as "code
 * - text", so 404 shows as "404 - Not Found".
 */
package com.eviware.soapui.impl.wsdl.teststeps.restmockresponse;

import org.apache.commons.httpclient.HttpStatus;

class CompleteHttpStatus {
    private int statusCode;
    private String statusText;

    private CompleteHttpStatus(int i) {
        statusCode = i;
        statusText = HttpStatus.getStatusText(i);
    }

    public static CompleteHttpStatus from(int i) {
        return new CompleteHttpStatus(i);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String toString() {
        return statusCode + " - " + statusText;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and the hash both use only the code, so two instances built for 404 are equal
        // and hash alike.
        if (((CompleteHttpStatus) o).statusCode == this.statusCode) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return statusCode;
    }


}

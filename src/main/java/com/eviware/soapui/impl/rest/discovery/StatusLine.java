/*
 * An immutable value holding an HTTP status line's protocol version, status code and reason
 * phrase. It has equality and hashing over all three fields, and a factory that converts the
 * Apache HTTP library's StatusLine.
 */
package com.eviware.soapui.impl.rest.discovery;

public class StatusLine {

    private String protocolVersion;
    private int statusCode;
    private String reasonPhrase;

    public StatusLine(String protocolVersion, int statusCode, String reasonPhrase) {
        this.protocolVersion = protocolVersion;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so an instance of a subclass never equals a StatusLine.
        if (o == null || getClass() != o.getClass()) return false;

        StatusLine that = (StatusLine) o;

        if (statusCode != that.statusCode) return false;
        if (protocolVersion != null ? !protocolVersion.equals(that.protocolVersion) : that.protocolVersion != null)
            return false;
        if (reasonPhrase != null ? !reasonPhrase.equals(that.reasonPhrase) : that.reasonPhrase != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, using multiplier 31, with a null
        // string adding 0.
        int result = protocolVersion != null ? protocolVersion.hashCode() : 0;
        result = 31 * result + statusCode;
        result = 31 * result + (reasonPhrase != null ? reasonPhrase.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as "null", e.g. "HTTP/1.1 200 OK" or "HTTP/1.1 404 null".
        return String.format("%s %s %s", protocolVersion, statusCode, reasonPhrase);
    }

    /**
     * A null input gives null. The protocol version is kept as its toString text, such as
     * "HTTP/1.1".
     */
    public static StatusLine of(org.apache.http.StatusLine statusLine) {
        return statusLine == null ? null : new StatusLine(statusLine.getProtocolVersion().toString(),
                statusLine.getStatusCode(), statusLine.getReasonPhrase());
    }
}

/*
 * Presents a DiscoveredResponse through the ExtendedHttpMethod and HttpStatusHolder interfaces, so
 * code written for live HTTP methods can read a response that was already captured. The
 * constructor copies the response headers once into an HttpCore HeaderGroup, and every header
 * query reads that group; body, URL and status come straight from the DiscoveredResponse. Timing,
 * metrics, failure, dump-file and size state is delegated to an HttpMethodSupport instance.
 * Methods that would change headers, params or the URI do nothing, and abort throws.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.wsdl.submit.transports.http.ExtendedHttpMethod;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpMethodSupport;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpStatusHolder;
import com.eviware.soapui.impl.wsdl.submit.transports.http.SSLInfo;
import com.eviware.soapui.impl.wsdl.submit.transports.http.support.metrics.SoapUIMetrics;
import com.eviware.soapui.tools.PropertyExpansionRemover;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLSession;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.RequestLine;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.HeaderGroup;
import org.apache.http.params.HttpParams;

/**
 * Read-only stand-in for an ExtendedHttpMethod, backed by a DiscoveredResponse.
 */
class DummyExtendedHttpMethod implements ExtendedHttpMethod, HttpStatusHolder{

    /**
     * Holds the timing, metrics and failure state the interface requires, which the captured
     * response has no data for.
     */
    private HttpMethodSupport support = new HttpMethodSupport();
    private DiscoveredResponse response;
    /**
     * Filled only by copyHeaders; the header mutators below leave it untouched, so its contents
     * are fixed after construction.
     */
    private HeaderGroup headers = new HeaderGroup();

    public DummyExtendedHttpMethod(DiscoveredResponse discoveredResponse) {
        this.response = discoveredResponse;
        copyHeaders();
    }

    private void copyHeaders() {
        for (String key : response.getHeaders().keySet()) {
            // A null key is skipped because BasicHeader rejects a null name.
            if (key == null) {
                continue;
            }
            // Each value becomes its own Header, so a key with two values yields two entries, in
            // order.
            for (String value : response.getHeaders().get(key)) {
                Header header = new BasicHeader(key, value);
                headers.addHeader(header);
            }
        }
    }


    @Override
    public String getDumpFile() {
        return support.getDumpFile();
    }

    @Override
    public void setDumpFile(String dumpFile) {
        support.setDumpFile(dumpFile);
    }

    @Override
    public void afterReadResponse(SSLSession sslSession) {
        support.afterReadResponse(sslSession);
    }

    @Override
    public String getResponseCharSet() {
        // The charset comes from the support object, not from the Content-Type header copied into
        // this method.
        return support.getResponseCharset();
    }

    @Override
    public HttpEntity getRequestEntity() {
        return null;
    }

    @Override
    public long getMaxSize() {
        return support.getMaxSize();
    }

    @Override
    public void setMaxSize(long maxSize) {
        support.setMaxSize(maxSize);
    }

    @Override
    public long getResponseReadTime() {
        return support.getResponseReadTime();
    }

    @Override
    public long getResponseReadTimeNanos() {
        return support.getResponseReadTimeNanos();
    }

    @Override
    public boolean hasResponse() {
        return true;
    }

    @Override
    public void afterWriteRequest() {
        support.afterWriteRequest();
    }

    @Override
    public void initStartTime() {
        support.initStartTime();
    }

    @Override
    public long getTimeTaken() {
        return support.getTimeTaken();
    }

    @Override
    public long getStartTime() {
        return support.getStartTime();
    }

    @Override
    public SSLInfo getSSLInfo() {
        return support.getSSLInfo();
    }

    @Override
    public String getResponseContentType() {
        // Reads only the first Content-Type header; HeaderGroup matches names case-insensitively.
        Header firstHeader = getFirstHeader("Content-Type");
        return firstHeader == null ? null : firstHeader.getValue();
    }

    @Override
    public String getMethod() {
        return RestRequestInterface.HttpMethod.DELETE.toString();
    }

    @Override
    public void setURI(URI uri) {

    }

    @Override
    public URI getURI() {
        // Returns null when the stored URL string is not a valid URI, while getURL throws
        // MalformedURLException instead.
        try {
            return new URI(response.getUrl());
        } catch (URISyntaxException e) {
            return null;
        }
    }

    @Override
    public URL getURL() throws MalformedURLException {
        return new URL(response.getUrl());
    }

    @Override
    public void abort() throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isAborted() {
        return false;
    }

    @Override
    public Throwable getFailureCause() {
        return support.getFailureCause();
    }

    @Override
    public boolean isFailed() {
        return support.isFailed();
    }

    @Override
    public void setFailed(Throwable t) {
        support.setFailed(t);
    }

    @Override
    public byte[] getDecompressedResponseBody() throws IOException {
        return support.getDecompressedResponseBody();
    }

    @Override
    public void setDecompress(boolean decompress) {
        support.setDecompress(decompress);
    }

    /**
     * Header changes are ignored here and in the mutators below; the header set stays exactly as
     * copied from the response.
     */
    @Override
    public void addHeader(Header header) {

    }

    @Override
    public void addHeader(String s, String s1) {

    }

    @Override
    public void setHeader(Header header) {

    }

    @Override
    public void setHeader(String s, String s1) {

    }

    @Override
    public void setHeaders(Header[] headers) {

    }

    @Override
    public void removeHeader(Header header) {

    }

    @Override
    public void removeHeaders(String s) {

    }

    /**
     * Returns null rather than an iterator; getAllHeaders and getHeaders return arrays of the
     * copied headers.
     */
    @Override
    public HeaderIterator headerIterator() {
        return null;
    }

    @Override
    public HeaderIterator headerIterator(String s) {
        return null;
    }

    @Override
    public HttpParams getParams() {
        return null;
    }

    @Override
    public void setParams(HttpParams httpParams) {

    }

    @Override
    public void setHttpResponse(HttpResponse httpResponse) {
        support.setHttpResponse(httpResponse);
    }

    @Override
    public HttpResponse getHttpResponse() {
        return support.getHttpResponse();
    }

    @Override
    public boolean hasHttpResponse() {
        // Reports true whether or not setHttpResponse was ever called.
        return true;
    }

    @Override
    public byte[] getResponseBody() throws IOException {
        // Returns the content-decoded bytes prepared by DiscoveredResponse.Builder, or null when
        // the response had only a text body.
        return response.getRawContent();
    }

    @Override
    public String getResponseBodyAsString() throws IOException {
        // Property expansions are removed from the stored text body each time it is read.
        return PropertyExpansionRemover.removeExpansions(response.getBody());
    }

    @Override
    public SoapUIMetrics getMetrics() {
        return support.getMetrics();
    }

    @Override
    public Header[] getAllResponseHeaders() {
        // Same array as getAllHeaders, since the response headers are the only headers this object
        // holds.
        return headers.getAllHeaders();
    }

    @Override
    public RequestLine getRequestLine() {
        return null;
    }

    @Override
    public ProtocolVersion getProtocolVersion() {
        // The protocol version is fixed at HTTP/1.1; the captured response is not consulted.
        return new ProtocolVersion("HTTP", 1, 1);
    }

    @Override
    public boolean containsHeader(String name) {
        return headers.containsHeader(name);
    }

    @Override
    public Header[] getHeaders(String name) {
        return headers.getHeaders(name);
    }

    @Override
    public Header getFirstHeader(String name) {
        return headers.getFirstHeader(name);
    }

    @Override
    public Header getLastHeader(String name) {
        return headers.getLastHeader(name);
    }

    @Override
    public Header[] getAllHeaders() {
        return headers.getAllHeaders();
    }

    @Override
    public int getResponseStatusCode() {
        // Requires the response to have a status line, which only DiscoveredResponse.Builder sets.
        return response.getStatusLine().getStatusCode();
    }

    @Override
    public String getResponseStatusLine() {
        return response.getStatusLine().toString();
    }
}

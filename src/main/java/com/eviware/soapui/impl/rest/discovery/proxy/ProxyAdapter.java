/*
 * Listens to a monitoring proxy and turns each captured HTTP exchange into a DiscoveredRequest
 * with its DiscoveredResponse attached, which it hands to the shared ModelBuilder. Exchanges are
 * dropped while the builder is not recording, and also when the target URL with its query string
 * cannot be parsed. The request method is parsed from the exchange's method string, with GET as
 * fallback.
 */
package com.eviware.soapui.impl.rest.discovery.proxy;

import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.DiscoveredResponse;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.rest.discovery.StatusLine;
import com.eviware.soapui.impl.wsdl.monitor.JProxyServletWsdlMonitorMessageExchange;
import com.eviware.soapui.impl.wsdl.monitor.MonitorListenerAdapter;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;
import com.eviware.soapui.support.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

public class ProxyAdapter extends MonitorListenerAdapter {

    /**
     * Used whenever the exchange's method string does not name an HttpMethod constant.
     */
    private static final HttpMethod DEFAULT_METHOD = HttpMethod.GET;
    private ModelBuilder modelBuilder;
    private Logger logger = Logger.getLogger(ProxyAdapter.class);

    public ProxyAdapter(ModelBuilder modelBuilder) {
        this.modelBuilder = modelBuilder;
    }

    @Override
    public void onMessageExchange(WsdlMonitorMessageExchange mex) {
        if (!modelBuilder.isRecording()) {
            return;
        }

        JProxyServletWsdlMonitorMessageExchange proxyMex = (JProxyServletWsdlMonitorMessageExchange) mex;

        URL targetUrl;
        try {
            targetUrl = buildTargetUrl(proxyMex);
        } catch (MalformedURLException e) {
            logger.warn("Badly formatted URL or parameters. Request will be ignored.", e);
            return;
        }

        HttpMethod requestMethod = parseRequestMethod(proxyMex);

        // prepare runs before getOperation is read below; the exchange is attached only when an
        // operation was resolved, which is what the SOAP mock path needs to create a mock
        // response.
        mex.prepare(null, null);
        DiscoveredRequest.Builder discoveredRequestBuilder = new DiscoveredRequest.Builder()
                .setUrl(targetUrl)
                .setRequestMethod(requestMethod)
                .setBody(proxyMex.getRawRequestBody())
                .setHeaders(proxyMex.getRequestHeaders())
                .setProtocolVersion(proxyMex.getProtocolVersion());
        if (mex.getOperation() != null) {
            discoveredRequestBuilder.setExchange(mex);
        }

        DiscoveredRequest discoveredRequest = discoveredRequestBuilder.createDiscoveredRequest();

        // The response keeps the target URL without the query string, while the request carries
        // the rebuilt URL; the status line text is parsed through StatusLine.of.
        DiscoveredResponse discoveredResponse = new DiscoveredResponse.Builder()
                .setUrl(proxyMex.getTargetUrl())
                .setBody(proxyMex.getRawResponseBody())
                .setHeaders(proxyMex.getResponseHeaders())
                .setStatusLine(StatusLine.of(proxyMex.getResponseStatusLine()))
                .build();

        discoveredRequest.setResponse(discoveredResponse);

        modelBuilder.addRequest(discoveredRequest);
    }

    private HttpMethod parseRequestMethod(WsdlMonitorMessageExchange proxyMex) {
        HttpMethod requestMethod;
        try {
            // Enum valueOf is case-sensitive and throws on null or unknown names, and any
            // exception here falls back to GET; for example "get" in lowercase is recorded as GET
            // after a warning.
            requestMethod = HttpMethod.valueOf(proxyMex.getRequestMethod());
        } catch (Exception e) {
            logger.warn("Failed parsing request method: \"" + proxyMex.getRequestMethod() + "\" Using default http request method.");
            requestMethod = DEFAULT_METHOD;
        }
        return requestMethod;
    }

    private URL buildTargetUrl(WsdlMonitorMessageExchange mex) throws MalformedURLException {
        // For a target ending in /items with query "a=1" the result ends in /items?a=1; a null or
        // empty query returns the target URL unchanged.
        if (StringUtils.isNullOrEmpty(mex.getQueryParameters())) {
            return mex.getTargetUrl();
        }
        return new URL(mex.getTargetUrl().toString() + "?" + mex.getQueryParameters());
    }
}

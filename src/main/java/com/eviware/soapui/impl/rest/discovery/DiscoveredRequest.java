package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.eviware.soapui.tools.PropertyExpansionRemover;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

/**
 * A request seen during REST discovery, with the response it got.
 */
public class DiscoveredRequest {

    public enum FilterMode {
        INCLUDED, EXCLUDED
    }

    private String url;
    private HttpMethod requestMethod;
    private String body;
    private StringToStringsMap headers;
    private String protocolVersion;
    private WsdlMonitorMessageExchange exchange;
    private DiscoveredResponse response;
    private FilterMode filterMode = FilterMode.INCLUDED;

    private DiscoveredRequest() {
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getRequestMethod() {
        return requestMethod;
    }

    public String getMetodName() {
        return requestMethod == null ? null : requestMethod.name();
    }

    public String getBody() {
        return body;
    }

    public StringToStringsMap getHeaders() {
        return headers;
    }

    public String getHeader(String name) {
        return headers.getCaseInsensitive(name, null);
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public WsdlMonitorMessageExchange getExchange() {
        return exchange;
    }

    public DiscoveredResponse getResponse() {
        return response;
    }

    public void setResponse(DiscoveredResponse response) {
        this.response = response;
    }

    public Integer getResponseCode() {
        return response == null || response.getStatusLine() == null ? null : response.getStatusLine().getStatusCode();
    }

    public List<ContentType> getResponseContentTypes() {
        return response == null ? Collections.<ContentType>emptyList() : response.getContentTypes();
    }

    public FilterMode getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(FilterMode filterMode) {
        this.filterMode = filterMode;
    }

    @Override
    public String toString() {
        return requestMethod + " " + url;
    }

    public static class Builder {
        private URL url;
        private HttpMethod requestMethod;
        private byte[] body;
        private StringToStringsMap headers = new StringToStringsMap();
        private String protocolVersion;
        private WsdlMonitorMessageExchange exchange;

        public Builder setUrl(URL url) {
            this.url = url;
            return this;
        }

        public Builder setRequestMethod(HttpMethod requestMethod) {
            this.requestMethod = requestMethod;
            return this;
        }

        public Builder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        public Builder setHeaders(StringToStringsMap headers) {
            if (headers != null) {
                this.headers = headers;
            }
            return this;
        }

        public Builder setProtocolVersion(String protocolVersion) {
            this.protocolVersion = protocolVersion;
            return this;
        }

        public Builder setExchange(WsdlMonitorMessageExchange exchange) {
            this.exchange = exchange;
            return this;
        }

        public DiscoveredRequest createDiscoveredRequest() {
            DiscoveredRequest result = new DiscoveredRequest();
            result.url = url == null ? null : PropertyExpansionRemover.removeExpansions(url.toString());
            result.requestMethod = requestMethod;
            result.headers = new StringToStringsMap();
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                for (String value : header.getValue()) {
                    result.headers.put(header.getKey(), PropertyExpansionRemover.removeExpansions(value));
                }
            }
            result.body = PropertyExpansionRemover.removeExpansions(toText(body));
            result.protocolVersion = protocolVersion;
            result.exchange = exchange;
            return result;
        }

        private String toText(byte[] rawBody) {
            if (rawBody == null) {
                return null;
            }
            byte[] decoded = HttpContentDecoder.decode(rawBody, headers);
            String charset = null;
            String contentType = headers.getCaseInsensitive("Content-Type", null);
            if (contentType != null) {
                try {
                    charset = new ContentType(contentType).getParameter("charset");
                } catch (ParseException ignored) {
                    // no charset then
                }
            }
            try {
                return new String(decoded, charset == null ? "UTF-8" : charset);
            } catch (UnsupportedEncodingException e) {
                return new String(decoded);
            }
        }
    }
}

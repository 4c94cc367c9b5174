/*
 * Holds one captured HTTP response (URL, status line, headers, text body and decoded bytes), with
 * property expansions removed from the URL and from header values. Instances come from Builder,
 * which gathers the parts; build turns a byte body into text using the Content-Encoding and
 * charset from the headers, calls the constructor, then sets statusLine and rawContent directly.
 * getContentTypes parses the Content-Type header values into ContentType objects for the filter
 * models. equals and hashCode work by reflection over all fields.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.support.types.StringToStringsMap;
import com.eviware.soapui.tools.PropertyExpansionRemover;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class DiscoveredResponse {

    private StatusLine statusLine;
    private String url;
    private String body;
    private StringToStringsMap headers;
    private byte[] rawContent;

    /**
     * url must not be null; a null headers map becomes an empty one, so getHeaders returns a map
     * for every instance built here.
     */
    DiscoveredResponse(URL url, String body, StringToStringsMap headers) {
        if (url == null) {
            throw new NullPointerException();
        }
        this.url = cleanUrl(url);

        this.body = body;

        this.headers = headers == null ?
                new StringToStringsMap() : cleanHeaders(headers);
    }

    private String cleanUrl(URL url) {
        return PropertyExpansionRemover.removeExpansions(url.toString());
    }

    private StringToStringsMap cleanHeaders(StringToStringsMap headers) {
        StringToStringsMap result = new StringToStringsMap();
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            for (String value : header.getValue()) {
                // Every value of each header passes through removeExpansions before it is put into
                // the new map; the caller's map is only read.
                result.put(header.getKey(), PropertyExpansionRemover.removeExpansions(value));
            }
        }
        return result;
    }

    public List<ContentType> getContentTypes() {
        // This uses the exact key "Content-Type" through get, whereas getHeader looks names up
        // case-insensitively.
        List<String> contentTypeStrings = getHeaders().get("Content-Type");
        if (contentTypeStrings == null) {
            // Returns an empty list rather than null when the header is absent.
            return Collections.emptyList();
        }

        List<ContentType> contentTypes = new ArrayList<ContentType>();
        for (String contentTypeString : contentTypeStrings) {
            try {
                // Values that fail to parse are skipped, so the result can be shorter than the
                // header value list, or empty.
                ContentType contentType = new ContentType(contentTypeString);
                contentTypes.add(contentType);
            } catch (ParseException e) {
                //ignore nonparseable content types
            }
        }
        return contentTypes;
    }


    public StatusLine getStatusLine() {
        return statusLine;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getRawContent() {
        return rawContent;
    }

    public String getBody() {
        return body;
    }

    public StringToStringsMap getHeaders() {
        return headers;
    }

    public String getHeader(String name) {
        if (headers == null) {
            return null;
        }
        // Case-insensitive lookup that returns null when no header of that name exists.
        return headers.getCaseInsensitive(name, null);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the instance fields by reflection, so responses with equal URL, body, headers,
        // status line and content are equal; hashCode uses the same fields to stay consistent with
        // it.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    /**
     * Mutable builder whose setters return this for chaining; build may be called once all parts
     * are set.
     */
    public static class Builder {
        private URL url;
        private String body;
        private byte[] rawBody;
        private StringToStringsMap headers = new StringToStringsMap();
        private StatusLine statusLine;

        public Builder setUrl(URL url) {
            this.url = url;
            return this;
        }

        public Builder setStatusLine(StatusLine statusLine) {
            this.statusLine = statusLine;
            return this;
        }

        /**
         * The two setBody overloads exclude each other: each clears the other's field, so the last
         * call wins.
         */
        public Builder setBody(String body) {
            this.body = body;
            this.rawBody = null;
            return this;
        }

        public Builder setBody(byte[] rawBody) {
            this.rawBody = rawBody;
            body = null;
            return this;
        }

        public Builder setHeaders(StringToStringsMap headers) {
            this.headers = headers;
            return this;
        }

        /**
         * A null map is ignored and the earlier headers are kept; the StringToStringsMap overload
         * stores null instead, which the constructor turns into an empty map.
         */
        public Builder setHeaders(Map<String, List<String>> headers) {
            if (headers != null) {
                this.headers = new StringToStringsMap(headers);
            }
            return this;
        }

        public DiscoveredResponse build() {
            // When a byte body was set, its text form is computed here and replaces body, which
            // setBody(byte[]) left null.
            if (rawBody != null) {
                body = toText(rawBody, headers);
            }
            DiscoveredResponse result = new DiscoveredResponse(url, body, headers);
            result.statusLine = statusLine;
            // rawContent holds the content-decoded bytes, not the bytes as received, and stays
            // null when only a text body was set.
            result.rawContent = HttpContentDecoder.decode(rawBody, headers);
            return result;
        }

        private String toText(byte[] rawBody, StringToStringsMap headers) {
            if (rawBody == null) {
                return null;
            }
            // Content-Encoding is undone first, so the charset is applied to the decompressed
            // bytes.
            byte[] decoded = HttpContentDecoder.decode(rawBody, this.headers);
            String charset = getCharset(headers);
            try {
                // Without a charset parameter the bytes are read as UTF-8; e.g. "text/plain;
                // charset=ISO-8859-1" uses ISO-8859-1, while plain "text/plain" uses UTF-8.
                return charset == null ? new String(decoded, "UTF-8") : new String(decoded, charset);
            } catch (UnsupportedEncodingException e) {
                // For an unknown charset name, the undecoded bytes are read with the platform
                // default charset.
                return new String(rawBody);
            }
        }

        private String getCharset(StringToStringsMap headers) {
            if (headers == null) {
                return null;
            }
            // Only the value returned by the case-insensitive lookup is parsed; if it can't be
            // parsed, null is returned and the text is read as UTF-8.
            String contentType = headers.getCaseInsensitive("Content-Type", null);
            if (contentType == null) {
                return null;
            }
            try {
                ContentType ct = new ContentType(contentType);
                return ct.getParameter("charset");
            } catch (ParseException ignored) {
                return null;
            }
        }
    }
}

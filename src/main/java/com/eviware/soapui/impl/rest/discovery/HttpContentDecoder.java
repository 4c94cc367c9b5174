/*
 * Undoes HTTP content encoding such as gzip on a captured body: it wraps the bytes in a temporary
 * HttpCore response, runs HttpClient's ResponseContentEncoding interceptor on it, and reads the
 * possibly decompressed entity back. On any decoding failure the input bytes are returned as they
 * are.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.support.types.StringToStringsMap;

import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.protocol.ResponseContentEncoding;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.protocol.BasicHttpContext;

public class HttpContentDecoder {

    public static byte[] decode(byte[] rawBody, StringToStringsMap headers){
        if (rawBody == null){
            return null;
        }
        // The interceptor acts on the entity and its Content-Encoding; the status line exists only
        // so the response object can be built.
        HttpResponse httpResponse = new BasicHttpResponse(new BasicStatusLine(new HttpVersion(1,0), 0, null));
        ByteArrayEntity wrappedEntity = new ByteArrayEntity(rawBody);
        String contentEncoding = null;
        if (headers != null){
            contentEncoding = headers.getCaseInsensitive("Content-Encoding", null);
        }
        // With a null encoding the interceptor leaves the entity alone, so the same bytes come
        // back.
        wrappedEntity.setContentEncoding(contentEncoding);
        httpResponse.setEntity(wrappedEntity);
        try {
            new ResponseContentEncoding().process(httpResponse, new BasicHttpContext());
            return IOUtils.toByteArray(httpResponse.getEntity().getContent());
        } catch (HttpException e) {
            //can't decompress - returning raw
        } catch (IOException e) {
            //can't decompress - returning raw
        }
        // Reached only when decoding throws; the input array is returned as it is.
        return rawBody;
    }

}

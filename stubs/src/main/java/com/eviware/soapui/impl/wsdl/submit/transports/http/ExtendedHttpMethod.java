// Stand-in for the SoapUI host core: an HTTP request sent by SoapUI, with the response, timings and metrics it got.
package com.eviware.soapui.impl.wsdl.submit.transports.http;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import javax.net.ssl.SSLSession;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

import com.eviware.soapui.impl.wsdl.submit.transports.http.support.metrics.SoapUIMetrics;

public interface ExtendedHttpMethod extends HttpUriRequest
{
	public String getDumpFile();

	public void setDumpFile( String dumpFile );

	public void afterReadResponse( SSLSession session );

	public String getResponseCharSet();

	public HttpEntity getRequestEntity();

	public long getMaxSize();

	public void setMaxSize( long maxSize );

	public long getResponseReadTime();

	public long getResponseReadTimeNanos();

	public boolean hasResponse();

	public void afterWriteRequest();

	public void initStartTime();

	public long getTimeTaken();

	public long getStartTime();

	public SSLInfo getSSLInfo();

	public String getResponseContentType();

	public void setURI( URI uri );

	public URL getURL() throws MalformedURLException;

	public Throwable getFailureCause();

	public boolean isFailed();

	public void setFailed( Throwable t );

	public byte[] getDecompressedResponseBody() throws IOException;

	public void setDecompress( boolean decompress );

	public void setHttpResponse( HttpResponse httpResponse );

	public HttpResponse getHttpResponse();

	public boolean hasHttpResponse();

	public byte[] getResponseBody() throws IOException;

	public String getResponseBodyAsString() throws IOException;

	public SoapUIMetrics getMetrics();

	public Header[] getAllResponseHeaders();
}

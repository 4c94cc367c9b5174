// Stand-in for the SoapUI host core: the state an HTTP method keeps about its exchange: timings, limits, failure and response.
package com.eviware.soapui.impl.wsdl.submit.transports.http;

import java.io.IOException;

import javax.net.ssl.SSLSession;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.DeflateDecompressingEntity;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;

import com.eviware.soapui.impl.wsdl.submit.transports.http.support.metrics.SoapUIMetrics;

public class HttpMethodSupport
{
	private final SoapUIMetrics metrics = new SoapUIMetrics();
	private String dumpFile;
	private long maxSize;
	private long startTime;
	private long startTimeNanos;
	private long requestWrittenNanos;
	private long responseReadTimeNanos;
	private long timeTaken;
	private SSLInfo sslInfo;
	private Throwable failureCause;
	private boolean decompress = true;
	private HttpResponse httpResponse;
	private byte[] responseBody;

	public String getDumpFile()
	{
		return dumpFile;
	}

	public void setDumpFile( String dumpFile )
	{
		this.dumpFile = dumpFile;
	}

	public long getMaxSize()
	{
		return maxSize;
	}

	public void setMaxSize( long maxSize )
	{
		this.maxSize = maxSize;
	}

	public void initStartTime()
	{
		startTime = System.currentTimeMillis();
		startTimeNanos = System.nanoTime();
	}

	public long getStartTime()
	{
		return startTime;
	}

	public void afterWriteRequest()
	{
		requestWrittenNanos = System.nanoTime();
	}

	public void afterReadResponse( SSLSession session )
	{
		long now = System.nanoTime();
		responseReadTimeNanos = requestWrittenNanos == 0 ? 0 : now - requestWrittenNanos;
		timeTaken = startTimeNanos == 0 ? 0 : ( now - startTimeNanos ) / 1000000;
		if( session != null )
			sslInfo = new SSLInfo( session );
	}

	public long getTimeTaken()
	{
		return timeTaken;
	}

	public long getResponseReadTime()
	{
		return responseReadTimeNanos / 1000000;
	}

	public long getResponseReadTimeNanos()
	{
		return responseReadTimeNanos;
	}

	public SSLInfo getSSLInfo()
	{
		return sslInfo;
	}

	public Throwable getFailureCause()
	{
		return failureCause;
	}

	public boolean isFailed()
	{
		return failureCause != null;
	}

	public void setFailed( Throwable t )
	{
		failureCause = t;
	}

	public void setDecompress( boolean decompress )
	{
		this.decompress = decompress;
	}

	public void setHttpResponse( HttpResponse httpResponse )
	{
		this.httpResponse = httpResponse;
		responseBody = null;
	}

	public HttpResponse getHttpResponse()
	{
		return httpResponse;
	}

	/**
	 * The charset of the response's content type, or null.
	 */
	public String getResponseCharset()
	{
		HttpEntity entity = httpResponse == null ? null : httpResponse.getEntity();
		ContentType contentType = entity == null ? null : ContentType.get( entity );
		return contentType == null || contentType.getCharset() == null ? null : contentType.getCharset().name();
	}

	/**
	 * The body of the response, read once and, unless turned off, decompressed (gzip, deflate); null without a response.
	 */
	public byte[] getDecompressedResponseBody() throws IOException
	{
		if( responseBody == null && httpResponse != null && httpResponse.getEntity() != null )
		{
			HttpEntity entity = httpResponse.getEntity();
			Header encoding = entity.getContentEncoding();
			if( decompress && encoding != null && encoding.getValue().toLowerCase().contains( "gzip" ) )
				entity = new GzipDecompressingEntity( entity );
			else if( decompress && encoding != null && encoding.getValue().toLowerCase().contains( "deflate" ) )
				entity = new DeflateDecompressingEntity( entity );
			responseBody = EntityUtils.toByteArray( entity );
		}
		return responseBody;
	}

	public SoapUIMetrics getMetrics()
	{
		return metrics;
	}
}

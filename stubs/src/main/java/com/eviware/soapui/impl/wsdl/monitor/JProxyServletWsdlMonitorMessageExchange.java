// Stand-in for the SoapUI host core: an HTTP request and response that passed through the monitor's proxy.
package com.eviware.soapui.impl.wsdl.monitor;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.http.StatusLine;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.types.StringToStringsMap;

public class JProxyServletWsdlMonitorMessageExchange extends WsdlMonitorMessageExchange
{
	private final WsdlProject project;
	private final long timestamp = System.currentTimeMillis();
	private URL targetUrl;
	private String queryParameters;
	private String requestMethod;
	private String protocolVersion;
	private StringToStringsMap requestHeaders = new StringToStringsMap();
	private byte[] rawRequestBody;
	private StatusLine responseStatusLine;
	private StringToStringsMap responseHeaders = new StringToStringsMap();
	private byte[] rawResponseBody;
	private long timeTaken;

	public JProxyServletWsdlMonitorMessageExchange( WsdlProject project )
	{
		this.project = project;
	}

	public WsdlProject getProject()
	{
		return project;
	}

	public void setRequest( String requestMethod, URL targetUrl, String queryParameters, String protocolVersion,
			StringToStringsMap requestHeaders, byte[] rawRequestBody )
	{
		this.requestMethod = requestMethod;
		this.targetUrl = targetUrl;
		this.queryParameters = queryParameters;
		this.protocolVersion = protocolVersion;
		this.requestHeaders = requestHeaders;
		this.rawRequestBody = rawRequestBody;
	}

	public void setResponse( StatusLine statusLine, StringToStringsMap responseHeaders, byte[] rawResponseBody )
	{
		this.responseStatusLine = statusLine;
		this.responseHeaders = responseHeaders;
		this.rawResponseBody = rawResponseBody;
		this.timeTaken = System.currentTimeMillis() - timestamp;
	}

	public URL getTargetUrl()
	{
		return targetUrl;
	}

	public String getQueryParameters()
	{
		return queryParameters;
	}

	public String getRequestMethod()
	{
		return requestMethod;
	}

	public String getProtocolVersion()
	{
		return protocolVersion;
	}

	public StringToStringsMap getRequestHeaders()
	{
		return requestHeaders;
	}

	public byte[] getRawRequestBody()
	{
		return rawRequestBody;
	}

	public StatusLine getResponseStatusLine()
	{
		return responseStatusLine;
	}

	public StringToStringsMap getResponseHeaders()
	{
		return responseHeaders;
	}

	public byte[] getRawResponseData()
	{
		return rawResponseBody;
	}

	public byte[] getRawResponseBody()
	{
		return rawResponseBody;
	}

	/**
	 * The plain proxy does no WS-Security processing, and there is nothing else to ready.
	 */
	public void prepare( Object requestWss, Object responseWss )
	{
	}

	/**
	 * The plain proxy does not match exchanges to the project's WSDL operations.
	 */
	public WsdlOperation getOperation()
	{
		return null;
	}

	public String getRequestContent()
	{
		return rawRequestBody == null ? null : new String( rawRequestBody, StandardCharsets.UTF_8 );
	}

	public String getResponseContent()
	{
		return rawResponseBody == null ? null : new String( rawResponseBody, StandardCharsets.UTF_8 );
	}

	public String getRequestContentAsXml()
	{
		return getRequestContent();
	}

	public String getResponseContentAsXml()
	{
		return getResponseContent();
	}

	/**
	 * A recorded exchange has no response of a model request.
	 */
	public Response getResponse()
	{
		return null;
	}

	public ModelItem getModelItem()
	{
		return project;
	}

	public long getTimeTaken()
	{
		return timeTaken;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public StringToStringMap getProperties()
	{
		StringToStringMap properties = new StringToStringMap();
		properties.put( "Method", requestMethod );
		properties.put( "URL", String.valueOf( targetUrl ) );
		if( responseStatusLine != null )
			properties.put( "Status", String.valueOf( responseStatusLine.getStatusCode() ) );
		return properties;
	}

	public boolean hasRequest( boolean ignoreEmpty )
	{
		return rawRequestBody != null && ( !ignoreEmpty || rawRequestBody.length > 0 );
	}

	public boolean hasResponse()
	{
		return responseStatusLine != null;
	}

	/**
	 * The bodies are recorded as they came: the plain proxy does not split them into MIME attachments.
	 */
	public Attachment[] getRequestAttachments()
	{
		return new Attachment[0];
	}

	public Attachment[] getResponseAttachments()
	{
		return new Attachment[0];
	}
}

package com.eviware.soapui.impl.rpc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToStringsMap;

/**
 * The request of an XML-RPC call: an HTTP request whose body is the XML-RPC methodCall document and whose response is
 * the methodResponse document
 */
public abstract class XmlRpcRequest extends AbstractHttpRequest<Object>
{
	public static final String XML_RPC_MEDIA_TYPE = "text/xml";

	protected XmlRpcRequest( String name )
	{
		super( name );
		setMediaType( XML_RPC_MEDIA_TYPE );
	}

	/**
	 * The name of the remote method, as written in the methodName element of the call
	 */
	public abstract String getMethodName();

	/**
	 * A methodCall document for the method without parameters: the body a new request starts with
	 */
	public static String createEmptyMethodCall( String methodName )
	{
		return "<?xml version=\"1.0\"?>\n<methodCall>\n  <methodName>" + methodName.replace( "&", "&amp;" ).replace( "<", "&lt;" )
				+ "</methodName>\n  <params>\n  </params>\n</methodCall>";
	}

	/**
	 * POSTs the methodCall (with its properties expanded) to the endpoint and keeps the methodResponse as the response
	 * of this request.
	 *
	 * @throws IOException when there is no endpoint, the server can't be reached or answers with an HTTP error
	 */
	public XmlRpcResponse submit( PropertyExpansionContext context ) throws IOException
	{
		String endpoint = PropertyExpander.expandProperties( context, getEndpoint() );
		if( !StringUtils.hasContent( endpoint ) )
			throw new IOException( "Missing endpoint for XML-RPC call [" + getName() + "]" );

		String call = PropertyExpander.expandProperties( context, getRequestContent() );
		byte[] body = ( call == null ? "" : call ).getBytes( StandardCharsets.UTF_8 );

		long start = System.currentTimeMillis();
		HttpURLConnection connection = ( HttpURLConnection )new URL( endpoint ).openConnection();
		try
		{
			connection.setRequestMethod( "POST" );
			connection.setDoOutput( true );
			connection.setRequestProperty( "Content-Type", XML_RPC_MEDIA_TYPE + "; charset=UTF-8" );
			connection.setFixedLengthStreamingMode( body.length );
			try( OutputStream out = connection.getOutputStream() )
			{
				out.write( body );
			}

			int status = connection.getResponseCode();
			if( status != HttpURLConnection.HTTP_OK )
				throw new IOException( "XML-RPC server answered HTTP " + status + " to [" + getName() + "]" );

			String content;
			try( InputStream in = connection.getInputStream() )
			{
				content = readFully( in );
			}

			XmlRpcResponse response = new XmlRpcResponse( this, body, status, connection.getContentType(), content,
					System.currentTimeMillis() - start );
			setResponse( response, context instanceof SubmitContext ? ( SubmitContext )context : null );
			return response;
		}
		finally
		{
			connection.disconnect();
		}
	}

	private static String readFully( InputStream in ) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while( ( read = in.read( buffer ) ) != -1 )
			bytes.write( buffer, 0, read );
		return new String( bytes.toByteArray(), StandardCharsets.UTF_8 );
	}

	/**
	 * The methodResponse read back from the server
	 */
	public static class XmlRpcResponse implements HttpResponse
	{
		private final XmlRpcRequest request;
		private final byte[] rawRequest;
		private final int statusCode;
		private final String contentType;
		private final String content;
		private final long timeTaken;
		private final long timestamp = System.currentTimeMillis();

		public XmlRpcResponse( XmlRpcRequest request, byte[] rawRequest, int statusCode, String contentType,
				String content, long timeTaken )
		{
			this.request = request;
			this.rawRequest = rawRequest;
			this.statusCode = statusCode;
			this.contentType = contentType;
			this.content = content;
			this.timeTaken = timeTaken;
		}

		/**
		 * The fault of the response: "faultCode: faultString" when the server answered with a fault, else null
		 */
		public String getFault()
		{
			if( content == null || !content.contains( "<fault>" ) )
				return null;

			String code = memberValue( "faultCode" );
			String message = memberValue( "faultString" );
			return ( code == null ? "" : code + ": " ) + ( message == null ? "" : message );
		}

		private String memberValue( String name )
		{
			int at = content.indexOf( "<name>" + name + "</name>" );
			if( at < 0 )
				return null;
			int start = content.indexOf( "<value>", at );
			int end = content.indexOf( "</value>", start );
			if( start < 0 || end < 0 )
				return null;
			// the value may be typed (<int>, <string>) or plain text
			return content.substring( start + "<value>".length(), end ).replaceAll( "<[^>]+>", "" ).trim();
		}

		public String getContentAsString()
		{
			return content;
		}

		public String getContentAsXml()
		{
			return content;
		}

		public String getContentType()
		{
			return contentType;
		}

		public long getContentLength()
		{
			return content == null ? 0 : content.length();
		}

		public long getTimeTaken()
		{
			return timeTaken;
		}

		public long getTimestamp()
		{
			return timestamp;
		}

		public int getStatusCode()
		{
			return statusCode;
		}

		public String getRequestContent()
		{
			return new String( rawRequest, StandardCharsets.UTF_8 );
		}

		public Request getRequest()
		{
			return request;
		}

		/**
		 * The headers are not kept: an XML-RPC response is read for its content only
		 */
		public StringToStringsMap getResponseHeaders()
		{
			return new StringToStringsMap();
		}

		public byte[] getRawRequestData()
		{
			return rawRequest;
		}

		public byte[] getRawResponseData()
		{
			return content == null ? null : content.getBytes( java.nio.charset.StandardCharsets.UTF_8 );
		}

		public Attachment[] getAttachments()
		{
			return new Attachment[0];
		}
	}
}

/*
 * Builds REST model items from a discovered request. createRestServiceHeadless turns its URL and
 * HTTP method into a resource, method and request through createRestServiceHeadlessFromUri. It
 * then copies the body, the media type, the converted response and the headers onto the new
 * request. Headers become HEADER-style parameters unless their name is in a fixed,
 * case-insensitive set of standard and transport headers.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.DiscoveredResponse;
import com.eviware.soapui.impl.rest.discovery.ResponseModelItemConverter;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ProRestServiceBuilder extends RestServiceBuilder {
   /**
    * Sorted with CASE_INSENSITIVE_ORDER, so a lookup of "content-type" matches "Content-Type". The
    * static block fills the set and then replaces it with an unmodifiable view, after which it can
    * only be read.
    */
   public static Set<String> REQUEST_HEADERS_TO_IGNORE = new TreeSet<String>( String.CASE_INSENSITIVE_ORDER );


   /**
    * Pairs a request URI with its HTTP method as the input for building the model.
    */
   public static class RequestInfo {
      private final String uri;
      private final RestRequestInterface.HttpMethod requestMethod;

      public RequestInfo( String uri, RestRequestInterface.HttpMethod method ) {
         this.uri = uri;
         this.requestMethod = method;
      }

      public String getUri() {
         return uri;
      }

      public RestRequestInterface.HttpMethod getRequestMethod() {
         return requestMethod;
      }
   }


   static {
      REQUEST_HEADERS_TO_IGNORE.addAll( Arrays.asList(
              "Accept", "Accept-Charset", "Accept-Encoding",
              "Accept-Language", "Cache-Control", "Connection",
              "Content-Encoding", "Content-Length", "Content-Type",
              "Date", "Host", "If-None-Match",
              "If-Modified-Since", "Keep-Alive", "Pragma",
              "Proxy-Authenticate", "Proxy-Authorization",
              "Proxy-Connection", "Referer", "TE",
              "Trailer", "Transfer-Encoding", "Upgrade",
              "User-Agent", "Via", "Warning" ) );
      REQUEST_HEADERS_TO_IGNORE = Collections.unmodifiableSet( REQUEST_HEADERS_TO_IGNORE );
   }

   private ResponseModelItemConverter responseConverter = new ResponseModelItemConverter();

   public RestRequest createRestServiceHeadless( WsdlProject project, DiscoveredRequest discoveredRequest ) throws MalformedURLException {
      String uri = discoveredRequest.getUrl();
      // A missing or empty URL yields null, and no model items are created.
      if( StringUtils.isNullOrEmpty( uri ) ) {
         return null;
      }

      RestRequest request = createRestServiceHeadlessFromUri( project, new RequestInfo( uri, discoveredRequest.getRequestMethod() ),
              RestServiceBuilder.ModelCreationStrategy.REUSE_MODEL );
      request.setRequestContent( discoveredRequest.getBody() );

      // The media type is set only when the discovered request carries a Content-Type header;
      // otherwise the request keeps its default.
      String contentType = discoveredRequest.getHeader( "Content-Type" );
      if( contentType != null ) {
         request.setMediaType( contentType );
      }

      DiscoveredResponse discoveredResponse = discoveredRequest.getResponse();
      if( discoveredResponse != null ) {
         // The response is converted with the new request as context before it is attached.
         request.setResponse( responseConverter.convertResponse( discoveredResponse, request ), null );
      }

      copyHeadersToParams( discoveredRequest, request );

      return request;
   }

   public RestRequest createRestServiceHeadlessFromUri( WsdlProject project, RequestInfo requestInfo, RestServiceBuilder.ModelCreationStrategy modelCreationStrategy) throws MalformedURLException {
      // The resource is always looked up or created with REUSE_MODEL, whatever strategy is passed;
      // only the method uses the given strategy.
      RestResource resource = createResource( RestServiceBuilder.ModelCreationStrategy.REUSE_MODEL, project, requestInfo.getUri() );
      RestMethod method = addNewMethod( modelCreationStrategy, resource, requestInfo.getRequestMethod() );
      RestRequest request = addNewRequest( method );

      // Parameters parsed from the URI are copied onto the method's and the request's parameter
      // holders.
      copyParametersWithDefaultsOnResource( extractParams( requestInfo.getUri() ), method.getParams(), request.getParams() );
      return request;
   }


   private void copyHeadersToParams( DiscoveredRequest discoveredRequest, RestRequest request ) {
      StringToStringsMap headers = discoveredRequest.getHeaders();
      if( headers == null ) {
         return;
      }

      for( Map.Entry<String, List<String>> entry : headers.entrySet() ) {
         // Headers with a null name are skipped.
         if( entry.getKey() == null ) {
            continue;
         }

         // ignore header from REQUEST_HEADERS_TO_IGNORE
         if( REQUEST_HEADERS_TO_IGNORE.contains( entry.getKey() ) ) {
            continue;
         }

         RestParamProperty property = request.getParams().addProperty( entry.getKey() );
         property.setStyle( RestParamsPropertyHolder.ParameterStyle.HEADER );

         // Only the first value of a repeated header is kept; a header with no values is still
         // added, but without a value.
         if( !entry.getValue().isEmpty() ) {
            property.setValue( entry.getValue().get( 0 ) );
         }
      }
   }

}

package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.DefaultRestParamsPropertyHolder;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.ModelItemNamer;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

/**
 * Builds a REST service, resource, method and request from a URI, reusing what the project already has when asked.
 */
public class RestServiceBuilder {

   public enum ModelCreationStrategy {
      CREATE_NEW_MODEL, REUSE_MODEL
   }

   public void createRestService( WsdlProject project, String uri ) throws MalformedURLException {
      createRestService( project, uri, RestRequestInterface.HttpMethod.GET );
   }

   public RestRequest createRestService( WsdlProject project, String uri, RestRequestInterface.HttpMethod httpMethod ) throws MalformedURLException {
      RestResource resource = createResource( ModelCreationStrategy.CREATE_NEW_MODEL, project, uri );
      RestMethod method = addNewMethod( ModelCreationStrategy.CREATE_NEW_MODEL, resource, httpMethod );
      RestRequest request = addNewRequest( method );
      copyParametersWithDefaultsOnResource( extractParams( uri ), method.getParams(), request.getParams() );
      return request;
   }

   /**
    * A service, resource, method and request for the URI, as createRestService makes them; with reuseModel the
    * project's service of the URI's endpoint, its resource of the path and their method of the HTTP method are reused.
    */
   public RestRequest createRestServiceWithMethod( WsdlProject project, String uri, RestRequestInterface.HttpMethod httpMethod, boolean reuseModel ) throws MalformedURLException {
      ModelCreationStrategy strategy = reuseModel ? ModelCreationStrategy.REUSE_MODEL : ModelCreationStrategy.CREATE_NEW_MODEL;
      RestResource resource = createResource( strategy, project, uri );
      RestMethod method = addNewMethod( strategy, resource, httpMethod );
      RestRequest request = addNewRequest( method );
      copyParametersWithDefaultsOnResource( extractParams( uri ), method.getParams(), request.getParams() );
      return request;
   }

   /**
    * The resource for the URI's path, in the service for the URI's endpoint. With REUSE_MODEL a service with that
    * endpoint and a resource with that path are taken from the project when there are some.
    */
   protected RestResource createResource( ModelCreationStrategy modelCreationStrategy, WsdlProject project, String uri ) throws MalformedURLException {
      URL url = toUrl( uri );
      String endpoint = url.getProtocol() + "://" + url.getHost() + ( url.getPort() == -1 ? "" : ":" + url.getPort() );
      String path = url.getPath().length() == 0 ? "/" : url.getPath();
      boolean reuse = modelCreationStrategy == ModelCreationStrategy.REUSE_MODEL;

      RestService service = null;
      if( reuse ) {
         for( AbstractInterface<?> iface : project.getInterfaces( RestService.TYPE ) ) {
            if( Arrays.asList( ( ( RestService )iface ).getEndpoints() ).contains( endpoint ) ) {
               service = ( RestService )iface;
               break;
            }
         }
      }
      if( service == null ) {
         service = ( RestService )project.addNewInterface( ModelItemNamer.createName( url.getHost(), project.getInterfaceList() ), RestService.TYPE );
         service.addEndpoint( endpoint );
      }

      RestResource resource = reuse ? findResource( service.getResourceList(), path ) : null;
      if( resource == null ) {
         resource = service.addNewResource( resourceName( path ), path );
      }
      return resource;
   }

   /**
    * A method of the HTTP method in the resource; with REUSE_MODEL the resource's method of that HTTP method if any.
    */
   protected RestMethod addNewMethod( ModelCreationStrategy modelCreationStrategy, RestResource resource, RestRequestInterface.HttpMethod httpMethod ) {
      if( modelCreationStrategy == ModelCreationStrategy.REUSE_MODEL ) {
         for( RestMethod method : resource.getRestMethodList() ) {
            if( method.getMethod() == httpMethod ) {
               return method;
            }
         }
      }
      RestMethod method = resource.addNewMethod( ModelItemNamer.createName( httpMethod.name(), resource.getRestMethodList() ) );
      method.setMethod( httpMethod );
      return method;
   }

   protected RestRequest addNewRequest( RestMethod method ) {
      RestRequest request = method.addNewRequest( ModelItemNamer.createName( "Request", method.getRequestList(),
              ModelItemNamer.NumberSuffixStrategy.SUFFIX_ALWAYS ) );
      String[] endpoints = method.getInterface().getEndpoints();
      if( endpoints.length > 0 ) {
         request.setEndpoint( endpoints[0] );
      }
      return request;
   }

   /**
    * The query parameters of the URI, with their values.
    */
   protected RestParamsPropertyHolder extractParams( String uri ) throws MalformedURLException {
      DefaultRestParamsPropertyHolder params = new DefaultRestParamsPropertyHolder( null );
      String query = toUrl( uri ).getQuery();
      if( query == null ) {
         return params;
      }

      for( String pair : query.split( "&" ) ) {
         if( pair.length() == 0 ) {
            continue;
         }
         int ix = pair.indexOf( '=' );
         RestParamProperty param = params.addProperty( decode( ix < 0 ? pair : pair.substring( 0, ix ) ) );
         param.setStyle( RestParamsPropertyHolder.ParameterStyle.QUERY );
         param.setValue( ix < 0 ? "" : decode( pair.substring( ix + 1 ) ) );
      }
      return params;
   }

   /**
    * The method gets each parameter with its value as default; the request gets the value.
    */
   protected void copyParametersWithDefaultsOnResource( RestParamsPropertyHolder srcParams, RestParamsPropertyHolder methodParams,
                                                        RestParamsPropertyHolder requestParams ) {
      for( int i = 0; i < srcParams.getPropertyCount(); i++ ) {
         RestParamProperty source = srcParams.getPropertyAt( i );

         RestParamProperty methodParam = methodParams.addProperty( source.getName() );
         methodParam.setStyle( source.getStyle() );
         methodParam.setDefaultValue( source.getValue() );

         RestParamProperty requestParam = requestParams.addProperty( source.getName() );
         requestParam.setStyle( source.getStyle() );
         requestParam.setValue( source.getValue() );
      }
   }

   private static RestResource findResource( List<RestResource> resources, String fullPath ) {
      for( RestResource resource : resources ) {
         if( resource.getFullPath().equals( fullPath ) ) {
            return resource;
         }
         RestResource child = findResource( resource.getChildResourceList(), fullPath );
         if( child != null ) {
            return child;
         }
      }
      return null;
   }

   private static String resourceName( String path ) {
      String trimmed = path.endsWith( "/" ) && path.length() > 1 ? path.substring( 0, path.length() - 1 ) : path;
      String name = trimmed.substring( trimmed.lastIndexOf( '/' ) + 1 );
      return name.length() == 0 ? trimmed : name;
   }

   private static URL toUrl( String uri ) throws MalformedURLException {
      String trimmed = uri.trim();
      return new URL( trimmed.contains( "://" ) ? trimmed : "http://" + trimmed );
   }

   private static String decode( String value ) {
      try {
         return URLDecoder.decode( value, "UTF-8" );
      }
      catch( UnsupportedEncodingException e ) {
         return value;
      }
   }
}

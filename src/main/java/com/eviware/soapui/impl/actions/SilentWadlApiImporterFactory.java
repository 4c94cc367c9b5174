/*
 * Supplies a silent importer for WADL definitions. It accepts URLs by suffix and adds a new REST
 * service to the project. It then loads the WADL into that service and returns the service as a
 * one-element list.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.UrlRestLoader;
import com.eviware.soapui.impl.rest.support.WadlImporter;
import com.eviware.soapui.impl.wadl.WadlDefinitionContext;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.ModelItemNamer;

import java.net.URL;
import java.util.Arrays;
import java.util.Collection;

public class SilentWadlApiImporterFactory implements SilentApiImporterFactory {

    @Override
    public SilentApiImporter createSilentImporter() {
        return new WadlApiImporter();
    }

    @Override
    public Class< ? > getFactoryType() {
        return SilentApiImporter.class;
    }

    @Override
    public String getFormatName() {
        return "WADL";
    }

    public static class WadlApiImporter implements SilentApiImporter {

        @Override
        public boolean acceptsURL( URL url ) {
            String s = url.toString().toLowerCase();
            // The check is case-insensitive and only looks at the suffix, so "api.WADL" and
            // "...?format=wadl" are accepted, as is any URL ending in ".xml".
            return s.endsWith( "wadl" ) || s.endsWith( ".xml" );
        }

        @Override
        public Collection< Interface > importApi( URL url, WsdlProject project ) throws UnsupportedDefinitionException {
            // Builds a name from "Service" that does not clash with the project's existing
            // interface names.
            String name = ModelItemNamer.createName( "Service", project.getInterfaceList() );
            RestService service = ( RestService ) project.addNewInterface( name, "rest" );
            try {
                WadlDefinitionContext definitionContext = service.getDefinitionContext();
                String wadlUrl = url.toString();
                definitionContext.load( new UrlRestLoader( wadlUrl ) );
                service = new WadlImporter( service ).initFromWadl( wadlUrl );
                return Arrays.asList( Interface.class.cast( service ) );
            } catch( Exception e ) {
                // The service added above is removed again, so a failed import leaves no service
                // behind, and the cause is rethrown as UnsupportedDefinitionException.
                project.removeInterface( service );
                throw new UnsupportedDefinitionException( e );
            }
        }

    }



}

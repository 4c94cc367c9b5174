/*
 * Supplies a silent importer for WSDL definitions. It imports the interfaces from the URL, gives
 * each operation one sample request and returns the imported interfaces.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlImporter;
import com.eviware.soapui.model.iface.Interface;
import com.google.common.collect.Lists;

import java.net.URL;
import java.util.Collection;
import java.util.List;

public class SilentWsdlApiImporterFactory implements SilentApiImporterFactory {

    @Override
    public SilentApiImporter createSilentImporter() {
        return new SilentWsdlApiImporter();
    }

    @Override
    public String getFormatName() {
        return "WSDL";
    }

    @Override
    public Class< ? > getFactoryType() {
        return SilentApiImporter.class;
    }

    public static class SilentWsdlApiImporter implements SilentApiImporter {
        public final static String LABEL = "WSDL definition (SOAP)";

        @Override
        public boolean acceptsURL( URL url ) {
            // Only URLs ending in "wsdl", in any case, are accepted, e.g. "...?WSDL".
            return url.toString().toLowerCase().endsWith( "wsdl" );
        }

        @Override
        public Collection< Interface > importApi( URL url, WsdlProject project ) {
            // Any failure, including one during request creation, becomes an
            // UnsupportedDefinitionException, which is unchecked and so needs no throws clause.
            try {
                WsdlInterface[] wis = WsdlImporter.importWsdl( project, url.toString() );
                for( WsdlInterface wi : wis ) {
                    // The operation list is cast through the raw List type to iterate it as
                    // WsdlOperation elements.
                    for( WsdlOperation wo : ( List<WsdlOperation> ) ( List ) wi.getOperationList() ) {
                        // Each request is named after its operation, e.g. an operation GetQuote
                        // gets "GetQuote Request".
                        WsdlRequest request = wo.addNewRequest( wo.getName() + " Request" );
                        String xml = wo.createRequest( true );
                        // If no sample content is produced, the request keeps the content it was
                        // created with.
                        if( xml != null ) {
                            request.setRequestContent( xml );
                        }
                    }
                }
                return Lists.newArrayList( wis );
            } catch( Exception e ) {
                // repackage exceptions
                throw new UnsupportedDefinitionException( e );
            }
        }
    }

}

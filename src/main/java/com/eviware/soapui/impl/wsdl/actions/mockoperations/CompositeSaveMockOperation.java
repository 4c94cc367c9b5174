/*
 * Saves one mock operation of a composite project through CompositeProjects.saveMockOperation. If
 * saving throws an IOException, the user sees an error dialog naming the operation and the
 * exception message, and the message is also logged.
 */
package com.eviware.soapui.impl.wsdl.actions.mockoperations;

import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.io.IOException;

import org.apache.log4j.Logger;

public class CompositeSaveMockOperation
        extends AbstractSoapUIAction<WsdlMockOperation> {

    /**
     * A logger for each instance, used only for the save failure below.
     */
    private Logger logger = Logger.getLogger( CompositeSaveMockOperation.class );

    public CompositeSaveMockOperation() {
        super( "Save VirtOperation", "Save this VirtOperation" );
    }

    @Override
    public void perform( WsdlMockOperation target, Object param ) {
        try {
            CompositeProjects.saveMockOperation( target );
        } catch( IOException e ) {
            UISupport.showErrorMessage( "Failed to save VirtOperation " + target.getName() + " : " + e.getMessage() );
            logger.error( e.getMessage() );
        }
    }
}

/*
 * Saves an operation in a composite project through CompositeProjects.saveOperation. The target is
 * the generic Operation type, so the action is not tied to WSDL operations. An IOException
 * produces an error dialog with the operation's name and the message, and the message is logged.
 */
package com.eviware.soapui.impl.wsdl.actions.operation.composite;

import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.io.IOException;

import org.apache.log4j.Logger;

public class CompositeSaveOperation
        extends AbstractSoapUIAction<Operation> {

    private Logger logger = Logger.getLogger( CompositeSaveOperation.class );

    public CompositeSaveOperation() {
        super( "Save operation", "Save operation in composite project" );
    }

    @Override
    public void perform( Operation target, Object param ) {
        try {
            CompositeProjects.saveOperation( target );
        } catch( IOException e ) {
            UISupport.showErrorMessage( "Failed to save operation " + target.getName() + " : " + e.getMessage() );
            // Only the exception message is logged, not its stack trace.
            logger.error( e.getMessage() );
        }
    }
}

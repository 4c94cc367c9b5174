/*
 * Reloads a WSDL operation of a composite project. It passes the project's path, the operation's
 * interface and the operation itself to CompositeProjects.loadOperation. Unlike the mock-operation
 * reload, this action does no replacement of its own, and any update is left to that call.
 */
package com.eviware.soapui.impl.wsdl.actions.operation.composite;

import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class CompositeReLoadOperation
        extends AbstractSoapUIAction<WsdlOperation> {

    public CompositeReLoadOperation() {
        super( "Reload operation", "Reloading operation in composite project" );
    }

    @Override
    public void perform( WsdlOperation target, Object param ) {
        WsdlInterface wsdlInterface = target.getInterface();
        // The interface's project is cast to WsdlProjectPro to read its path, so other project
        // types throw here.
        CompositeProjects.loadOperation(
                ( ( WsdlProjectPro )wsdlInterface.getProject() ).getPath(),
                wsdlInterface,
                target );
    }
}

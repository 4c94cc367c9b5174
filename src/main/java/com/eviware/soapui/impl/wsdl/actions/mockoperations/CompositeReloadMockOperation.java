/*
 * Reloads a mock operation of a composite project. It loads a fresh copy from the project's path
 * through CompositeProjects.loadMockOperation, passing the owning service and the current
 * operation, and then swaps that copy into the service in place of the target.
 */
package com.eviware.soapui.impl.wsdl.actions.mockoperations;

import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class CompositeReloadMockOperation
        extends AbstractSoapUIAction<WsdlMockOperation> {

    public CompositeReloadMockOperation() {
        super( "Reload VirtOperation", "Reloads this VirtOperation" );
    }

    @Override
    public void perform( WsdlMockOperation target, Object param ) {
        WsdlMockService mockService = target.getMockService();
        // The new operation is built before replace runs, so the old one stays in the service
        // until loading returns; the project must be a WsdlProjectPro.
        mockService.replace( target, CompositeProjects.loadMockOperation(
                ( ( WsdlProjectPro )mockService.getProject() ).getPath(),
                mockService,
                target ) );
    }
}

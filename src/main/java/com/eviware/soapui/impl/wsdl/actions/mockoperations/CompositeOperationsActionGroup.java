/*
 * Hides "Composite" actions from a mock operation's menu unless the owning project is composite.
 * The method starts from the inherited mappings for the target. For a composite project it returns
 * them unchanged. Otherwise it collects every mapping whose action id or name starts with
 * "Composite" and removes them all before returning.
 */
package com.eviware.soapui.impl.wsdl.actions.mockoperations;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;
import com.eviware.soapui.support.action.support.SoapUIActionMappingList;

public class CompositeOperationsActionGroup
        extends DefaultSoapUIActionGroup<WsdlMockOperation> {
    public CompositeOperationsActionGroup( String id, String label ) {
        super( id, label );
    }

    @Override
    public SoapUIActionMappingList<WsdlMockOperation> getActionMappings( WsdlMockOperation target ) {
        // The inherited mappings go into a new list, and only this list is edited by the removal
        // below.
        SoapUIActionMappingList<WsdlMockOperation> mappings = new SoapUIActionMappingList<>( super.getActionMappings( target ) );
        // The cast requires the mock service's project to be a WsdlProjectPro; any other project
        // type throws ClassCastException here.
        if( ( ( WsdlProjectPro )target.getMockService().getProject() ).isComposite() ) {
            return mappings;
        } else {
            SoapUIActionMappingList<WsdlMockOperation> unwantedMappings = new SoapUIActionMappingList<>();
            for( SoapUIActionMapping actionMapping : mappings) {
                // A null id or name is skipped instead of tested, so a mapping with neither set is
                // always kept.
                if( actionMapping.getActionId() != null && actionMapping.getActionId().startsWith("Composite") ) {
                    unwantedMappings.add( actionMapping );
                }
                if( actionMapping.getName() != null && actionMapping.getName().startsWith( "Composite" ) ) {
                    unwantedMappings.add( actionMapping );
                }
            }
            // Matches are removed only after the loop, not while iterating over the same list.
            mappings.removeAll( unwantedMappings );
            return mappings;
        }
    }
}

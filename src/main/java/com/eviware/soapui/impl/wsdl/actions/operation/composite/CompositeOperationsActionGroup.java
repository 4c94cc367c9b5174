/*
 * Hides "Composite" actions from a WSDL operation's menu unless the project of the operation's
 * interface is composite. Non-composite projects lose every mapping whose action id starts with
 * "Composite". The mapping name is not checked here, so a mapping whose name alone starts with
 * "Composite" stays visible.
 */
package com.eviware.soapui.impl.wsdl.actions.operation.composite;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;
import com.eviware.soapui.support.action.support.SoapUIActionMappingList;

public class CompositeOperationsActionGroup
        extends DefaultSoapUIActionGroup<WsdlOperation> {
    public CompositeOperationsActionGroup(String id, String label) {
        super(id, label);
    }

    @Override
    public SoapUIActionMappingList<WsdlOperation> getActionMappings(WsdlOperation target) {
        SoapUIActionMappingList<WsdlOperation> mappings = new SoapUIActionMappingList<WsdlOperation>(super.getActionMappings(target));
        // The project is reached through the operation's interface and must be a WsdlProjectPro,
        // or the cast throws.
        if (((WsdlProjectPro) target.getInterface().getProject()).isComposite()) {
            return mappings;
        } else {
            SoapUIActionMappingList<WsdlOperation> unwantedMappings = new SoapUIActionMappingList<WsdlOperation>();
            for (SoapUIActionMapping actionMapping : mappings) {
                // A mapping with a null action id is never removed.
                if (actionMapping.getActionId() != null && actionMapping.getActionId().startsWith("Composite")) {
                    unwantedMappings.add(actionMapping);
                }
            }
            mappings.removeAll(unwantedMappings);
            return mappings;
        }
    }
}

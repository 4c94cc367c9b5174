/*
 * Picks which registered action group supplies the actions for a project, based on the project's
 * state. getActionMappings checks the states in a fixed order: disabled, then closed (encrypted or
 * not), then open composite or open ordinary. Each case looks up a group by name in the global
 * action registry. For open projects it also turns the save action off for remote projects, and it
 * returns an empty list instead of null when the group gives no mappings.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.support.AbstractSoapUIActionGroup;
import com.eviware.soapui.support.action.support.SoapUIActionMappingList;

/**
 * SoapUIActionGroup for WsdlProjects
 */

public class WsdlProjectSoapUIActionGroupPro extends AbstractSoapUIActionGroup<WsdlProjectPro> {

    public WsdlProjectSoapUIActionGroupPro(String name, String description) {
        super(name, description);
    }

    @Override
    public SoapUIActionMappingList<WsdlProjectPro> getActionMappings(WsdlProjectPro target) {
        // Disabled is tested first, so a project that is both disabled and closed still gets the
        // disabled group.
        if (target.isDisabled()) {
            return SoapUI.getActionRegistry().getActionGroup("DisabledWsdlProjectActions").getActionMappings(
                    target);
        } else if (!target.isOpen()) {
            // Any encryption status other than NOT_ENCRYPTED sends a closed project to the
            // encrypted group.
            if (target.getEncryptionStatus() != WsdlProject.ProjectEncryptionStatus.NOT_ENCRYPTED) {
                return SoapUI.getActionRegistry().getActionGroup("EncryptedWsdlProjectActions")
                        .getActionMappings(target);
            } else {
                return SoapUI.getActionRegistry().getActionGroup("ClosedWsdlProjectActions")
                        .getActionMappings(target);
            }


        } else {
            // Composite projects are recognised from their path, not from a flag on the project
            // object.
            if (CompositeProjects.isComposite(target.getPath())) {
                SoapUIActionMappingList mappings = SoapUI.getActionRegistry().getActionGroup("CompositeWsdlProjectActions").getActionMappings(target);
                if (mappings == null) {
                    mappings = new SoapUIActionMappingList();
                } else {
                    // The mapping is changed on the list the group just returned, so saving is
                    // enabled only when the project is not remote.
                    SoapUIActionMapping mapping = mappings.getMapping("SaveProjectAction");
                    if (mapping != null)
                        mapping.setEnabled(!target.isRemote());
                }

                return mappings;

            }
            SoapUIActionMappingList mappings = SoapUI.getActionRegistry().getActionGroup(WsdlProjectActionGroups.COMMON_PROJECT_ACTIONS).getActionMappings(target);
            // An empty list takes the place of null, so the caller always gets a list back.
            if (mappings == null) {
                mappings = new SoapUIActionMappingList();
            } else {
                SoapUIActionMapping mapping = mappings.getMapping("SaveProjectAction");
                if (mapping != null)
                    mapping.setEnabled(!target.isRemote());
            }
            return mappings;

        }
    }

}

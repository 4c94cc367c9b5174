/*
 * Declares the top-level action group for disabled projects,
 * "DefaultTopLevelDisabledProjectActions", labelled "Project". Its only annotated entry is an
 * INSERT mapping that refers to the group "DisabledWsdlProjectActions".
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.plugins.ActionGroup;
import com.eviware.soapui.plugins.ActionMapping;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;

@ActionGroup( actions = @ActionMapping( groupId = "DisabledWsdlProjectActions" , type = ActionMapping.Type.INSERT ))
public class DisabledWsdlProjectActionGroup extends DefaultSoapUIActionGroup<WsdlProject> {

    public DisabledWsdlProjectActionGroup() {
        super("DefaultTopLevelDisabledProjectActions", "Project");
    }

}

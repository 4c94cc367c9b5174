/*
 * Declares the top-level action group for closed projects, with id
 * "DefaultTopLevelClosedProjectActions" and label "Project". It holds no actions of its own. Its
 * single annotated entry is an INSERT mapping that refers to the group "ClosedWsdlProjectActions".
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.plugins.ActionGroup;
import com.eviware.soapui.plugins.ActionMapping;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;

@ActionGroup( actions = {
        @ActionMapping( groupId = "ClosedWsdlProjectActions",  type = ActionMapping.Type.INSERT )
} )
public class ClosedWsdlProjectActionGroup extends DefaultSoapUIActionGroup<WsdlProject> {
    public ClosedWsdlProjectActionGroup() {
        super( "DefaultTopLevelClosedProjectActions", "Project" );
    }
}

/*
 * Registers a toolbar action for project items under the label Discover APIs; performing it passes
 * the project and parameter unchanged to a new DiscoverRestResourcesProAction, which does the
 * license check and opens the dialog.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.welvitro.ready.ui.actions.toolbar.AbstractToolBarAction;

@ActionConfiguration(targetType = WsdlProject.class)
public class DiscoverRestApisProAction extends AbstractToolBarAction<WsdlProjectPro> {

    public DiscoverRestApisProAction() {
        super("Discover APIs", "Populates the project with resources using recorded HTTP requests",
                WsdlProjectPro.class);
    }

    @Override
    public void perform(WsdlProjectPro project, Object param) {
        new DiscoverRestResourcesProAction().perform(project, param);
    }
}

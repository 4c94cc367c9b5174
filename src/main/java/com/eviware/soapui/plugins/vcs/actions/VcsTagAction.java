/*
 * Opens a dialog for listing tags and tagging a chosen commit of the selected project, passing it
 * the shared integration registry. Availability comes from the base class, so the project must be
 * composite and have repository info.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.plugins.vcs.SimpleVcsIntegrationRegistry;
import com.eviware.soapui.plugins.vcs.VcsPluginNotFoundException;
import com.eviware.soapui.plugins.vcs.dialogs.VcsTagDialog;
import com.eviware.soapui.support.UISupport;

@ActionConfiguration(targetType = WsdlProjectPro.class)
public class VcsTagAction extends AbstractVcsAction {

    public VcsTagAction() {
        super("View and Create Tags", "View tag list, or tag a specific commit");
    }

    @Override
    public void perform(WsdlProjectPro selectedObject, Object param) {

        try {
            Analytics.trackAction(ReadyApiActions.TAG);
            VcsTagDialog vcsTagDialog = new VcsTagDialog(selectedObject, SimpleVcsIntegrationRegistry.instance());
            UISupport.showDialog(vcsTagDialog);
        } catch (VcsPluginNotFoundException e) {
            // A missing plugin is shown with a fixed prefix plus the exception's message and is
            // not logged.
            UISupport.showErrorMessage("Tag action failed. " + e.getMessage());
        }
    }
}

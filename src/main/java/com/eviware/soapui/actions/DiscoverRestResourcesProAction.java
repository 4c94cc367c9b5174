/*
 * Opens the REST discovery panel in a modal dialog for a project, after checking that the user has
 * a SoapUI license. perform checks the license and, if it is missing, offers to enter one, then
 * hands control to the base modal action, which gets its dialog from createDialog.
 * createProjectFromDiscovery first creates a new project in the workspace, then runs the same
 * action with the chosen discovery method as the parameter.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.impl.rest.panels.discovery.RestDiscoveryDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.AbstractModalDialogAction;
import com.eviware.soapui.impl.wsdl.actions.project.DesktopPanelModalDialog;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

import javax.swing.JDialog;

public class DiscoverRestResourcesProAction extends AbstractModalDialogAction<WsdlProjectPro> {

    public DiscoverRestResourcesProAction() {
        super("Discover REST resources", "Populates the project with REST resources using recorded HTTP requests");
    }

    public static void createProjectFromDiscovery(Workspace workspace, RestDiscoveryMethod method) {
        WsdlProjectPro project;
        try {
            // Builds the name from the base "Project" and the workspace's current project list.
            String projectName = ModelItemNamer.createName("Project", workspace.getProjectList());
            project = (WsdlProjectPro) ((WorkspaceImpl) workspace).createProject(projectName, null);
            UISupport.select(project);
        } catch (SoapUIException e) {
            // A failed project creation is rethrown unchecked, so no discovery dialog opens.
            throw new RuntimeException("Could not create project due to unexpected error", e);
        }

        new DiscoverRestResourcesProAction().perform(project, method);
    }

    @Override
    public void perform(WsdlProjectPro target, Object param) {

        if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
            UISupport.showInfoMessage("This feature requires a SoapUI license.\nInstall a license to activate it.");

            // Continues only if entering a license succeeded and a fresh check then confirms
            // access; otherwise the dialog is never shown.
            if (!EnterMissingLicenseAction.performWithoutReopenMessage() || !LicenseCheckUtils.userHasAccessToSoapUING()) {
                return;
            }

        }

        super.perform(target, param);
    }

    @Override
    protected JDialog createDialog(WsdlProjectPro target, Object param) {
        RestDiscoveryMethod method = null;
        // Any other parameter, null included, gives the panel a null method.
        if (param instanceof RestDiscoveryMethod) {
            method = (RestDiscoveryMethod) param;
        }
        RestDiscoveryDesktopPanel desktopPanel = new RestDiscoveryDesktopPanel(target, method);
        DesktopPanelModalDialog dialog = new DesktopPanelModalDialog(desktopPanel);
        // The panel is given a reference to the dialog that contains it.
        desktopPanel.setContainingWindow(dialog);
        return dialog;
    }
}

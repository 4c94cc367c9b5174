/*
 * Toolbar action that creates a REST discovery project in the workspace and builds the component
 * for its modal dialog. It first creates a project with a name derived from a fixed base name, and
 * then checks the license. With a valid license it shows an info message and returns the discovery
 * panel for the new project. Otherwise, or when creation fails, it returns null.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.panels.discovery.RestDiscoveryDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.ui.actions.toolbar.AbstractModalDialogToolbarAction;

import java.awt.Component;

/**
 * Toolbar Action to add a REST Discovery Project.
 */

public class CreateRestDiscoveryProjectAction extends AbstractModalDialogToolbarAction<WorkspaceImpl> {

    private static final String REST_DISCOVERY_PROJECT_NAME = "REST Discovery Project";
    public static final String PROJECT_CREATION_ERROR_MESSAGE = "Could not create REST Discovery template project";

    public CreateRestDiscoveryProjectAction() {
        super("Create rest discovery project", "Creates a new rest discovery project", WorkspaceImpl.class);
    }

    @Override
    protected Component buildComponent(WorkspaceImpl workspace) {
        try {
            // The name is derived from the base name and the workspace's current project list.
            String name = ModelItemNamer.createName(REST_DISCOVERY_PROJECT_NAME, workspace.getProjectList());
            // The cast requires createProject to return a WsdlProjectPro.
            WsdlProjectPro project = (WsdlProjectPro) workspace.createProject(name, null);
            // The license is checked after the project is created, so without a valid license the
            // project still exists in the workspace but no panel is returned.
            if (!LicenseManagerServiceFactory.isValidSoapUIProLicensePresent()) {
                return null;
            }

            // String.format is used only to turn %n into the platform line separator; there are no
            // arguments.
            UISupport.showInfoMessage(String.format("You can discover APIs either with the Ready! API Internal Browser,%n" +
                    "or by connecting your client through the Ready! API proxy."), "REST discovery project created");
            return new RestDiscoveryDesktopPanel(project).getComponent();

        } catch (SoapUIException e) {
            UISupport.showErrorMessage(PROJECT_CREATION_ERROR_MESSAGE);
            SoapUI.logError(e, PROJECT_CREATION_ERROR_MESSAGE);
        }
        // Reached only after a SoapUIException; null means the dialog has no component to show.
        return null;
    }
}

package com.eviware.soapui.ui;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;

import javax.swing.SwingUtilities;

/**
 * The starter page's JavaScript handler that creates a new, empty project in the workspace.
 */
public class NewProjectCreator {

    public void createEmptyProject() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                WorkspaceImpl workspace = (WorkspaceImpl) SoapUI.getWorkspace();
                try {
                    String name = ModelItemNamer.createName("Project", workspace.getProjectList());
                    UISupport.select(workspace.createProject(name, null));
                } catch (SoapUIException e) {
                    SoapUI.logError(e, "Could not create a new project");
                }
            }
        });
    }
}

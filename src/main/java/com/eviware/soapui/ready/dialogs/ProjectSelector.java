/*
 * Chooses which open, enabled project of a workspace the caller should work on. selectProject
 * filters the workspace's projects and then reports that there are none, takes the single one, or
 * asks through a ProjectSelectorDialog. Callers check projectWasSelected before calling
 * getSelectedProject.
 */
package com.eviware.soapui.ready.dialogs;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Selects a project from a list, if necessary
 */

public class ProjectSelector {

    /**
     * Read on each selectProject call, so projects opened or closed in between are taken into
     * account.
     */
    private Workspace workspace;
    private String title;
    /**
     * Stays null until a project is chosen.
     */
    private WsdlProjectPro selectedProject;

    public ProjectSelector(Workspace workspace, String title) {
        this.workspace = workspace;
        this.title = title;
    }

    /**
     * Zero candidates show a message, one is taken without asking, and two or more open the dialog
     * with the caller's title as its description.
     */
    public void selectProject() {

        List<Project> openProjects = getOpenProjects();
        if (openProjects.size() < 1) {
            UISupport.showInfoMessage("You need to create a project first");
        } else if (openProjects.size() == 1) {
            selectedProject = (WsdlProjectPro) openProjects.get(0);
        }
        else
        {
            ProjectSelectorDialog projectSelector = new ProjectSelectorDialog(openProjects, "Select Project", title);
            projectSelector.show();
            // On cancel, selectedProject keeps whatever it held before, which is null on first
            // use.
            if (!projectSelector.projectWasSelected()) {
                return;
            }
            selectedProject = projectSelector.getProject();
        }

    }

    private List<Project> getOpenProjects() {
        List<? extends Project> workspaceProjects = workspace.getProjectList();
        List<Project> openProjects = new ArrayList<Project>();
        for (Project workspaceProject : workspaceProjects) {
            // Closed and disabled projects are skipped.
            if (workspaceProject.isOpen() && !workspaceProject.isDisabled()) {
                openProjects.add(workspaceProject);
            }
        }
        return openProjects;
    }

    public boolean projectWasSelected() {
        if (selectedProject != null) {
            return true;
        }

        return false;
    }

    /**
     * Throws IllegalStateException when nothing was chosen.
     */
    public WsdlProjectPro getSelectedProject() {
        if (!projectWasSelected()) {
            throw new IllegalStateException("No Project was selected");
        }
        return selectedProject;
    }
}

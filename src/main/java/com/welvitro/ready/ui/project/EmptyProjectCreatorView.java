/*
 * Creates a project with no content. getPanel places a title and sub-label above a help link.
 * createProject creates a project with a name derived from "Project", selects it, and returns
 * true; on a SoapUIException it shows the error and returns false. No state is kept between
 * openings of the dialog.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Empty project creator view
 *
 */

public class EmptyProjectCreatorView extends ProjectCreatorView {

    private static final MessageSupport messageSupport = MessageSupport.getMessages(EmptyProjectCreatorView.class);

    private WorkspaceImpl workspace;

    public EmptyProjectCreatorView(WorkspaceImpl workspace) {
        this.workspace = workspace;
        armed = true;
    }

    @Override
    public JPanel getPanel() {
        final JPanel panel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]8[]8"));
        JLabel mainLabel = new JLabel(messageSupport.get("NewProjectDialog.Item.Empty.MainLabel"));
        mainLabel.setFont(GlobalStyles.titleFont());
        JLabel subLabel = new JLabel(messageSupport.get("NewProjectDialog.Item.Empty.SubLabel"));

        panel.add(mainLabel);
        panel.add(subLabel);
        panel.setBorder(BorderFactory.createEmptyBorder());

        return getBaseProjectViewPanel(panel, "/inproduct-links/new-project-dialog-empty-project", messageSupport.get("NewProjectDialog.Item.Empty.Help"));
    }

    @Override
    public String getLabel() {
        return messageSupport.get("NewProjectDialog.Menu.EmptyProjectName");
    }


    @Override
    public boolean createProject() {
        try {
            // The name is derived from "Project" by ModelItemNamer, taking the workspace's
            // existing projects into account.
            String projectName = ModelItemNamer.createName("Project", workspace.getProjectList());
            // Creation and display happen in one step; a SoapUIException from creating the project
            // falls to the catch below.
            UISupport.selectAndShow(workspace.createProject(projectName, null));
            return true;
        } catch (SoapUIException x) {
            UISupport.showErrorMessage(x);
        }

        // Reached only when project creation threw.
        return false;
    }


    @Override
    public void storeState() {

    }

    @Override
    public void loadState() {

    }

    /**
     * Places the content panel in a growing row above the help link, 4 pixels apart, with 8-pixel
     * margins around both.
     */
    private JPanel getBaseProjectViewPanel(JPanel mainPanel, String url, String helpText) {
        JPanel helpPanel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]0"));
        helpPanel.add(UISupport.createLabelLink(url, helpText));

        JPanel resultPanel = new JPanel(new MigLayout("wrap", "8[grow, fill]8", "8[grow, fill]4[]8"));
        resultPanel.setBorder(BorderFactory.createEmptyBorder());

        resultPanel.add(mainPanel);
        resultPanel.add(helpPanel);
        return resultPanel;
    }

}

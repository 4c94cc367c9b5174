/*
 * Desktop panel for a project that is closed. It has no toolbar, and its view is a
 * ClosedProjectOverviewPanel built from the project and the action that opens it.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.project.OpenProjectAction;
import com.eviware.soapui.ui.ClosedProjectOverviewPanel;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ProWsdlClosedProjectTabPanel extends ModelItemHeaderDesktopPanel<WsdlProject> {

    private final OpenProjectAction openProjectAction;

    /**
     * Assisted injection: the project comes from the caller of the generated factory, and the open
     * action comes from the injector.
     */
    @Inject
    public ProWsdlClosedProjectTabPanel(@Assisted WsdlProject modelItem, OpenProjectAction openProjectAction) {
        super(modelItem);
        // Must be stored before buildDesktopPanelUI runs, because buildViewContainer hands this
        // action to the overview panel.
        this.openProjectAction = openProjectAction;
        buildDesktopPanelUI();
    }

    @Override
    protected Component buildToolbar() {
        return null;
    }

    @Override
    protected Component buildViewContainer() {
        JPanel closedProjectOverviewPanel = new ClosedProjectOverviewPanel(getModelItem(), openProjectAction);
        closedProjectOverviewPanel.setBorder(BorderFactory.createEmptyBorder());
        return closedProjectOverviewPanel;
    }

}

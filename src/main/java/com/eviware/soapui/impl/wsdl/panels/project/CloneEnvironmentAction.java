/*
 * Toolbar action that clones the environment currently selected in the environments panel under a
 * name the user types in. The project is used only to check that the name is free, and the
 * selection provider supplies the environment to copy. The action starts disabled, so other code
 * must enable it.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.annotation.CheckForNull;
import javax.swing.AbstractAction;

public class CloneEnvironmentAction extends AbstractAction {

    @CheckForNull
    WsdlProjectPro project;
    EnvironmentsPanelSelectionProvider environmentSelectionProvider;

    public CloneEnvironmentAction(WsdlProjectPro project, EnvironmentsPanelSelectionProvider environmentSelectionProvider) {
        putValue(SMALL_ICON, UISupport.createImageIcon("/clone.png"));
        putValue(SHORT_DESCRIPTION, "Clones selected Environment");
        this.project = project;
        this.environmentSelectionProvider = environmentSelectionProvider;
        setEnabled(false);

    }

    public void actionPerformed(ActionEvent arg0) {
        String enviromentName = UISupport.prompt("Specify name of Environment", "Clone Environment", "");


        if (StringUtils.isNullOrEmpty(enviromentName)) {
            return;
        }
        if (project != null) {
            // Prompts again, prefilled with the clashing name, until the name matches no existing
            // environment. A cancelled or empty answer stops the clone.
            while (project.getEnvironmentByName(enviromentName) != null) {
                enviromentName = UISupport.prompt("Specify unique name of Environment", "Rename Environment", enviromentName);
                if (StringUtils.isNullOrEmpty(enviromentName)) {
                    return;
                }
            }

            EnvironmentImpl currentImpl = environmentSelectionProvider.getEnvironmentImpl();

            // With no selected environment there is nothing to clone.
            if (currentImpl == null) {
                return;
            }

            currentImpl.clone(enviromentName);
        }

    }

}

/*
 * Gives access to the environments list widget, its selected environment name and the matching
 * environment object.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.model.environment.EnvironmentImpl;

import org.jdesktop.swingx.JXList;

public interface EnvironmentsPanelSelectionProvider {
    public String getSelectedEnvironment();

    public EnvironmentImpl getEnvironmentImpl();

    public JXList getEnviromentList();
}

/*
 * Makes the properties test step open in its extended desktop panel.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProPropertiesStepPanelBuilder extends PropertiesStepPanelBuilder {
    @Override
    public DesktopPanel buildDesktopPanel(WsdlPropertiesTestStep modelItem) {
        return new ProPropertiesStepDesktopPanel(modelItem);
    }
}

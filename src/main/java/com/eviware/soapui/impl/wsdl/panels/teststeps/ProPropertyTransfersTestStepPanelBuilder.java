/*
 * Makes the property transfers step open in the extended panel that carries the path-selection
 * buttons instead of the base panel.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProPropertyTransfersTestStepPanelBuilder extends PropertyTransfersTestStepPanelBuilder {

    @Override
    public DesktopPanel buildDesktopPanel(PropertyTransfersTestStep testStep) {
        return new ProPropertyTransfersDesktopPanel( testStep );
    }
}

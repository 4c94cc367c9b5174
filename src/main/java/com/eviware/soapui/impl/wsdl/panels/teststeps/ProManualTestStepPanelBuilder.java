/*
 * Makes the manual test step open in the panel that adds property expansion popups.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.ManualTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProManualTestStepPanelBuilder extends ManualTestStepPanelBuilder {
    @Override
    public DesktopPanel buildDesktopPanel(ManualTestStep modelItem) {
        return new ProManualTestStepDesktopPanel(modelItem);
    }
}

/*
 * Makes the mock response test step open in its extended desktop panel.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProMockResponseStepPanelBuilder extends MockResponseStepPanelBuilder {

    public DesktopPanel buildDesktopPanel( WsdlMockResponseTestStep modelItem )
    {
        return new ProWsdlMockResponseStepDesktopPanel( modelItem );
    }

}

/*
 * Adds nothing to the properties step panel; the constructor only passes the step through.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;

public class ProPropertiesStepDesktopPanel extends PropertiesStepDesktopPanel {
    public ProPropertiesStepDesktopPanel(WsdlPropertiesTestStep step) {
        super(step);
    }
}

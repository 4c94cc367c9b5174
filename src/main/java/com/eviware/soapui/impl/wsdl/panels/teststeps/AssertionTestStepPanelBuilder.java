/*
 * Supplies the assertion test step with a desktop panel, built as an AssertionTestStepDesktopPanel
 * for the given step.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class AssertionTestStepPanelBuilder extends EmptyPanelBuilder<AssertionTestStep> {
    /**
     * Marked with a license requirement whose flags ask for a message and a prompt when no valid
     * license is found.
     */
    @Override
    @RequiresLicense(showMessageIfValidLicenseMissing = true, promptForValidLicense = true)
    public DesktopPanel buildDesktopPanel(AssertionTestStep modelItem) {
        return new AssertionTestStepDesktopPanel(modelItem);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}

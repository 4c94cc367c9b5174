/*
 * Gives the create-and-wait-for-remove-file test step a default properties view as its overview
 * and its own desktop panel.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.CreateAndWaitForRemoveFileTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.annotation.RequiresLicense;

import java.awt.Component;

public class CreateAndWaitForRemoveFilePanelBuilder extends EmptyPanelBuilder<CreateAndWaitForRemoveFileTestStep> {
    /**
     * The overview is the step's default property list under the title Properties.
     */
    @Override
    public Component buildOverviewPanel(CreateAndWaitForRemoveFileTestStep modelItem) {
        return buildDefaultProperties(modelItem, "Properties");
    }

    /**
     * Builds a CreateAndWaitForRemoveTestStepDesktopPanel for the step, under the same license
     * requirement flags as the assertion step builder.
     */
    @Override
    @RequiresLicense(showMessageIfValidLicenseMissing = true, promptForValidLicense = true)
    public DesktopPanel buildDesktopPanel(CreateAndWaitForRemoveFileTestStep step) {
        return new CreateAndWaitForRemoveTestStepDesktopPanel(step);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}

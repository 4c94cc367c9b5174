/*
 * Supplies the editor panel for data generator steps. hasDesktopPanel reports that one exists, and
 * buildDesktopPanel creates a DataGeneratorDesktopPanel for the step, behind a license annotation
 * that asks for a valid license when none is found.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.WsdlDataGeneratorTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class DataGeneratorStepPanelBuilder extends EmptyPanelBuilder<WsdlDataGeneratorTestStep> {

    @RequiresLicense(showMessageIfValidLicenseMissing = true, promptForValidLicense = true)
    public DesktopPanel buildDesktopPanel(WsdlDataGeneratorTestStep modelItem) {
        return new DataGeneratorDesktopPanel(modelItem);
    }

    public boolean hasDesktopPanel() {
        return true;
    }

}

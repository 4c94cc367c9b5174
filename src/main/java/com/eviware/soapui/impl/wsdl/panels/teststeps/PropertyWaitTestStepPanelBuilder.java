/*
 * Panel builder for property-wait steps that overrides the empty builder so the step reports
 * having a desktop panel, built fresh for each model item.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyWaitTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class PropertyWaitTestStepPanelBuilder extends EmptyPanelBuilder<PropertyWaitTestStep> {

    @Override
    @RequiresLicense(showMessageIfValidLicenseMissing = true, promptForValidLicense = true)
    public DesktopPanel buildDesktopPanel( PropertyWaitTestStep modelItem ) {
        return new PropertyWaitTestStepDesktopPanel( modelItem );
    }

    @Override
    public boolean hasDesktopPanel() {
        // Returns true for every property-wait step, without checking the model item.
        return true;
    }

}

/*
 * Turns on the property expansion popup for the manual step's description and expected-result
 * fields, and turns it off for both when the panel closes.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.ManualTestStep;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;

public class ProManualTestStepDesktopPanel extends ManualTestStepDesktopPanel {

    public ProManualTestStepDesktopPanel(ManualTestStep modelItem) {
        super(modelItem);
        PropertyExpansionPopupListener.enable(getDescriptionField(), modelItem);
        PropertyExpansionPopupListener.enable(getExpectedResultField(), modelItem);
    }

    @Override
    public boolean onClose(boolean canCancel) {
        // Both popups are disabled before the base close runs, mirroring the two enable calls in
        // the constructor.
        PropertyExpansionPopupListener.disable(getDescriptionField());
        PropertyExpansionPopupListener.disable(getExpectedResultField());
        return super.onClose(canCancel);
    }
}

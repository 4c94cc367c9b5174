package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.annotation.RequiresLicense;

/**
 * The panel builder of DataSink steps, licensed as {@link DataSourceStepPanelBuilder} is.
 */
public class DataSinkStepPanelBuilder extends EmptyPanelBuilder<WsdlDataSinkTestStep> {

    @RequiresLicense(showMessageIfValidLicenseMissing = true, promptForValidLicense = true)
    public DesktopPanel buildDesktopPanel(WsdlDataSinkTestStep modelItem) {
        return new DataSinkDesktopPanel(modelItem);
    }

    public boolean hasDesktopPanel() {
        return true;
    }

}

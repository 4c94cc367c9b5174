package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class DataSourceStepPanelBuilder extends EmptyPanelBuilder<WsdlDataSourceTestStep> {

    @RequiresLicense(showMessageIfValidLicenseMissing = true, promptForValidLicense = true)
    public DesktopPanel buildDesktopPanel(WsdlDataSourceTestStep modelItem) {
        return new DataSourceDesktopPanel(modelItem);
    }

    public boolean hasDesktopPanel() {
        return true;
    }

}

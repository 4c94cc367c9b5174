/*
 * Supplies the UI for a file-wait test step: a desktop panel that is built under a license check,
 * and an overview table that holds the default property rows plus the step's file name.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.FileWaitTestStep;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.annotation.RequiresLicense;

import java.awt.Component;

public class FileWaitStepPanelBuilder extends EmptyPanelBuilder<FileWaitTestStep> {
    @Override
    @RequiresLicense(showMessageIfValidLicenseMissing = true, promptForValidLicense = true)
    public DesktopPanel buildDesktopPanel(FileWaitTestStep modelItem) {
        return new FileWaitDesktopPanel(modelItem);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }

    @Override
    public Component buildOverviewPanel(FileWaitTestStep modelItem) {
        // The table starts from the shared default property rows under the given title. The added
        // row shows the step's fileName property with the label File name.
        JPropertiesTable<FileWaitTestStep> propertiesTable = buildDefaultProperties(modelItem, "FileWaitRequestTestStep Properties");
        propertiesTable.addProperty("File name", "fileName");
        return propertiesTable;
    }
}

/*
 * Supplies the user interface pieces for the REST mock response step. It creates the desktop
 * panel, reports that both an overview panel and a desktop panel exist, and extends the default
 * property table with port, path, timeout and start step rows.
 */
package com.eviware.soapui.impl.wsdl.teststeps.restmockresponse;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class RestMockResponseTestStepPanelBuilder extends EmptyPanelBuilder<RestMockResponseTestStep> {
    private final static MessageSupport messages = MessageSupport
            .getMessages(RestMockResponseTestStepPanelBuilder.class);

    @Override
    @RequiresLicense(showMessageIfValidLicenseMissing = true, promptForValidLicense = true)
    public DesktopPanel buildDesktopPanel(RestMockResponseTestStep modelItem) {
        return new RestMockResponseTestStepDesktopPanel(modelItem);
    }

    @Override
    public boolean hasOverviewPanel() {
        return true;
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }

     @Override
    protected JPropertiesTable<RestMockResponseTestStep> buildDefaultProperties(RestMockResponseTestStep modelItem,
            String propertyHeaderSuffix) {

        JPropertiesTable<RestMockResponseTestStep> result =
                super.buildDefaultProperties(modelItem, propertyHeaderSuffix);

        // Each row binds a localized caption to a named bean property of the step. The third
        // argument is true for port and timeout and false for path.
        result.addProperty(messages.get("RestMockResponseTestStepPanelBuilder.properties.caption.port"), "port", true);
        result.addProperty(messages.get("RestMockResponseTestStepPanelBuilder.properties.caption.path"), "path", false);

        result.addProperty(messages.get("RestMockResponseTestStepPanelBuilder.properties.caption.timeout"), "timeout",
                true);

        // The start step options come from ModelSupport.getNames, given an array holding one empty
        // string and the step list of the owning test case.
        String[] testSteps = ModelSupport.getNames(new String[] { "" }, modelItem.getTestCase().getTestStepList());
        result.addProperty(messages.get("RestMockResponseTestStepPanelBuilder.properties.caption.startstep"),
                "startStep", testSteps);

        return result;
    }
}

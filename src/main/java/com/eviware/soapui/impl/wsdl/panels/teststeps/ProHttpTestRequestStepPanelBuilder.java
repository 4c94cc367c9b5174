/*
 * Builds the HTTP request step panel and then selects its request and response editor views from
 * the settings, which default to "Source" and "Outline".
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIProSettings;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;

public class ProHttpTestRequestStepPanelBuilder extends HttpTestRequestPanelBuilder {
    @Override
    public HttpTestRequestDesktopPanel buildDesktopPanel(HttpTestRequestStep modelItem) {
        ProHttpTestRequestDesktopPanel proHttpTestRequestDesktopPanel = new ProHttpTestRequestDesktopPanel(modelItem);

        String defaultRequestEditor = SoapUI.getSettings().getString(SoapUIProSettings.DEFAULT_REQUEST_EDITOR, "Source");
        // The views can only be selected once the panel has built its editors, so this runs after
        // construction.
        proHttpTestRequestDesktopPanel.getRequestEditor().selectView(defaultRequestEditor);

        String defaultResponseEditor = SoapUI.getSettings().getString(SoapUIProSettings.DEFAULT_RESPONSE_EDITOR, "Outline");
        proHttpTestRequestDesktopPanel.getResponseEditor().selectView(defaultResponseEditor);

        return proHttpTestRequestDesktopPanel;
    }
}

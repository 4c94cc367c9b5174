/*
 * Builds the Pro request panel, passing along the license factory, and then switches the request
 * and response editors to the default views stored in the settings. When a setting is absent, null
 * is passed to selectView.
 */
package com.eviware.soapui.impl.wsdl.panels.request;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIProSettings;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

public class ProWsdlRequestPanelBuilder extends WsdlRequestPanelBuilder {

    private LicenseManagerServiceFactory licenseManagerServiceFactory;

    public ProWsdlRequestPanelBuilder(LicenseManagerServiceFactory licenseManagerServiceFactory) {
        this.licenseManagerServiceFactory = licenseManagerServiceFactory;
    }

    @Override
    public WsdlRequestDesktopPanel buildDesktopPanel(WsdlRequest request) {
        ProWsdlRequestDesktopPanel desktopPanel = new ProWsdlRequestDesktopPanel(request, licenseManagerServiceFactory);

        // getString returns null when no default view has been saved.
        String defaultRequestEditorType = SoapUI.getSettings().getString(SoapUIProSettings.DEFAULT_REQUEST_EDITOR, null);
        desktopPanel.getRequestEditor().selectView(defaultRequestEditorType);

        String defaultResponseEditorType = SoapUI.getSettings().getString(SoapUIProSettings.DEFAULT_RESPONSE_EDITOR,
                null);
        desktopPanel.getResponseEditor().selectView(defaultResponseEditorType);


        return desktopPanel;
    }

}

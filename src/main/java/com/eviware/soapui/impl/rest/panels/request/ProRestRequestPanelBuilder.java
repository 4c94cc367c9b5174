/*
 * Builds Pro REST request panels, passing each the license factory supplied to the constructor. It
 * then switches the request and response editors to the view names stored in the default-editor
 * settings.
 */
package com.eviware.soapui.impl.rest.panels.request;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIProSettings;
import com.eviware.soapui.impl.rest.RestRequest;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

public class ProRestRequestPanelBuilder extends RestRequestPanelBuilder {
    private LicenseManagerServiceFactory licenseManagerFactory;

    public ProRestRequestPanelBuilder( LicenseManagerServiceFactory licenseManagerFactory) {
         this.licenseManagerFactory = licenseManagerFactory;
    }

    @Override
    public RestRequestDesktopPanel buildDesktopPanel(RestRequest request) {
        ProRestRequestDesktopPanel panel = new ProRestRequestDesktopPanel(request, licenseManagerFactory);

        // When the setting is absent, null is passed to selectView.
        String restRequestEditorName = SoapUI.getSettings().getString(SoapUIProSettings.DEFAULT_REST_REQUEST_EDITOR, null);
        panel.getRequestEditor().selectView(restRequestEditorName);

        String responseEditorName = SoapUI.getSettings().getString(SoapUIProSettings.DEFAULT_RESPONSE_EDITOR, null);
        panel.getResponseEditor().selectView(responseEditorName);

        return panel;
    }

}

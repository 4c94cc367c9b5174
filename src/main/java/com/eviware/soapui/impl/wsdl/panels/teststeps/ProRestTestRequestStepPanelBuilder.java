/*
 * Builds the desktop panel for a REST test request step, passing the stored license factory to the
 * panel, then picks each editor's starting view from application settings. The request editor
 * falls back to the "Source" view and the response editor to "Outline" when no setting is stored.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIProSettings;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

public class ProRestTestRequestStepPanelBuilder extends RestTestRequestPanelBuilder {

    /**
     * Held only to hand to each panel built; the builder itself never uses it otherwise.
     */
    private LicenseManagerServiceFactory licenseManagerServiceFactory;

    public ProRestTestRequestStepPanelBuilder(LicenseManagerServiceFactory licenseManagerServiceFactory)
    {
        this.licenseManagerServiceFactory = licenseManagerServiceFactory;
    }

    @Override
    public RestTestRequestDesktopPanel buildDesktopPanel( RestTestRequestStep testStep )
    {
        ProRestTestRequestDesktopPanel panel = new ProRestTestRequestDesktopPanel( testStep, licenseManagerServiceFactory );

        String defaultRequestEditorView = SoapUI.getSettings().getString(
                SoapUIProSettings.DEFAULT_REST_REQUEST_EDITOR, "Source" );
        panel.getRequestEditor().selectView( defaultRequestEditorView );

        String defaultResponseEditorView = SoapUI.getSettings().getString(
                SoapUIProSettings.DEFAULT_RESPONSE_EDITOR, "Outline" );
        panel.getResponseEditor().selectView( defaultResponseEditorView );

        return panel;
    }

}

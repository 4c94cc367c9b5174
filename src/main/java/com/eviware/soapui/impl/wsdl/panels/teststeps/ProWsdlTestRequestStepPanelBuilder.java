/*
 * Builds the desktop panel for a SOAP test request step with the stored license factory, then sets
 * each editor's starting view from application settings, defaulting to "Source" for requests and
 * "Outline" for responses.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIProSettings;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

public class ProWsdlTestRequestStepPanelBuilder extends WsdlTestRequestPanelBuilder {

    private LicenseManagerServiceFactory licenseManagerServiceFactory;

	public ProWsdlTestRequestStepPanelBuilder(LicenseManagerServiceFactory licenseManagerServiceFactory)
    {
        this.licenseManagerServiceFactory = licenseManagerServiceFactory;
    }

    @Override
    public WsdlTestRequestDesktopPanel buildDesktopPanel( WsdlTestRequestStep testStep )
	{
		// Unlike the REST builder, the request view is read from DEFAULT_REQUEST_EDITOR, while the
		// response view uses the same DEFAULT_RESPONSE_EDITOR key.
		ProWsdlTestRequestDesktopPanel panel =new ProWsdlTestRequestDesktopPanel( testStep, licenseManagerServiceFactory);

		String defaultRequestEditorView = SoapUI.getSettings().getString(
				SoapUIProSettings.DEFAULT_REQUEST_EDITOR, "Source" );
		panel.getRequestEditor().selectView( defaultRequestEditorView );

		String defaultResponseEditorView = SoapUI.getSettings().getString(
				SoapUIProSettings.DEFAULT_RESPONSE_EDITOR, "Outline" );
		panel.getResponseEditor().selectView( defaultResponseEditorView );

		return panel;
	}

}

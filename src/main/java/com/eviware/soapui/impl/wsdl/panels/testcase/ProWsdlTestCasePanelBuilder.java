package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

/**
 * Builds the Pro desktop panel of a test case, which the run-or-data-source dialog shows when it runs a test case.
 */
public class ProWsdlTestCasePanelBuilder extends EmptyPanelBuilder<WsdlTestCasePro>
{
	private final LicenseManagerServiceFactory licenseManagerServiceFactory;

	public ProWsdlTestCasePanelBuilder( LicenseManagerServiceFactory licenseManagerServiceFactory )
	{
		this.licenseManagerServiceFactory = licenseManagerServiceFactory;
	}

	@Override
	public DesktopPanel buildDesktopPanel( WsdlTestCasePro modelItem )
	{
		return new ProWsdlTestCaseDesktopPanel( modelItem, licenseManagerServiceFactory );
	}

	@Override
	public boolean hasDesktopPanel()
	{
		return true;
	}
}

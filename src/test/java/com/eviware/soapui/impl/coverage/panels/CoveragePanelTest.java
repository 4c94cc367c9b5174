package com.eviware.soapui.impl.coverage.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.CoverageTestSupport;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

import javax.swing.JButton;

import org.junit.Test;

public class CoveragePanelTest
{
	@Test
	public void withoutLicenceThePanelOffersOnlyTheLicence() throws Exception
	{
		WsdlProject project = new WsdlProject();
		CoverageTestSupport.importShop( project );
		ProjectCoverage coverage = new ProjectCoverage( project, new CoverageConfig( project ), true );

		EnableableCoveragePanel panel = new EnableableCoveragePanel( coverage, true, "/features/coverage/introduction" );
		assertEquals( 1, panel.getComponentCount() );
		assertTrue( ( ( JButton )panel.getComponent( 0 ) ).getAction() instanceof EnterMissingLicenseAction );
		assertTrue( !panel.isCoverageEnabled() );
		coverage.release();
	}
}

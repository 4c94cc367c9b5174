package com.eviware.soapui.impl.wsdl.panels.project;

import static com.eviware.soapui.impl.wsdl.teststeps.SavedLicensedSteps.closingMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTabbedPane;

import org.junit.Test;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

/**
 * The Pro project desktop panel, opened through the panel builder that the program registers for Pro projects.
 */
public class ProWsdlProjectDesktopPanelTest
{
	/**
	 * The panel opens with its tabs; the licence is refused, so the requirements, JDBC connections, reporting, events
	 * and environments tabs offer the licence instead of their editors, and pressing them changes nothing.
	 */
	@Test
	public void projectPanelOpensWithItsTabsAndTheLicensedTabsRefuse() throws Exception
	{
		StartedProgram.start();
		WsdlProjectPro project = ( WsdlProjectPro )( ( WorkspaceImpl )SoapUI.getWorkspace() ).createProject( "Panels",
				null );

		DesktopPanel panel = PanelBuilderRegistry.getPanelBuilder( project ).buildDesktopPanel( project );
		assertTrue( panel instanceof ProWsdlProjectDesktopPanel );

		JTabbedPane tabs = ( JTabbedPane )( ( ProWsdlProjectDesktopPanel )panel ).getComponent( 0 );
		List<String> titles = new ArrayList<String>();
		for( int c = 0; c < tabs.getTabCount(); c++ )
			titles.add( tabs.getTitleAt( c ) );
		assertEquals( Arrays.asList( "Overview", "TestSuites", "Requirements", "JDBC Connections", "Reporting", "Events",
				"Environments" ), titles );

		int environments = project.getEnvironmentCount();
		for( final String licensed : Arrays.asList( "Requirements", "JDBC Connections", "Reporting", "Events",
				"Environments" ) )
		{
			final JButton refusal = ( JButton )tabs.getComponentAt( titles.indexOf( licensed ) );
			assertEquals( EnterMissingLicenseAction.getInstance(), refusal.getAction() );
			closingMessages( new Runnable()
			{
				public void run()
				{
					refusal.doClick();
				}
			} );
		}
		assertEquals( 0, project.getRequirements().getRequirementCount() );
		assertEquals( 0, project.getDatabaseConnectionContainer().getDatabaseConnectionList().size() );
		assertEquals( 0, project.getEventHandlerCount() );
		assertEquals( environments, project.getEnvironmentCount() );

		assertTrue( panel.onClose( false ) );
	}
}

package com.eviware.soapui.impl.wsdl.panels.testsuite;

import static com.eviware.soapui.impl.wsdl.teststeps.SavedLicensedSteps.closingMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import org.japura.gui.CheckComboBox;
import org.junit.Test;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateReportAction;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

/**
 * The Pro test suite desktop panel, opened through the panel builder the program registers for Pro test suites.
 */
public class ProWsdlTestSuiteDesktopPanelTest
{
	/**
	 * The panel opens with its tabs; without a licence the coverage tab offers the licence and Create Report refuses.
	 * The tag filter shows the test cases carrying all the checked tags.
	 */
	@Test
	public void suitePanelOpensAndItsTagFilterFiltersTheTestCases() throws Exception
	{
		StartedProgram.start();
		WsdlProjectPro project = ( WsdlProjectPro )( ( WorkspaceImpl )SoapUI.getWorkspace() ).createProject( "Suites",
				null );
		WsdlTestSuitePro suite = project.addNewTestSuite( "Suite" );
		String smoke = project.addTag( "smoke" );
		String slow = project.addTag( "slow" );
		suite.addNewTestCase( "Login" ).assignTag( smoke );
		suite.addNewTestCase( "Search" ).assignTag( smoke );
		suite.getTestCaseAt( 1 ).assignTag( slow );
		suite.addNewTestCase( "Report" );

		DesktopPanel panel = PanelBuilderRegistry.getPanelBuilder( suite ).buildDesktopPanel( suite );
		assertTrue( panel instanceof ProWsdlTestSuiteDesktopPanel );
		Container root = ( Container )panel.getComponent();

		JTabbedPane tabs = SwingComponents.findAll( root, JTabbedPane.class ).get( 0 );
		List<String> titles = new ArrayList<String>();
		for( int c = 0; c < tabs.getTabCount(); c++ )
			titles.add( tabs.getTitleAt( c ) );
		assertEquals( Arrays.asList( "TestCases", "Transaction Log", "Compare", "History", "Coverage" ), titles );
		assertEquals( EnterMissingLicenseAction.getInstance(),
				( ( JButton )tabs.getComponentAt( titles.indexOf( "Coverage" ) ) ).getAction() );

		AbstractButton report = null;
		for( AbstractButton button : SwingComponents.findAll( root, AbstractButton.class ) )
			if( button.getAction() instanceof CreateReportAction )
				report = button;
		assertNotNull( "the Create Report button", report );
		final AbstractButton reportButton = report;
		closingMessages( new Runnable()
		{
			public void run()
			{
				reportButton.doClick();
			}
		} );

		JTestSuiteTestCaseList list = SwingComponents.findAll( root, JTestSuiteTestCaseList.class ).get( 0 );
		CheckComboBox tagFilter = SwingComponents.findAll( root, CheckComboBox.class ).get( 0 );
		assertEquals( 2, tagFilter.getModel().getSize() );
		assertEquals( 3, list.getComponentCount() );

		tagFilter.getModel().addCheck( "smoke" );
		assertEquals( Arrays.asList( "Login", "Search" ), rows( list ) );
		tagFilter.getModel().addCheck( "slow" );
		assertEquals( Arrays.asList( "Search" ), rows( list ) );
		tagFilter.getModel().removeChecks();
		assertEquals( 3, list.getComponentCount() );

		assertTrue( panel.onClose( false ) );
	}

	private static List<String> rows( JTestSuiteTestCaseList list )
	{
		List<String> names = new ArrayList<String>();
		for( Component row : list.getComponents() )
			names.add( ( ( JLabel )row ).getText() );
		return names;
	}
}

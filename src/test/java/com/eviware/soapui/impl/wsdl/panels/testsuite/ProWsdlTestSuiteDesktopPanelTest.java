package com.eviware.soapui.impl.wsdl.panels.testsuite;

import static com.eviware.soapui.impl.wsdl.teststeps.SavedLicensedSteps.closingMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.JToggleButton;

import org.japura.gui.CheckComboBox;
import org.junit.Test;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateReportAction;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.GroovyScriptStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.PropertyTransfersStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlPropertiesTestStepFactory;
import com.eviware.soapui.model.support.TestSuiteRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.history.view.TestRunHistoryView;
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

	/**
	 * The panel's Run runs every test case past a failed one, and the suite ends failed; with the parallel toggle the
	 * cases run at the same time.
	 */
	@Test
	public void runGoesPastAFailedTestCaseAndParallelRunsTheCasesTogether() throws Exception
	{
		StartedProgram.start();
		WsdlProjectPro project = ( WsdlProjectPro )( ( WorkspaceImpl )SoapUI.getWorkspace() ).createProject( "Runs",
				null );
		WsdlTestSuitePro suite = project.addNewTestSuite( "Suite" );
		// a transfer without source or target fails
		( ( PropertyTransfersTestStep )suite.addNewTestCase( "Broken" ).addTestStep(
				PropertyTransfersStepFactory.TRANSFER_TYPE, "Transfer" ) ).addTransfer( "Nothing" );
		for( String name : new String[] { "Slow", "Slower" } )
			( ( WsdlGroovyScriptTestStep )suite.addNewTestCase( name ).addTestStep( GroovyScriptStepFactory.GROOVY_TYPE,
					"Wait" ) ).setScript( "sleep 300" );
		DesktopPanel panel = PanelBuilderRegistry.getPanelBuilder( suite ).buildDesktopPanel( suite );
		Container root = ( Container )panel.getComponent();
		AbstractButton run = runButton( root );

		assertEquals( Arrays.asList( "start Broken", "end Broken FAILED", "start Slow", "end Slow FINISHED",
				"start Slower", "end Slower FINISHED", "suite FAILED" ), runFromPanel( suite, run ) );

		String parallel = MessageSupport.getMessages( ProWsdlTestSuiteDesktopPanel.class ).get(
				"ProWsdlTestSuiteDesktopPanel.ParallelButton.ToolTip" );
		for( JToggleButton button : SwingComponents.findAll( root, JToggleButton.class ) )
			if( parallel.equals( button.getToolTipText() ) )
				button.doClick();
		assertEquals( TestSuite.TestSuiteRunType.PARALLEL, suite.getRunType() );
		List<String> events = runFromPanel( suite, run );
		assertTrue( events.toString(), events.indexOf( "start Slower" ) < events.indexOf( "end Slow FINISHED" ) );
		assertEquals( "suite FAILED", events.get( 6 ) );
		assertTrue( panel.onClose( false ) );
	}

	/**
	 * The History tab of a suite panel opened before the suite's runs takes each run as it ends.
	 */
	@Test
	public void historyTabTakesTheRunsMadeWhileItIsOpen() throws Exception
	{
		StartedProgram.start();
		WsdlProjectPro project = ( WsdlProjectPro )( ( WorkspaceImpl )SoapUI.getWorkspace() ).createProject( "History",
				null );
		WsdlTestSuitePro suite = project.addNewTestSuite( "Suite" );
		suite.getConfig().setSavedRecentRuns( 2 );
		suite.addNewTestCase( "Case" ).addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "Properties" );
		DesktopPanel panel = PanelBuilderRegistry.getPanelBuilder( suite ).buildDesktopPanel( suite );
		Container root = ( Container )panel.getComponent();
		JTable history = SwingComponents.findAll( root, TestRunHistoryView.class ).get( 0 ).getTable();
		assertEquals( 0, history.getRowCount() );

		runFromPanel( suite, runButton( root ) );
		runFromPanel( suite, runButton( root ) );
		SwingUtilities.invokeAndWait( () -> {
		} );
		int suiteRuns = 0;
		for( int row = 0; row < history.getRowCount(); row++ )
			if( "Suite".equals( history.getValueAt( row, 1 ) ) )
				suiteRuns++ ;
		assertEquals( 2, suiteRuns );
		assertTrue( panel.onClose( false ) );
	}

	private static AbstractButton runButton( Container root )
	{
		for( AbstractButton button : SwingComponents.findAll( root, AbstractButton.class ) )
			if( button.getAction() != null && button.getAction().getClass().getSimpleName().equals( "RunAction" ) )
				return button;
		return null;
	}

	/**
	 * Clicks Run and waits for the suite run; gives what the run told its listeners.
	 */
	private static List<String> runFromPanel( WsdlTestSuitePro suite, AbstractButton run ) throws Exception
	{
		final List<String> events = Collections.synchronizedList( new ArrayList<String>() );
		final CountDownLatch ended = new CountDownLatch( 1 );
		TestSuiteRunListener listener = new TestSuiteRunListenerAdapter()
		{
			public void beforeTestCase( TestSuiteRunner runner, TestSuiteRunContext context, TestCase testCase )
			{
				events.add( "start " + testCase.getName() );
			}

			public void afterTestCase( TestSuiteRunner runner, TestSuiteRunContext context, TestCaseRunner caseRunner )
			{
				events.add( "end " + caseRunner.getTestCase().getName() + " " + caseRunner.getStatus() );
			}

			public void afterRun( TestSuiteRunner runner, TestSuiteRunContext context )
			{
				events.add( "suite " + runner.getStatus() );
				ended.countDown();
			}
		};
		suite.addTestSuiteRunListener( listener );
		run.doClick();
		assertTrue( "the run ends", ended.await( 20, TimeUnit.SECONDS ) );
		suite.removeTestSuiteRunListener( listener );
		return new ArrayList<String>( events );
	}

	private static List<String> rows( JTestSuiteTestCaseList list )
	{
		List<String> names = new ArrayList<String>();
		for( Component row : list.getComponents() )
			names.add( ( ( JLabel )row ).getText() );
		return names;
	}
}

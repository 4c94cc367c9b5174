package com.eviware.soapui;

import static com.eviware.soapui.impl.wsdl.teststeps.SavedLicensedSteps.closingMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.BeforeClass;
import org.junit.Test;

import com.eviware.soapui.actions.PrefsFactory;
import com.eviware.soapui.config.MockOperationDispatchStyleConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.DiscoveryMethodFactory;
import com.eviware.soapui.impl.actions.ImportMethodFactory;
import com.eviware.soapui.impl.actions.InternalBrowserDiscoveryFactory;
import com.eviware.soapui.impl.actions.WsdlImportMethodFactory;
import com.eviware.soapui.impl.coverage.CoverageSettings;
import com.eviware.soapui.impl.coverage.inspector.CoverageInspectorFactory;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.DesktopPanelModalDialog;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.LoadStrategyRegistry;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatchRegistry;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ProQueryMatchMockOperationDispatcher;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ProXPathMockOperationDispatcher;
import com.eviware.soapui.impl.wsdl.mock.dispatch.RestParameterDispatcher;
import com.eviware.soapui.impl.wsdl.panels.project.ProWsdlProjectPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataSourceStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.eventhandlers.EventHandlersManager;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.reporting.SubReportFactoryRegistry;
import com.eviware.soapui.reporting.reports.project.ProjectTestSuiteResultsSubReportFactory;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.editor.registry.EditorViewFactoryRegistry;
import com.eviware.soapui.support.editor.registry.InspectorRegistry;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorFactory;

/**
 * Starts the program as its main class does (without the window) and checks what the start joins together.
 */
public class SoapUIProMainTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		// the history store goes to a folder of the test's own, not the user's
		StartedProgram.start();
	}

	private static boolean containsInstanceOf( Collection<?> items, Class<?> type )
	{
		for( Object item : items )
			if( type.isInstance( item ) )
				return true;
		return false;
	}

	@Test
	public void theStartFillsTheProRegistries() throws Exception
	{
		List<WsdlTestStepFactory> stepFactories = new ArrayList<WsdlTestStepFactory>();
		for( WsdlTestStepFactory factory : WsdlTestStepRegistry.getInstance().getFactories() )
			stepFactories.add( factory );
		assertTrue( containsInstanceOf( stepFactories, DataSourceStepFactory.class ) );
		assertTrue( containsInstanceOf( TestAssertionRegistry.getInstance().getFactories(), GroupAssertion.Factory.class ) );
		assertFalse( EditorViewFactoryRegistry.getInstance().getFactoriesOfType( XmlOutlineEditorFactory.class ).isEmpty() );
		assertFalse( InspectorRegistry.getInstance().getFactoriesOfType( CoverageInspectorFactory.class ).isEmpty() );
		assertTrue( EventHandlersManager.getAvailableHandlerTypes().length > 0 );
		assertTrue( MockOperationDispatchRegistry.getFactory( MockOperationDispatchStyleConfig.XPATH.toString() )
				instanceof ProXPathMockOperationDispatcher.ProFactory );
		assertTrue( MockOperationDispatchRegistry.getFactory( MockOperationDispatchStyleConfig.QUERY_MATCH.toString() )
				instanceof ProQueryMatchMockOperationDispatcher.ProFactory );
		assertTrue( MockOperationDispatchRegistry.getFactory( MockOperationDispatchStyleConfig.PARAMETER.toString() )
				instanceof RestParameterDispatcher.Factory );
		assertTrue( Arrays.asList( LoadStrategyRegistry.getInstance().getStrategies() ).containsAll(
				Arrays.asList( "Grid", "Script", "Fixed-Rate" ) ) );
		assertTrue( containsInstanceOf( SoapUI.getFactoryRegistry().getFactories( DiscoveryMethodFactory.class ),
				InternalBrowserDiscoveryFactory.class ) );
		assertTrue( containsInstanceOf( SoapUI.getFactoryRegistry().getFactories( ImportMethodFactory.class ),
				WsdlImportMethodFactory.class ) );
		assertTrue( containsInstanceOf( Arrays.asList( SubReportFactoryRegistry.getFactories( ReportTypeConfig.PROJECT ) ),
				ProjectTestSuiteResultsSubReportFactory.class ) );

		List<String> prefsTitles = new ArrayList<String>();
		for( PrefsFactory factory : SoapUI.getFactoryRegistry().getFactories( PrefsFactory.class ) )
			prefsTitles.add( factory.createPrefs().getTitle() );
		assertTrue( prefsTitles.contains( "Ready! API" ) );

		// the project named on the command line is a Pro project, whose panel builder the initializer registered
		WsdlProjectPro project = ( WsdlProjectPro )( ( WorkspaceImpl )SoapUI.getWorkspace() ).getProjectByName( "Start Project" );
		assertTrue( PanelBuilderRegistry.getPanelBuilder( project ) instanceof ProWsdlProjectPanelBuilder );

		// the actions file registered the Pro actions and their groups
		assertNotNull( SoapUI.getActionRegistry().getAction( "SetAsBaseLineAction" ) );
		// the actions offered on a run of the history, made through the injector so that they hear the picked run
		assertEquals( 5, SoapUI.getActionRegistry().getActionGroup( "RecentTestRunActionGroup" ).getActions().size() );
		assertFalse( SoapUI.getActionRegistry().getActionGroup( "WsdlProjectProActions" ).getActions().isEmpty() );
	}

	@Test
	public void thePreferencesShowTheProPagesAndSaveAChangedValue() throws Exception
	{
		boolean before = SoapUI.getSettings().getBoolean( CoverageSettings.AUTO_INITIALIZE );
		List<String> titles = new ArrayList<String>();
		Timer user = new Timer( 50, e -> {
			for( Window window : Window.getWindows() )
				if( window instanceof JDialog && window.isShowing() && "Preferences".equals( ( ( JDialog )window ).getTitle() ) )
				{
					( ( Timer )e.getSource() ).stop();
					JTabbedPane tabs = ( JTabbedPane )( ( JDialog )window ).getContentPane().getComponent( 0 );
					for( int i = 0; i < tabs.getTabCount(); i++ )
						titles.add( tabs.getTitleAt( i ) );
					// every Coverage page (one per start of the core in this JVM) edits the same setting
					for( int i = 0; i < tabs.getTabCount(); i++ )
						if( "Coverage".equals( tabs.getTitleAt( i ) ) )
							for( Component component : ( ( JPanel )tabs.getComponentAt( i ) ).getComponents() )
								if( component instanceof JCheckBox )
									( ( JCheckBox )component ).doClick();
					JPanel buttons = ( JPanel )( ( JDialog )window ).getContentPane().getComponent( 1 );
					( ( JButton )buttons.getComponent( 0 ) ).doClick();
				}
		} );
		user.start();
		SwingUtilities.invokeAndWait( () -> SoapUI.getActionRegistry().getAction( "SoapUIPreferencesAction" ).perform( null, null ) );
		user.stop();

		assertTrue( titles.toString(), titles.containsAll( Arrays.asList( "Ready! API", "Coverage", "Code Templates",
				"JDBC Drivers", "Debug Context Filter" ) ) );
		assertEquals( !before, SoapUI.getSettings().getBoolean( CoverageSettings.AUTO_INITIALIZE ) );
	}

	@Test
	@SuppressWarnings( "unchecked" )
	public void aLicensedActionRefusesToRun() throws Exception
	{
		final WsdlProjectPro project = ( WsdlProjectPro )( ( WorkspaceImpl )SoapUI.getWorkspace() ).createProject(
				"Discovery", null );
		final SoapUIAction<WsdlProjectPro> action = SoapUI.getActionRegistry().getAction( "DiscoverRestResourcesProAction" );

		// the action offers the licence instead, which can't be entered: the discovery dialog never opens
		closingMessages( new Runnable()
		{
			public void run()
			{
				action.perform( project, null );
			}
		} );
		for( Window window : Window.getWindows() )
			assertFalse( window instanceof DesktopPanelModalDialog );
	}
}

package com.eviware.soapui.impl.wsdl.panels.teststeps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.CreateAndWaitForRemoveFileTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.ManualTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfer;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.CreateAndWaitForRemoveFileTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.GotoStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.ManualTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.PropertyTransfersStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlPropertiesTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyWaitTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyWaitTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.SavedLicensedSteps;
import com.eviware.soapui.impl.wsdl.teststeps.SendMailTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.TCIntegrationTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.VirtRunnerTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.SendMailTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.TCIntegrationTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.VirtRunnerTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.WsdlDataGeneratorTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataGeneratorStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlMockResponseStepFactory;
import com.eviware.soapui.impl.rest.panels.request.views.content.ProRestRequestContentViewFactory;
import com.eviware.soapui.impl.support.http.HttpRequestContentView;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.HttpRequestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.GroovyScriptStepFactory;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.editor.registry.EditorViewFactoryRegistry;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.welvitro.ready.license.LicenseInitializerModule;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.dnd.DnDConstants;
import java.net.ServerSocket;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.Test;

/**
 * Pro step panels: the panel builder registered for a step's class builds its desktop panel for a step made by the
 * step's factory, and an edit made in the panel changes the step's configuration.
 */
public class ProStepPanelsTest
{
	@Test
	public void gotoAndManualPanelsEditTheirSteps()
	{
		WsdlTestCase testCase = newTestCase( new GotoStepFactory() );
		WsdlGotoTestStep gotoStep = ( WsdlGotoTestStep )testCase.addTestStep( GotoStepFactory.GOTO_TYPE, "Goto" );
		gotoStep.addCondition( "Done" );
		PanelBuilderRegistry.register( WsdlGotoTestStep.class, new ProGotoStepPanelBuilder() );

		ProGotoStepDesktopPanel gotoPanel = ( ProGotoStepDesktopPanel )PanelBuilderRegistry.getPanelBuilder( gotoStep )
				.buildDesktopPanel( gotoStep );
		findComponent( gotoPanel, JList.class, l -> true ).setSelectedIndex( 0 );
		gotoPanel.getExpressionArea().setText( "//done = 'true'" );
		assertEquals( "//done = 'true'", copyFromConfig( gotoStep ).getConditionAt( 0 ).getExpression() );

		ManualTestStep manualStep = ( ManualTestStep )testCase.addTestStep( ManualTestStepFactory.MANUAL_TEST_STEP,
				"Manual" );
		PanelBuilderRegistry.register( ManualTestStep.class, new ProManualTestStepPanelBuilder() );
		ProManualTestStepDesktopPanel manualPanel = ( ProManualTestStepDesktopPanel )PanelBuilderRegistry
				.getPanelBuilder( manualStep ).buildDesktopPanel( manualStep );
		manualPanel.getExpectedResultField().setText( "A reply" );
		assertEquals( "A reply", copyFromConfig( manualStep ).getExpectedResult() );
	}

	@Test
	public void propertiesAndTransferPanelsEditTheirSteps()
	{
		WsdlTestCase testCase = newTestCase( new WsdlPropertiesTestStepFactory() );
		WsdlPropertiesTestStep properties = ( WsdlPropertiesTestStep )testCase.addTestStep(
				WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "Properties" );
		properties.addProperty( "user" );
		PanelBuilderRegistry.register( WsdlPropertiesTestStep.class, new ProPropertiesStepPanelBuilder() );

		DesktopPanel panel = PanelBuilderRegistry.getPanelBuilder( properties ).buildDesktopPanel( properties );
		findComponent( panel.getComponent(), JTable.class, t -> true ).setValueAt( "alice", 0, 1 );
		assertEquals( "alice", copyFromConfig( properties ).getPropertyValue( "user" ) );

		PropertyTransfersTestStep transfers = ( PropertyTransfersTestStep )testCase.addTestStep(
				PropertyTransfersStepFactory.TRANSFER_TYPE, "Transfer" );
		PropertyTransfer transfer = transfers.addTransfer( "user" );
		PanelBuilderRegistry.register( PropertyTransfersTestStep.class, new ProPropertyTransfersTestStepPanelBuilder() );

		ProPropertyTransfersDesktopPanel transferPanel = ( ProPropertyTransfersDesktopPanel )PanelBuilderRegistry
				.getPanelBuilder( transfers ).buildDesktopPanel( transfers );
		transferPanel.selectTransfer( transfer );
		findComponent( transferPanel, JComboBox.class, c -> true ).setSelectedItem( "Properties" );
		transferPanel.getSourceArea().setText( "//user" );

		PropertyTransfer copy = copyFromConfig( transfers ).getTransferAt( 0 );
		assertEquals( "Properties", copy.getSourceStepName() );
		assertEquals( "//user", copy.getSourcePath() );
	}

	/**
	 * A transfer set up in the panel with the source and target step and property choosers copies the value when the
	 * test case runs.
	 */
	@Test
	public void transferSetUpInThePanelRuns()
	{
		WsdlTestCase testCase = newTestCase( new WsdlPropertiesTestStepFactory() );
		WsdlPropertiesTestStep properties = ( WsdlPropertiesTestStep )testCase.addTestStep(
				WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "Properties" );
		properties.addProperty( "city" );
		properties.setPropertyValue( "city", "Oslo" );
		properties.addProperty( "copy" );
		PropertyTransfersTestStep transfers = ( PropertyTransfersTestStep )testCase.addTestStep(
				PropertyTransfersStepFactory.TRANSFER_TYPE, "Transfer" );
		PanelBuilderRegistry.register( PropertyTransfersTestStep.class, new ProPropertyTransfersTestStepPanelBuilder() );

		ProPropertyTransfersDesktopPanel panel = ( ProPropertyTransfersDesktopPanel )PanelBuilderRegistry
				.getPanelBuilder( transfers ).buildDesktopPanel( transfers );
		panel.selectTransfer( transfers.addTransfer( "Copy" ) );
		// source step, property and path language, then the target's
		List<JComboBox> combos = SwingComponents.findAll( panel, JComboBox.class );
		combos.get( 0 ).setSelectedItem( "Properties" );
		combos.get( 1 ).setSelectedItem( "city" );
		combos.get( 3 ).setSelectedItem( "Properties" );
		combos.get( 4 ).setSelectedItem( "copy" );

		assertEquals( TestRunner.Status.FINISHED, testCase.run( null, false ).getStatus() );
		assertEquals( "Oslo", properties.getPropertyValue( "copy" ) );
	}

	/**
	 * The HTTP Request panel has an endpoint and Submit; a submit that can't reach its endpoint says why.
	 */
	@Test
	public void httpRequestPanelSaysWhyASubmitFailed() throws Exception
	{
		WsdlTestCase testCase = newTestCase( new HttpRequestStepFactory() );
		HttpTestRequestStep step = ( HttpTestRequestStep )testCase.addTestStep( HttpRequestStepFactory.HTTPREQUEST_TYPE,
				"HTTP Request" );
		PanelBuilderRegistry.register( HttpTestRequestStep.class, new ProHttpTestRequestStepPanelBuilder() );
		HttpTestRequestDesktopPanel panel = ( HttpTestRequestDesktopPanel )PanelBuilderRegistry.getPanelBuilder( step )
				.buildDesktopPanel( step );

		int closedPort;
		try( ServerSocket socket = new ServerSocket( 0 ) )
		{
			closedPort = socket.getLocalPort();
		}
		findComponent( panel, JComboBox.class, c -> c.isEditable() ).setSelectedItem(
				"http://127.0.0.1:" + closedPort + "/" );
		findComponent( panel, JButton.class, b -> b.getAction() == panel.getSubmitAction() ).doClick();

		JLabel status = null;
		for( int i = 0; i < 100 && status == null; i++ )
		{
			Thread.sleep( 100 );
			status = findComponent( panel, JLabel.class, l -> l.getText() != null
					&& l.getText().startsWith( "Error getting response; " ) );
		}
		assertNotNull( "the panel shows why the submit failed", status );
		assertTrue( status.getText(), status.getText().contains( "Connect" ) );
		panel.onClose( false );
	}

	@Test
	public void licensedPanelBuildersAreRefusedWithoutLicence()
	{
		WsdlTestCase testCase = new WorkspaceImpl( "Workspace" ).createProject( "Project" ).addNewTestSuite( "Suite" )
				.addNewTestCase( "Case" );
		Injector injector = Guice.createInjector( new LicenseInitializerModule() );
		PanelBuilderRegistry.register( CreateAndWaitForRemoveFileTestStep.class,
				injector.getInstance( CreateAndWaitForRemoveFilePanelBuilder.class ) );
		PanelBuilderRegistry.register( PropertyWaitTestStep.class, injector.getInstance( PropertyWaitTestStepPanelBuilder.class ) );
		PanelBuilderRegistry.register( SendMailTestStep.class, injector.getInstance( SendMailTestStepPanelBuilder.class ) );
		PanelBuilderRegistry.register( TCIntegrationTestStep.class, injector.getInstance( TCIntegrationTestStepPanelBuilder.class ) );
		PanelBuilderRegistry.register( VirtRunnerTestStep.class, injector.getInstance( VirtRunnerTestStepPanelBuilder.class ) );
		PanelBuilderRegistry.register( WsdlDataGeneratorTestStep.class, injector.getInstance( DataGeneratorStepPanelBuilder.class ) );

		WsdlTestStep[] steps = {
				SavedLicensedSteps.addSavedStep( testCase, CreateAndWaitForRemoveFileTestStepFactory.class,
						CreateAndWaitForRemoveFileTestStepFactory.CREATE_AND_WAIT_FOR_REMOVE_FILE_TEST_STEP, "Create File" ),
				SavedLicensedSteps.addSavedStep( testCase, PropertyWaitTestStepFactory.class,
						PropertyWaitTestStepFactory.PROPERTY_WAIT_TEST_STEP, "Wait" ),
				SavedLicensedSteps.addSavedStep( testCase, SendMailTestStepFactory.class,
						SendMailTestStepFactory.SEND_MAIL_TEST_STEP, "Send Mail" ),
				SavedLicensedSteps.addSavedStep( testCase, TCIntegrationTestStepFactory.class,
						TCIntegrationTestStepFactory.TC_INTEGRATION_TEST_STEP_TYPE, "TestComplete" ),
				SavedLicensedSteps.addSavedStep( testCase, VirtRunnerTestStepFactory.class,
						VirtRunnerTestStepFactory.VIRTRUNNER_TESTSTEP_TYPE, "Virt Runner" ),
				SavedLicensedSteps.addSavedStep( testCase, DataGeneratorStepFactory.class,
						DataGeneratorStepFactory.DATAGENERATOR_TYPE, "DataGen" ) };
		SavedLicensedSteps.closingMessages( () -> {
			for( WsdlTestStep step : steps )
				assertNull( step.getName(), PanelBuilderRegistry.getPanelBuilder( step ).buildDesktopPanel( step ) );
		} );
	}

	@Test
	public void mockResponsePanelSetsTheQuery()
	{
		WsdlTestCase testCase = newTestCase( new WsdlMockResponseStepFactory() );
		WsdlMockResponseTestStep step = ( WsdlMockResponseTestStep )testCase.addTestStep(
				WsdlMockResponseStepFactory.MOCKRESPONSE_TYPE, "Mock Response" );
		PanelBuilderRegistry.register( WsdlMockResponseTestStep.class, new ProMockResponseStepPanelBuilder() );

		DesktopPanel panel = PanelBuilderRegistry.getPanelBuilder( step ).buildDesktopPanel( step );
		assertNotNull( findComponent( panel.getComponent(), JButton.class,
				b -> "Prompts to select the query XPath expression".equals( b.getToolTipText() ) ) );
		findComponent( panel.getComponent(), JTextArea.class,
				a -> a.getToolTipText().startsWith( "XPath query" ) ).setText( "//id" );

		assertEquals( "//id", copyFromConfig( step ).getQuery() );
	}

	@Test
	public void httpRequestPanelEditsTheBodyAndTakesDroppedProperties()
	{
		assumeFalse( "drop targets need a display", GraphicsEnvironment.isHeadless() );
		EditorViewFactoryRegistry.getInstance().setFactory( HttpRequestContentView.VIEW_ID,
				new ProRestRequestContentViewFactory() );
		WsdlTestCase testCase = newTestCase( new HttpRequestStepFactory() );
		HttpTestRequestStep step = ( HttpTestRequestStep )testCase.addTestStep( HttpRequestStepFactory.HTTPREQUEST_TYPE,
				"HTTP Request" );
		PanelBuilderRegistry.register( HttpTestRequestStep.class, new ProHttpTestRequestStepPanelBuilder() );

		HttpTestRequestDesktopPanel panel = ( HttpTestRequestDesktopPanel )PanelBuilderRegistry.getPanelBuilder( step )
				.buildDesktopPanel( step );
		HttpRequestContentView contentView = ( HttpRequestContentView )panel.getRequestEditor().getView(
				HttpRequestContentView.VIEW_ID );
		assertEquals( DnDConstants.ACTION_LINK, contentView.getParamsTable().getParamsTable().getDropTarget()
				.getDefaultActions() );
		findComponent( contentView.getComponent(), JTextArea.class, a -> true ).setText( "{\"id\":1}" );

		assertEquals( "{\"id\":1}", copyFromConfig( step ).getTestRequest().getRequestContent() );
	}

	@Test
	public void groovyScriptPanelEditsTheScriptAndRefusesDebugging()
	{
		WsdlTestCase testCase = newTestCase( new GroovyScriptStepFactory() );
		WsdlGroovyScriptTestStep step = ( WsdlGroovyScriptTestStep )testCase.addTestStep(
				GroovyScriptStepFactory.GROOVY_TYPE, "Script" );
		PanelBuilderRegistry.register( WsdlGroovyScriptTestStep.class, new ProGroovyScriptStepPanelBuilder(
				new LicenseManagerServiceFactory() ) );

		ProGroovyScriptStepDesktopPanel panel = ( ProGroovyScriptStepDesktopPanel )PanelBuilderRegistry
				.getPanelBuilder( step ).buildDesktopPanel( step );
		panel.getEditor().setText( "log.info 'hello'" );
		assertEquals( "log.info 'hello'", copyFromConfig( step ).getScript() );

		String debugTooltip = MessageSupport.getMessages( ProGroovyScriptStepDesktopPanel.class ).get(
				"ProGroovyScriptStepDesktopPanel.Groovy.Test.Debug.StartAction.Description" );
		SavedLicensedSteps.closingMessages( () -> findComponent( panel, JButton.class, b -> debugTooltip.equals( b.getToolTipText() ) )
				.doClick() );
		assertTrue( "no debug session without a licence", panel.getEditor().isEnabled() );
	}

	private static WsdlTestCase newTestCase( WsdlTestStepFactory factory )
	{
		WsdlTestStepRegistry.getInstance().addFactory( factory );
		WsdlProject project = new WorkspaceImpl( "Workspace" ).createProject( "Project" );
		return project.addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
	}

	/**
	 * A new step of the same test case built from the step's configuration.
	 */
	@SuppressWarnings( "unchecked" )
	private static <T extends WsdlTestStep> T copyFromConfig( T step )
	{
		return ( T )step.getTestCase().addTestStep( step.getConfig() );
	}

	@SuppressWarnings( "unchecked" )
	private static <T extends Component> T findComponent( Component root, Class<? super T> type, Predicate<T> test )
	{
		if( type.isInstance( root ) && test.test( ( T )root ) )
			return ( T )root;
		if( root instanceof Container )
		{
			for( Component child : ( ( Container )root ).getComponents() )
			{
				T found = findComponent( child, type, test );
				if( found != null )
					return found;
			}
		}
		return null;
	}
}

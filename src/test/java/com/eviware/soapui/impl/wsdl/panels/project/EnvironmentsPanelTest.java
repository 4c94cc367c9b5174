package com.eviware.soapui.impl.wsdl.panels.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.coverage.CoverageTestSupport;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.LoopbackSoapServer;
import com.eviware.soapui.impl.wsdl.teststeps.ProJdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.ProJdbcRequestTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestRequestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.environment.ServiceImpl;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * The environments of a project: the Environments panel's actions add, clone, rename and remove them as the user
 * answers their dialogs; switching the active environment moves a request's endpoint and a JDBC step's connection, and
 * a run sends a request to the endpoint that the Environments panel gave the environment chosen in the project panel,
 * and gives it back its own endpoint afterwards, even when the send failed.
 */
public class EnvironmentsPanelTest
{
	@Test
	public void panelAddsClonesRenamesAndRemovesEnvironments() throws Exception
	{
		WsdlProjectPro project = new WsdlProjectProFactory( null, null ).createNew();
		EnvironmentsPanel panel = new EnvironmentsPanel( project );

		click( panel, "Adds a new environment", "Dev" );
		EnvironmentImpl dev = ( EnvironmentImpl )project.getEnvironmentByName( "Dev" );
		dev.addNewProperty( "host", "dev.local" );

		select( panel, "Dev" );
		click( panel, "Clones selected Environment", "Test" );
		EnvironmentImpl test = ( EnvironmentImpl )project.getEnvironmentByName( "Test" );
		assertEquals( "dev.local", test.getPropertyByName( "host" ).getValue() );

		select( panel, "Test" );
		click( panel, "Rename selected environment", "Staging" );
		assertEquals( Arrays.asList( "Default environment", "Dev", "Staging" ),
				Arrays.asList( project.getEnvironmentNames() ) );

		project.setActiveEnvironment( dev );
		assertEquals( Arrays.asList( "Dev (active)", "Staging" ), entries( panel ) );

		select( panel, "Staging" );
		click( panel, "Delete the environment", null );
		assertNull( project.getEnvironmentByName( "Staging" ) );
		assertEquals( Arrays.asList( "Dev (active)" ), entries( panel ) );
		panel.release();
	}

	@Test
	public void aMovedProjectPropertyKeepsItsPlaceInTheEnvironmentsOfTheSavedProject() throws Exception
	{
		WsdlProjectPro project = new WsdlProjectProFactory( null, null ).createNew();
		project.addNewEnvironment( "Dev" );
		project.addProperty( "host" );
		project.addProperty( "port" );
		project.moveProperty( "port", 0 );

		File file = File.createTempFile( "envs", "-project.xml" );
		file.deleteOnExit();
		project.saveIn( file );
		EnvironmentImpl saved = ( EnvironmentImpl )new WsdlProjectProFactory( null, null ).createNew( file.getPath() )
				.getEnvironmentByName( "Dev" );
		assertEquals( "port", saved.getPropertyAt( 0 ).getName() );
		assertEquals( "host", saved.getPropertyAt( 1 ).getName() );
	}

	@Test
	public void requestEndpointAndJdbcConnectionFollowTheActiveEnvironment() throws Exception
	{
		WsdlProjectPro project = new WsdlProjectProFactory( null, null ).createNew();
		RestService service = ( RestService )project.addNewInterface( "svc", RestService.TYPE );
		RestRequest request = service.addNewResource( "users", "/users" ).addNewMethod( "get" ).addNewRequest( "r" );
		request.setEndpoint( "http://default.local" );

		EnvironmentImpl dev = project.addNewEnvironment( "Dev" );
		ServiceImpl devService = dev.addNewService( "svc", ServiceConfig.Type.REST );
		dev.populateService( devService, true );
		devService.getEndpoint().getConfig().setStringValue( "http://127.0.0.1:8089" );

		project.getDatabaseConnectionContainer().addDatabaseConnection( "db" ).setConnectionString( "jdbc:h2:mem:default" );
		dev.getDatabaseConnectionContainer().getDatabaseConnectionByName( "db" ).setConnectionString( "jdbc:h2:mem:dev" );
		WsdlTestCase testCase = project.addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		WsdlTestStepRegistry.getInstance().addFactory( new ProJdbcRequestTestStepFactory() );
		ProJdbcRequestTestStep jdbc = ( ProJdbcRequestTestStep )testCase.addTestStep(
				ProJdbcRequestTestStepFactory.JDBC_TYPE, "Query" );
		jdbc.setDbConnectionName( "db" );
		assertEquals( "jdbc:h2:mem:default", jdbc.getConnectionString() );

		project.setActiveEnvironment( dev );
		assertEquals( "http://127.0.0.1:8089", project.getEndpointSupport().getEndpoint( request ) );
		assertEquals( "jdbc:h2:mem:dev", jdbc.getConnectionString() );

		project.setActiveEnvironment( "Default environment" );
		assertEquals( "jdbc:h2:mem:default", jdbc.getConnectionString() );
	}

	/**
	 * The project panel's environment combo lists the default environment and the project's; a run sends the SOAP and
	 * REST requests to the endpoints of the environment chosen there, and after switching back to the default, to the
	 * steps' own.
	 */
	@Test
	public void aRunSendsTheSoapAndRestRequestsToTheEndpointsOfTheEnvironmentChosenInTheProjectPanel() throws Exception
	{
		StartedProgram.start();
		WsdlProjectPro project = ( WsdlProjectPro )( ( WorkspaceImpl )SoapUI.getWorkspace() ).createProject( "Envs", null );
		WsdlOperation place = CoverageTestSupport.importShop( project ).getOperationByName( "place" );
		WsdlTestCase testCase = project.addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		WsdlRequest request = place.addNewRequest( "r" );
		request.setRequestContent( CoverageTestSupport.soap( "<o:order><o:id>7</o:id></o:order>" ) );
		WsdlTestRequestStep step = ( WsdlTestRequestStep )testCase.addTestStep( WsdlTestRequestStepFactory.createConfig(
				request, "Place" ) );

		try( LoopbackSoapServer own = new LoopbackSoapServer( CoverageTestSupport.soap( "<o:receipt>own</o:receipt>" ) );
				LoopbackSoapServer server = new LoopbackSoapServer( CoverageTestSupport.soap( "<o:receipt>7</o:receipt>" ) ) )
		{
			step.getTestRequest().setEndpoint( own.getUrl() );
			RestRequest books = ( ( RestService )project.addNewInterface( "Books", RestService.TYPE ) ).addNewResource(
					"Book", "/books" ).addNewMethod( "Get" ).addNewRequest( "r" );
			books.setEndpoint( own.getUrl() );
			testCase.addTestStep( RestRequestStepFactory.createConfig( books, "Get" ) );
			DesktopPanel panel = PanelBuilderRegistry.getPanelBuilder( project ).buildDesktopPanel( project );
			// the Environments dialog adds Dev with a service for the project's API; a double-click sets its endpoint,
			// which the project file keeps
			EnvironmentsPanel environmentsPanel = new EnvironmentsPanel( project );
			click( environmentsPanel, "Adds a new environment", "Dev" );
			List<JTable> tables = SwingComponents.findAll( environmentsPanel, JTable.class );
			assertEquals( "ShopSoap", tables.get( 0 ).getValueAt( 0, 0 ) );
			assertEquals( "Books", tables.get( 1 ).getValueAt( 0, 0 ) );
			for( JTable services : tables.subList( 0, 2 ) )
			{
				Rectangle cell = services.getCellRect( 0, 1, true );
				answering( server.getUrl(), () -> services.dispatchEvent( new MouseEvent( services,
						MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 2, false ) ) );
			}
			environmentsPanel.release();
			File file = File.createTempFile( "envs", "-project.xml" );
			file.deleteOnExit();
			project.saveIn( file );
			EnvironmentImpl saved = ( EnvironmentImpl )new WsdlProjectProFactory( null, null ).createNew( file.getPath() )
					.getEnvironmentByName( "Dev" );
			assertEquals( server.getUrl(), saved.getSoapServiceByName( "ShopSoap" ).getEndpoint().getConfig()
					.getStringValue() );

			JComboBox<?> environments = null;
			for( JComboBox<?> combo : SwingComponents.findAll( ( Container )panel.getComponent(), JComboBox.class ) )
				if( "Default environment".equals( combo.getItemAt( 0 ) ) )
					environments = combo;
			assertEquals( Arrays.asList( "Default environment", "Dev" ), Arrays.asList( environments.getItemAt( 0 ),
					environments.getItemAt( 1 ) ) );
			JComboBox<?> choice = environments;
			SwingUtilities.invokeAndWait( () -> choice.setSelectedItem( "Dev" ) );
			assertEquals( TestRunner.Status.FINISHED, testCase.run( null, false ).getStatus() );
			assertEquals( "[POST /shop, GET /shop/books]", server.getTargets().toString() );
			assertTrue( server.getBodies().get( 0 ).contains( "<o:id>7</o:id>" ) );
			assertTrue( step.getTestRequest().getResponse().getContentAsString().contains( "<o:receipt>7" ) );

			SwingUtilities.invokeAndWait( () -> choice.setSelectedItem( "Default environment" ) );
			assertEquals( TestRunner.Status.FINISHED, testCase.run( null, false ).getStatus() );
			assertEquals( 2, server.getBodies().size() );
			assertEquals( "[POST /shop, GET /shop/books]", own.getTargets().toString() );
			assertEquals( own.getUrl(), step.getTestRequest().getEndpoint() );

			// a send that fails in the environment leaves the step's own endpoint on its request too
			( ( EnvironmentImpl )project.getEnvironmentByName( "Dev" ) ).getSoapServiceByName( "ShopSoap" ).getEndpoint()
					.getConfig().setStringValue( "http://127.0.0.1:1/dead" );
			SwingUtilities.invokeAndWait( () -> choice.setSelectedItem( "Dev" ) );
			assertEquals( TestRunner.Status.FAILED, testCase.run( null, false ).getStatus() );
			SwingUtilities.invokeAndWait( () -> choice.setSelectedItem( "Default environment" ) );
			assertEquals( own.getUrl(), step.getTestRequest().getEndpoint() );
			assertTrue( panel.onClose( false ) );
		}
	}

	private static List<String> entries( EnvironmentsPanel panel )
	{
		List<String> entries = new ArrayList<String>();
		for( int i = 0; i < panel.getEnviromentList().getModel().getSize(); i++ )
			entries.add( String.valueOf( panel.getEnviromentList().getModel().getElementAt( i ) ) );
		return entries;
	}

	private static void select( EnvironmentsPanel panel, String name ) throws Exception
	{
		SwingUtilities.invokeAndWait( () -> panel.getEnviromentList().setSelectedValue( name, false ) );
		assertNotNull( panel.getEnvironmentImpl() );
	}

	/**
	 * Clicks the toolbar button of the described action and answers each dialog it opens: the text (if any) goes in
	 * the dialog's text field, and OK or Yes is pressed.
	 */
	private static void click( Container panel, String description, String text ) throws Exception
	{
		for( AbstractButton button : SwingComponents.findAll( panel, AbstractButton.class ) )
			if( button.getAction() != null && description.equals( button.getAction().getValue( Action.SHORT_DESCRIPTION ) ) )
			{
				assertTrue( description, button.isEnabled() );
				answering( text, button::doClick );
				return;
			}
		throw new AssertionError( "no button " + description );
	}

	/**
	 * Runs the job on the event thread and answers each dialog it opens: the text (if any) goes in the dialog's text
	 * field, and OK or Yes is pressed.
	 */
	private static void answering( String text, Runnable job ) throws Exception
	{
		Set<Window> answered = new HashSet<Window>();
		Timer answerer = new Timer( 50, e -> {
			for( Window window : Window.getWindows() )
				if( window instanceof JDialog && window.isShowing() && answered.add( window ) )
				{
					List<JTextField> fields = SwingComponents.findAll( window, JTextField.class );
					if( !fields.isEmpty() && text != null )
						fields.get( 0 ).setText( text );
					for( AbstractButton option : SwingComponents.findAll( window, AbstractButton.class ) )
						if( "OK".equals( option.getText() ) || "Yes".equals( option.getText() ) )
						{
							SwingUtilities.invokeLater( option::doClick );
							break;
						}
				}
		} );
		answerer.start();
		try
		{
			SwingUtilities.invokeAndWait( job );
		}
		finally
		{
			answerer.stop();
		}
	}
}

package com.eviware.soapui.ready;

import static com.eviware.soapui.impl.wsdl.teststeps.SavedLicensedSteps.closingMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.HyperlinkEvent;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.WsdlImportMethodFactory;
import com.eviware.soapui.impl.actions.multi.MultiActionRefusal;
import com.eviware.soapui.impl.actions.multi.soapuing.MultiTestSuiteDeleteAction;
import com.eviware.soapui.impl.actions.WadlImportMethodFactory;
import com.eviware.soapui.impl.coverage.CoverageTestSupport;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.config.MockOperationDispatchStyleConfig;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.wsdl.mock.dispatch.RestParameterDispatcher;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunner;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.panels.project.ProWsdlClosedProjectTabPanel;
import com.eviware.soapui.impl.wsdl.panels.project.ProWsdlProjectDesktopPanel;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlImporter;
import com.eviware.soapui.ready.virt.wsdl.WsdlMockResponsePro;
import org.apache.commons.io.IOUtils;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.ApiTestCounterTest;
import com.eviware.soapui.support.action.SoapUIMultiAction;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.ui.Navigator;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.core.module.ModuleType;

/**
 * The main window as the start opens it: the SoapUI NG module with its menus, starter page and navigator, whose
 * right-click menus add, import and copy the items that then appear in the tree at once.
 */
public class SoapUINGWindowTest
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static JFrame window;
	private static Navigator navigator;
	private static boolean workspaceMenuEnabledAtOpen;

	@BeforeClass
	public static void openWindow() throws Exception
	{
		window = StartedProgram.showMainWindow();
		navigator = SwingComponents.findAll( window.getContentPane(), ClassicModulePanel.class ).get( 0 ).getNavigator();
		SwingUtilities.invokeAndWait( () -> {
		} );
		for( SwingActionDelegate<?> entry : entries( window.getJMenuBar().getMenu( 4 ) ) )
			workspaceMenuEnabledAtOpen |= entry.isEnabled();
	}

	@Test
	public void theMenusFollowTheSelectionAndEveryNodeHasItsRightClickMenu() throws Exception
	{
		// the Workspace menu follows the Projects node selected as the window opens
		assertTrue( workspaceMenuEnabledAtOpen );

		WsdlProject project = ( ( WorkspaceImpl )SoapUI.getWorkspace() ).createProject( "Menus", null );
		WsdlInterface shop = CoverageTestSupport.importShop( project );
		RestResource books = ( ( RestService )project.addNewInterface( "Books API", RestService.TYPE ) ).addNewResource(
				"Books", "/books" );
		RestMethod getBooks = books.addNewMethod( "Get" );
		WsdlMockService virt = project.addNewMockService( "Shop Virt" );
		WsdlMockOperation virtOperation = virt.addNewMockOperation( shop.getOperationAt( 0 ) );
		WsdlMockResponse virtResponse = virtOperation.addNewMockResponse( "Response 1" );
		WsdlLoadTest loadTest = project.addNewTestSuite( "Suite" ).addNewTestCase( "Case" ).addNewLoadTest( "Load" );

		// an entry acts on the nearest item of its own kind, and is greyed where there is none
		SwingUtilities.invokeAndWait( () -> navigator.selectModelItem( project ) );
		assertSame( SoapUI.getWorkspace(), entry( 4, "CreateRestDiscoveryProjectAction" ).getTarget() );
		SwingUtilities.invokeAndWait( () -> navigator.selectModelItem( SoapUI.getWorkspace() ) );
		SwingUtilities.invokeAndWait( () -> {
		} );
		for( String id : new String[] { "EventsAction", "ReportingAction", "JdbcAction" } )
			assertNull( id, entry( 0, id ).getTarget() );

		// each node has the menu of its type
		assertMenu( shop.getOperationAt( 0 ), "New Request" );
		for( ModelItem item : new ModelItem[] { books, getBooks, virtOperation, virtResponse, loadTest } )
			assertMenu( item, "Rename", "Delete" );
		assertMenu( virt, "Start", "Stop", "Rename", "Delete" );
		// two operations together, for which no action is made: the one clicked gets its own menu
		SwingUtilities.invokeAndWait( () -> navigator.getMainTree().setSelectionPaths( new TreePath[] {
				navigator.getTreePath( shop.getOperationAt( 0 ) ), navigator.getTreePath( shop.getOperationAt( 1 ) ) } ) );
		assertMenu( shop.getOperationAt( 1 ), "New Request" );

		// the virt starts and stops from its menu; a deleted item's panel closes
		click( rightClick( virt ), "Start" );
		assertTrue( virt.getMockRunner().isRunning() );
		click( rightClick( virt ), "Stop" );
		assertFalse( virt.getMockRunner().isRunning() );
		SwingUtilities.invokeAndWait( () -> navigator.selectModelItem( loadTest ) );
		assertTrue( SoapUI.getDesktop().hasDesktopPanel( loadTest ) );
		answering( null, () -> click( rightClick( loadTest ), "Delete" ) );
		assertEquals( 0, loadTest.getTestCase().getLoadTestCount() );
		for( DesktopPanel panel : SoapUI.getDesktop().getDesktopPanels() )
			assertNotSame( loadTest, panel.getModelItem() );
	}

	@Test
	public void aRequestAddedToATestCaseGetsASecurityTestThatShowsBelowItsTestCase() throws Exception
	{
		WsdlProject project = ( ( WorkspaceImpl )SoapUI.getWorkspace() ).createProject( "Secured", null );
		WsdlRequest request = CoverageTestSupport.importShop( project ).getOperationAt( 0 ).addNewRequest( "Order" );
		assertShown( request );
		answering( null, () -> click( rightClick( request ), "Add to TestCase" ) );
		WsdlTestCase testCase = project.getTestSuiteAt( 0 ).getTestCaseAt( 0 );
		assertShown( testCase.getTestStepAt( 0 ) );

		// New SecurityTest, Automatic: every scan for the request step
		Timer user = new Timer( 200, e -> {
			for( Window shown : Window.getWindows() )
				if( shown instanceof JDialog && shown.isShowing() )
				{
					for( AbstractButton automatic : SwingComponents.findAll( ( JDialog )shown, AbstractButton.class ) )
						if( automatic.getText() != null && automatic.getText().contains( "Automatic" ) )
							automatic.doClick();
					button( ( JDialog )shown, "OK" ).doClick();
				}
		} );
		user.start();
		try
		{
			SwingUtilities.invokeAndWait( () -> click( rightClick( testCase ), "New SecurityTest" ) );
		}
		finally
		{
			user.stop();
		}
		assertEquals( 9, testCase.getSecurityTestList().get( 0 ).getSecurityScanCount() );
		assertShown( testCase.getSecurityTestList().get( 0 ) );
	}

	private static void assertMenu( ModelItem modelItem, String... entries ) throws Exception
	{
		List<String> menu = texts( rightClick( modelItem ).getComponents() );
		SwingUtilities.invokeAndWait( () -> openPopup().setVisible( false ) );
		assertTrue( modelItem.getName() + ": " + menu, menu.containsAll( Arrays.asList( entries ) ) );
	}

	/**
	 * The entry of the menu bar's menu for the registered action.
	 */
	private static SwingActionDelegate<?> entry( int menu, String actionId )
	{
		for( SwingActionDelegate<?> entry : entries( window.getJMenuBar().getMenu( menu ) ) )
			if( entry.getAction() == SoapUI.getActionRegistry().getAction( actionId ) )
				return entry;
		throw new AssertionError( "no entry for " + actionId );
	}

	private static List<SwingActionDelegate<?>> entries( JMenu menu )
	{
		List<SwingActionDelegate<?>> entries = new ArrayList<SwingActionDelegate<?>>();
		for( Component item : menu.getMenuComponents() )
			if( item instanceof JMenuItem && ( ( JMenuItem )item ).getAction() instanceof SwingActionDelegate )
				entries.add( ( SwingActionDelegate<?> )( ( JMenuItem )item ).getAction() );
		return entries;
	}

	@Test
	public void theStartShowsTheSoapUINGModuleWithItsMenusAndStarterPage() throws Exception
	{
		assertEquals( ModuleType.SOAPUI_NG.getId(), UISupport.getActiveModuleId() );
		List<String> menus = new ArrayList<String>();
		for( int i = 0; i < window.getJMenuBar().getMenuCount(); i++ )
			if( window.getJMenuBar().getMenu( i ).isVisible() )
				menus.add( window.getJMenuBar().getMenu( i ).getText() );
		assertEquals( "[Project, Workspace, TestSuite, TestCase, TestStep, Window]", menus.toString() );
		List<String> workspaceMenu = texts( window.getJMenuBar().getMenu( 4 ).getMenuComponents() );
		assertTrue( workspaceMenu.toString(), workspaceMenu.contains( "Import Project" ) );
		assertTrue( workspaceMenu.contains( SoapUI.getActionRegistry().getAction( "NewProjectWizardAction" ).getName() ) );

		// the Projects node shows the starter page, whose link calls its handler: a new empty project
		SwingUtilities.invokeAndWait( () -> navigator.selectModelItem( SoapUI.getWorkspace() ) );
		JEditorPane page = SwingComponents.findAll( window.getContentPane(), JEditorPane.class ).get( 0 );
		String link = "javascript:newProjectCreator.createEmptyProject()";
		assertTrue( page.getText().contains( link ) );
		int projects = SoapUI.getWorkspace().getProjectCount();
		SwingUtilities.invokeAndWait( () -> page.fireHyperlinkUpdate( new HyperlinkEvent( page,
				HyperlinkEvent.EventType.ACTIVATED, null, link ) ) );
		SwingUtilities.invokeAndWait( () -> {
		} );
		assertEquals( projects + 1, SoapUI.getWorkspace().getProjectCount() );
	}

	@Test
	public void theProjectsNodeImportsAProjectThatAppearsInTheTree() throws Exception
	{
		List<String> items = texts( rightClick( SoapUI.getWorkspace() ).getComponents() );
		assertTrue( items.toString(), items.containsAll( java.util.Arrays.asList( "Import "
				+ WsdlImportMethodFactory.WsdlImportMethod.LABEL, "Import WADL definition (REST)", "Import Preferences" ) ) );

		WsdlProject saved = new WsdlProject();
		saved.setName( "Imported Shop" );
		saved.addNewTestSuite( "Orders" );
		File file = folder.newFile( "imported-shop.xml" );
		saved.saveIn( file );
		answering( file, () -> click( rightClick( SoapUI.getWorkspace() ), "Import Project" ) );

		WsdlProject imported = ( ( WorkspaceImpl )SoapUI.getWorkspace() ).getProjectByName( "Imported Shop" );
		assertShown( imported );
		assertShown( imported.getTestSuiteAt( 0 ) );

		// a WSDL imported as a new project makes a Pro project with the WSDL's interface, whose menu opens
		String wsdl = ApiTestCounterTest.writeWsdl( folder );
		answering( wsdl, () -> click( rightClick( SoapUI.getWorkspace() ), "Import "
				+ WsdlImportMethodFactory.WsdlImportMethod.LABEL ) );
		WsdlProjectPro shop = ( WsdlProjectPro )( ( WorkspaceImpl )SoapUI.getWorkspace() ).getProjectByName( "shop" );
		assertTrue( texts( rightClick( shop ).getComponents() ).contains( "Save Project" ) );
		SwingUtilities.invokeAndWait( () -> openPopup().setVisible( false ) );
		// its operation's sample request goes to a new virt from its menu
		WsdlRequest request = ( ( WsdlInterface )shop.getInterfaceAt( 0 ) ).getOperationAt( 0 ).getRequestAt( 0 );
		assertShown( request );
		answering( null, () -> click( rightClick( request ), SoapUI.getActionRegistry().getAction(
				"AddRequestToMockServiceAction" ).getName() ) );
		assertShown( shop.getMockServiceAt( 0 ) );
	}

	@Test
	public void severalSelectedItemsGetTheMultiActionsThatApplyToThem() throws Exception
	{
		WsdlProject project = ( ( WorkspaceImpl )SoapUI.getWorkspace() ).createProject( "Multi", null );
		WsdlTestSuite first = project.addNewTestSuite( "First" );
		WsdlTestSuite second = project.addNewTestSuite( "Second" );
		SwingUtilities.invokeAndWait( () -> navigator.getMainTree().setSelectionPaths(
				new TreePath[] { navigator.getTreePath( first ), navigator.getTreePath( second ) } ) );

		List<String> suiteActions = new ArrayList<String>();
		int delete = -1;
		for( SoapUIMultiAction action : SoapUI.getActionRegistry().getMultiActions() )
			if( action.applies( first ) )
			{
				if( action instanceof MultiTestSuiteDeleteAction )
					delete = suiteActions.size();
				suiteActions.add( action.getCaption() );
			}
		assertEquals( 3, suiteActions.size() );
		assertEquals( suiteActions, texts( rightClick( first ).getComponents() ) );

		// deleting several suites needs a licence, which is refused
		final int deleteItem = delete;
		SwingUtilities.invokeLater( () -> {
			JPopupMenu popup = openPopup();
			popup.setVisible( false );
			( ( AbstractButton )popup.getComponent( deleteItem ) ).doClick();
		} );
		MultiActionRefusal.pressOkAndCloseRefusal();
		assertEquals( 2, project.getTestSuiteCount() );
	}

	@Test
	public void theMenusAddATestSuiteATestCaseAndStepsOfEachType() throws Exception
	{
		WsdlProject project = ( ( WorkspaceImpl )SoapUI.getWorkspace() ).createProject( "Adding", null );
		// an empty name is refused and asked again
		answering( new String[] { " ", "Orders" }, () -> click( rightClick( project ), "New TestSuite" ) );
		assertEquals( 1, project.getTestSuiteCount() );
		WsdlTestSuite testSuite = project.getTestSuiteAt( 0 );
		assertEquals( "Orders", testSuite.getName() );
		assertShown( testSuite );
		answering( null, () -> click( rightClick( testSuite ), "New TestCase" ) );
		WsdlTestCase testCase = testSuite.getTestCaseAt( 0 );
		assertShown( testCase );

		// Add Step lists every step type that can be created
		JMenu addStep = ( JMenu )item( rightClick( testCase ), "Add Step" );
		List<String> types = new ArrayList<String>();
		for( WsdlTestStepFactory factory : WsdlTestStepRegistry.getInstance().getFactories() )
			if( factory.canCreate() )
				types.add( factory.getTestStepName() );
		assertEquals( types, texts( addStep.getMenuComponents() ) );
		answering( null, () -> click( addStep.getPopupMenu(), "Properties" ) );
		assertShown( testCase.getTestStepAt( 0 ) );
		// a licensed step type shows its refusal and adds nothing
		assertEquals( 1, closingMessages( () -> click( ( ( JMenu )item( rightClick( testCase ), "Add Step" ) )
				.getPopupMenu(), "DataSource" ) ).size() );
		assertEquals( 1, testCase.getTestStepCount() );

		// the actions the panels look up by id are there
		for( String id : new String[] { "AddNewTestCaseAction", "AddNewLoadTestFromTestCaseAction", "RenameTestSuiteAction",
				"CloneTestSuiteAction", "CloneAssertionsAction", "GenerateLoadUITestsTestSuiteAction",
				"StartHermesJMSButtonAction", "DataSourceOptionsAction" } )
			assertNotNull( id, SoapUI.getActionRegistry().getAction( id ) );
	}

	@Test
	public void aProjectsVirtShowsInTheTreeWithItsDispatchChoiceAndItsPanelStartsAndStopsIt() throws Exception
	{
		WsdlProject project = ( ( WorkspaceImpl )SoapUI.getWorkspace() ).createProject( "Virts", null );
		RestMockService virt = project.addNewRestMockService( "Books" );
		virt.setPath( "/api" );
		assertShown( virt );
		RestMockAction books = virt.addEmptyMockAction( HttpMethod.GET, "/books" );
		books.addNewMockResponse( "Books" ).setResponseContent( "[]" );
		assertShown( books );

		// the action's panel chooses how it dispatches, and the choice is kept
		String parameter = MockOperationDispatchStyleConfig.PARAMETER.toString();
		SwingUtilities.invokeAndWait( () -> {
			navigator.selectModelItem( books );
			for( JComboBox<?> combo : SwingComponents.findAll( window.getContentPane(), JComboBox.class ) )
				if( combo.isShowing() )
					combo.setSelectedItem( parameter );
		} );
		assertEquals( parameter, books.getDispatchStyle() );
		assertTrue( books.getDispatcher() instanceof RestParameterDispatcher );

		SwingUtilities.invokeAndWait( () -> navigator.selectModelItem( virt ) );
		JButton start = button( "Start" );
		SwingUtilities.invokeAndWait( start::doClick );
		MockRunner runner = virt.getMockRunner();
		try
		{
			assertTrue( runner.isRunning() );
			HttpURLConnection connection = ( HttpURLConnection )new URL( "http://127.0.0.1:"
					+ ( ( WsdlMockRunner )runner ).getLocalPort() + "/api/books" ).openConnection();
			assertEquals( 200, connection.getResponseCode() );
		}
		finally
		{
			SwingUtilities.invokeAndWait( button( "Stop" )::doClick );
		}
		assertFalse( runner.isRunning() );

		// the open panel follows the virt started and stopped from its menu
		click( rightClick( virt ), "Start" );
		SwingUtilities.invokeAndWait( () -> {
		} );
		assertFalse( button( "Start" ).isEnabled() );
		assertTrue( button( "Stop" ).isEnabled() );
		click( rightClick( virt ), "Stop" );
		SwingUtilities.invokeAndWait( () -> {
		} );
		assertTrue( button( "Start" ).isEnabled() );
	}

	@Test
	public void aNewLoadTestOfATestCaseRunsFromItsPanel() throws Exception
	{
		WsdlProject project = ( ( WorkspaceImpl )SoapUI.getWorkspace() ).createProject( "Load", null );
		WsdlTestCase testCase = project.addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		testCase.addTestStep( "properties", "Properties" );
		answering( null, () -> click( rightClick( testCase ), "New LoadTest" ) );
		WsdlLoadTest loadTest = testCase.getLoadTestList().get( 0 );
		assertShown( loadTest );

		SwingUtilities.invokeAndWait( () -> {
			navigator.selectModelItem( loadTest );
			for( JSpinner spinner : SwingComponents.findAll( window.getContentPane(), JSpinner.class ) )
				if( spinner.isShowing() )
					spinner.setValue( 1 );
			button( "Run" ).doClick();
		} );
		Thread.sleep( 2500 );
		assertTrue( loadTest.getStatisticsModel().getCount( 0 ) > 0 );
	}

	@Test
	public void aWadlImportGivesEachMethodARequestAndTheMethodsMenuAddsAnother() throws Exception
	{
		File wadl = folder.newFile( "books.wadl" );
		Files.write( wadl.toPath(), ( "<application xmlns='http://wadl.dev.java.net/2009/02'><resources"
				+ " base='http://127.0.0.1:8097/'><resource id='books' path='books'><method id='listBooks' name='GET'/>"
				+ "</resource></resources></application>" ).getBytes( StandardCharsets.UTF_8 ) );
		answering( wadl.getPath(), () -> click( rightClick( SoapUI.getWorkspace() ), "Import "
				+ WadlImportMethodFactory.WadlImportMethod.LABEL ) );
		WsdlProject project = ( ( WorkspaceImpl )SoapUI.getWorkspace() ).getProjectByName( "books" );
		RestMethod method = ( ( RestService )project.getInterfaceAt( 0 ) ).getResourceList().get( 0 )
				.getRestMethodList().get( 0 );
		assertShown( method.getRequestList().get( 0 ) );
		assertEquals( "http://127.0.0.1:8097", method.getRequestList().get( 0 ).getEndpoint() );

		answering( "Second", () -> click( rightClick( method ), "New Request" ) );
		assertShown( method.getRequestByName( "Second" ) );
	}

	@Test
	public void resourcesAndMethodsAddedOrRemovedShowInTheTreeAtOnce() throws Exception
	{
		WsdlProject project = ( ( WorkspaceImpl )SoapUI.getWorkspace() ).createProject( "Resources", null );
		RestService service = ( RestService )project.addNewInterface( "Shop", RestService.TYPE );
		assertShown( service );
		RestResource items = service.addNewResource( "items", "/items" );
		assertShown( items );
		RestMethod get = items.addNewChildResource( "item", "{id}" ).addNewMethod( "getItem" );
		assertShown( get );

		TreePath path = navigator.getTreePath( items );
		service.removeResource( items );
		SwingUtilities.invokeAndWait( () -> {
		} );
		assertEquals( -1, navigator.getMainTree().getRowForPath( path ) );
	}

	@Test
	public void aSoapVirtsResponseOpensItsEditorAndTheVirtAnswersWhatWasTypedThere() throws Exception
	{
		WsdlProject project = ( ( WorkspaceImpl )SoapUI.getWorkspace() ).createProject( "Prices", null );
		TemporaryFolder wsdlFolder = new TemporaryFolder( folder.newFolder() );
		wsdlFolder.create();
		WsdlInterface shop = WsdlImporter.importWsdl( project, ApiTestCounterTest.writeWsdl( wsdlFolder ) )[0];
		WsdlRequest request = shop.getOperationAt( 0 ).addNewRequest( "Request 1" );
		answering( "Prices Virt", () -> click( rightClick( request ), SoapUI.getActionRegistry().getAction(
				"AddRequestToMockServiceAction" ).getName() ) );
		WsdlMockService virt = ( WsdlMockService )project.getMockServiceAt( 0 );
		Object response = virt.getMockOperationList().get( 0 ).getMockResponses().get( 0 );
		assertTrue( response instanceof WsdlMockResponsePro );

		String edited = "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'><soapenv:Body>"
				+ "<Price xmlns='urn:shop'>9.50</Price></soapenv:Body></soapenv:Envelope>";
		SwingUtilities.invokeAndWait( () -> {
			navigator.selectModelItem( ( ModelItem )response );
			for( JTextArea area : SwingComponents.findAll( window.getContentPane(), JTextArea.class ) )
				if( area.isShowing() )
					area.setText( edited );
			navigator.selectModelItem( virt );
			button( "Start" ).doClick();
		} );
		try
		{
			HttpURLConnection connection = ( HttpURLConnection )new URL( "http://127.0.0.1:"
					+ ( ( WsdlMockRunner )virt.getMockRunner() ).getLocalPort() + virt.getPath() ).openConnection();
			connection.setDoOutput( true );
			connection.setRequestProperty( "Content-Type", "text/xml" );
			connection.setRequestProperty( "SOAPAction", "GetPrice" );
			connection.getOutputStream().write( shop.getOperationAt( 0 ).createRequest( true ).getBytes(
					StandardCharsets.UTF_8 ) );
			assertEquals( edited, new String( IOUtils.toByteArray( connection.getInputStream() ), StandardCharsets.UTF_8 ) );
		}
		finally
		{
			SwingUtilities.invokeAndWait( button( "Stop" )::doClick );
		}
	}

	@Test
	public void importProjectFromVcsIsBuiltAtStartAndListed() throws Exception
	{
		assertNotNull( SoapUI.getActionRegistry().getAction( "ImportProjectFromVcsAction" ) );
		assertTrue( texts( rightClick( SoapUI.getWorkspace() ).getComponents() ).contains(
				SoapUI.getActionRegistry().getAction( "ImportProjectFromVcsAction" ).getName() ) );
		SwingUtilities.invokeAndWait( () -> openPopup().setVisible( false ) );
	}

	/**
	 * Save Project on a project with no file asks for one, as Save Project As does; each saves to the file chosen.
	 */
	@Test
	public void saveProjectAndSaveProjectAsAskForTheFile() throws Exception
	{
		WsdlProject project = ( ( WorkspaceImpl )SoapUI.getWorkspace() ).createProject( "Saving", null );
		project.addNewTestSuite( "Orders" );
		File first = new File( folder.getRoot(), "first-project.xml" );
		answering( first, () -> click( rightClick( project ), "Save Project" ) );
		assertEquals( first.getAbsolutePath(), project.getPath() );
		assertTrue( first.isFile() );

		File second = new File( folder.getRoot(), "second-project.xml" );
		answering( second, () -> click( rightClick( project ), "Save Project As" ) );
		assertEquals( second.getAbsolutePath(), project.getPath() );
		assertEquals( "Orders", new WsdlProject( second.getPath(), null ).getTestSuiteAt( 0 ).getName() );
	}

	/**
	 * Close Project (not saving) closes the project's panel; the project stays in the tree, closed, and its menu offers
	 * what a closed project can do. The menu bar's Project menu and the selected project's panel follow it as it is
	 * closed and opened again.
	 */
	@Test
	public void aClosedProjectStaysInTheTreeWithTheClosedProjectMenu() throws Exception
	{
		WsdlProject project = ( ( WorkspaceImpl )SoapUI.getWorkspace() ).createProject( "Closing", null );
		assertShown( project.addNewTestSuite( "Orders" ) );
		answering( new File( folder.getRoot(), "closing-project.xml" ), () -> click( rightClick( project ),
				"Save Project" ) );
		SwingUtilities.invokeAndWait( () -> navigator.selectModelItem( project ) );
		assertTrue( SoapUI.getDesktop().getDesktopPanel( project ) instanceof ProWsdlProjectDesktopPanel );

		answering( Boolean.FALSE, () -> click( rightClick( project ), "Close Project" ) );
		assertFalse( project.isOpen() );
		SwingUtilities.invokeAndWait( () -> {
		} );
		assertTrue( SoapUI.getDesktop().getDesktopPanel( project ) instanceof ProWsdlClosedProjectTabPanel );
		assertEquals( "[false, true]", Arrays.asList( window.getJMenuBar().getMenu( 0 ).isVisible(),
				window.getJMenuBar().getMenu( 2 ).isVisible() ).toString() );
		assertShown( project );
		assertEquals( 0, navigator.getMainTree().getModel().getChildCount(
				navigator.getTreePath( project ).getLastPathComponent() ) );
		assertEquals( "[Open Project, Reload Project, Remove]", texts( rightClick( project ).getComponents() ).toString() );

		SwingUtilities.invokeAndWait( () -> click( openPopup(), "Open Project" ) );
		SwingUtilities.invokeAndWait( () -> {
		} );
		assertTrue( project.isOpen() );
		assertTrue( SoapUI.getDesktop().getDesktopPanel( project ) instanceof ProWsdlProjectDesktopPanel );
		assertEquals( "[true, false]", Arrays.asList( window.getJMenuBar().getMenu( 0 ).isVisible(),
				window.getJMenuBar().getMenu( 2 ).isVisible() ).toString() );
	}

	private static void assertShown( ModelItem modelItem ) throws Exception
	{
		SwingUtilities.invokeAndWait( () -> {
		} );
		JTree tree = navigator.getMainTree();
		TreePath path = navigator.getTreePath( modelItem );
		SwingUtilities.invokeAndWait( () -> tree.makeVisible( path ) );
		assertTrue( modelItem.getName() + " is in the tree", tree.getRowForPath( path ) >= 0 );
	}

	/**
	 * Right-clicks the item's node in the navigator; the popup menu shown.
	 */
	private static JPopupMenu rightClick( ModelItem modelItem )
	{
		JTree tree = navigator.getMainTree();
		onEventThread( () -> {
			TreePath path = navigator.getTreePath( modelItem );
			tree.makeVisible( path );
			Rectangle bounds = tree.getPathBounds( path );
			tree.dispatchEvent( new MouseEvent( tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, bounds.x + 5, bounds.y + 5, 1, true, MouseEvent.BUTTON3 ) );
		} );
		return openPopup();
	}

	private static void onEventThread( Runnable job )
	{
		try
		{
			if( SwingUtilities.isEventDispatchThread() )
				job.run();
			else
				SwingUtilities.invokeAndWait( job );
		}
		catch( Exception e )
		{
			throw new RuntimeException( e );
		}
	}

	private static JPopupMenu openPopup()
	{
		for( Window shown : Window.getWindows() )
			for( JPopupMenu popup : SwingComponents.findAll( shown, JPopupMenu.class ) )
				if( popup.isShowing() )
					return popup;
		return null;
	}

	private static Component item( JPopupMenu popup, String text )
	{
		for( Component component : popup.getComponents() )
			if( component instanceof JMenuItem && text.equals( ( ( JMenuItem )component ).getText() ) )
				return component;
		throw new AssertionError( "no menu item " + text + " in " + texts( popup.getComponents() ) );
	}

	private static void click( JPopupMenu popup, String text )
	{
		popup.setVisible( false );
		( ( AbstractButton )item( popup, text ) ).doClick();
	}

	private static JButton button( String text )
	{
		return button( window.getContentPane(), text );
	}

	private static JButton button( Container container, String text )
	{
		for( JButton button : SwingComponents.findAll( container, JButton.class ) )
			if( text.equals( button.getText() ) && button.isShowing() )
				return button;
		throw new AssertionError( "no button " + text );
	}

	private static List<String> texts( Component[] components )
	{
		List<String> texts = new ArrayList<String>();
		for( Component component : components )
			if( component instanceof JMenuItem )
				texts.add( ( ( JMenuItem )component ).getText() );
		return texts;
	}

	/**
	 * Runs the job on the event thread as the user answers its dialogs: a file chooser picks the file, a question is
	 * answered with the text (or its default) and OK or Yes (No when the answer is false), a message is closed.
	 */
	private static void answering( Object answer, Runnable job ) throws Exception
	{
		// several texts: one for each question in turn
		Iterator<String> texts = answer instanceof String[] ? Arrays.asList( ( String[] )answer ).iterator() : null;
		Timer user = new Timer( 100, e -> {
			for( Window shown : Window.getWindows() )
			{
				if( !( shown instanceof JDialog ) || !shown.isShowing() )
					continue;
				List<JFileChooser> choosers = SwingComponents.findAll( ( JDialog )shown, JFileChooser.class );
				if( !choosers.isEmpty() )
				{
					choosers.get( 0 ).setSelectedFile( ( File )answer );
					choosers.get( 0 ).approveSelection();
					continue;
				}
				List<JTextField> fields = SwingComponents.findAll( ( JDialog )shown, JTextField.class );
				if( answer instanceof String || texts != null && texts.hasNext() && !fields.isEmpty() )
				{
					String text = texts == null ? ( String )answer : texts.next();
					for( JTextField field : fields )
						field.setText( text );
				}
					for( JButton button : SwingComponents.findAll( ( JDialog )shown, JButton.class ) )
						if( Boolean.FALSE.equals( answer ) ? "No".equals( button.getText() )
								: "OK".equals( button.getText() ) || "Yes".equals( button.getText() ) )
							button.doClick();
			}
		} );
		user.start();
		try
		{
			SwingUtilities.invokeAndWait( job );
		}
		finally
		{
			user.stop();
		}
	}
}

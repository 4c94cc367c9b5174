package com.eviware.soapui.ui.readydialog;

import static com.eviware.soapui.impl.wsdl.teststeps.SavedLicensedSteps.closingMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.panels.testcase.ProWsdlTestCaseDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.SavedLicensedSteps;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataSourceLoopStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataSourceStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.desktop.DesktopRegistry;
import com.eviware.soapui.ui.readydialog.steps.URISetupStep;
import com.eviware.soapui.ui.readydialog.support.DataSourceUtil;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.welvitro.ready.license.LicenseInitializerModule;
import com.welvitro.ready.ui.BoxSelector;

/**
 * The Ready! API dialogs, driven as the user would through the buttons they show. Adding data to a test is a licensed
 * feature: its step factories come from the injector, as the program gets them, and refuse without a licence.
 */
public class ReadyDialogsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final List<Window> openedWindows = new ArrayList<Window>();
	private final AWTEventListener windowRecorder = new AWTEventListener()
	{
		public void eventDispatched( AWTEvent event )
		{
			if( event.getID() == WindowEvent.WINDOW_OPENED )
				openedWindows.add( ( ( WindowEvent )event ).getWindow() );
		}
	};

	private WsdlTestSuite testSuite;
	private File csvFile;

	@Before
	public void setUp() throws Exception
	{
		Injector injector = Guice.createInjector( new LicenseInitializerModule() );
		WsdlTestStepRegistry.getInstance().addFactory( injector.getInstance( DataSourceStepFactory.class ) );
		WsdlTestStepRegistry.getInstance().addFactory( injector.getInstance( DataSourceLoopStepFactory.class ) );

		testSuite = new WsdlProject().addNewTestSuite( "Suite" );
		for( String name : new String[] { "First", "Second" } )
			testSuite.addNewTestCase( name ).addTestStep( "properties", "Properties" );

		csvFile = folder.newFile( "data.csv" );
		Files.write( csvFile.toPath(), "user,password\nann,secret\n".getBytes( StandardCharsets.UTF_8 ) );
		Toolkit.getDefaultToolkit().addAWTEventListener( windowRecorder, AWTEvent.WINDOW_EVENT_MASK );
	}

	@After
	public void tearDown()
	{
		Toolkit.getDefaultToolkit().removeAWTEventListener( windowRecorder );
	}

	@Test
	public void singleDataSourceIsRefusedWithoutLicenceAndLeavesTheTestCaseAsItWas()
	{
		final CreateSingleDataSourceDialog dialog = new CreateSingleDataSourceDialog( testSuite );
		List<JTextField> fields = SwingComponents.findAll( dialog, JTextField.class );
		fields.get( 0 ).setText( "Users" );
		fields.get( 1 ).setText( csvFile.getPath() );

		closingMessages( () -> button( dialog, "Add Data" ).doClick() );

		WsdlTestCase testCase = testSuite.getTestCaseAt( 0 );
		assertEquals( 1, testCase.getTestStepCount() );
		assertEquals( "Properties", testCase.getTestStepAt( 0 ).getName() );
		dialog.dispose();
	}

	@Test
	public void dataSourceForAChosenTestCaseIsRefusedWithoutLicence()
	{
		final CreateMultipleDataSourceDialog dialog = new CreateMultipleDataSourceDialog( testSuite );
		SwingComponents.findAll( dialog, javax.swing.JRadioButton.class ).get( 1 ).setSelected( true );
		button( dialog, "Next" ).doClick();
		List<JTextField> fields = SwingComponents.findAll( dialog, JTextField.class );
		fields.get( 1 ).setText( csvFile.getPath() );

		closingMessages( () -> button( dialog, "Add Data" ).doClick() );

		assertEquals( 1, testSuite.getTestCaseAt( 0 ).getTestStepCount() );
		assertEquals( 1, testSuite.getTestCaseAt( 1 ).getTestStepCount() );
		dialog.dispose();
	}

	@Test
	public void dataSourceDialogOpensForATestSuiteWithoutTestCases()
	{
		new CreateMultipleDataSourceDialog( new WsdlProject().addNewTestSuite( "Empty" ) ).dispose();
	}

	@Test
	public void quotedCsvHeadersGiveTheDataSourcesPropertyNames() throws Exception
	{
		Files.write( csvFile.toPath(), "\"user name\",\"pass,word\"\nann,secret\n".getBytes( StandardCharsets.UTF_8 ) );
		WsdlDataSourceTestStep step = SavedLicensedSteps.addSavedStep( testSuite.getTestCaseAt( 0 ),
				DataSourceStepFactory.class, DataSourceStepFactory.DATASOURCE_TYPE, "Data" );

		assertEquals( "[user name, pass,word]",
				DataSourceUtil.importDataSourcePropertiesNames( step, csvFile.getPath() ).toString() );
	}

	@Test
	public void choosingToAddDataOpensTheDataSourceDialog()
	{
		final SingleTestCaseRunOrDataSourceDialog dialog = new SingleTestCaseRunOrDataSourceDialog( testSuite );
		@SuppressWarnings( "unchecked" )
		final List<BoxSelector<String>> boxes = ( List )SwingComponents.findAll( dialog, BoxSelector.class );

		closingMessages( () -> boxes.get( 1 ).doClick() );

		assertFalse( dialog.isVisible() );
		assertTrue( openedWindows.stream().anyMatch( w -> w instanceof CreateSingleDataSourceDialog ) );
		dialog.dispose();
	}

	@Test
	public void choosingToRunRunsTheTestCaseInItsPanel() throws Exception
	{
		StartedProgram.start();
		WsdlTestSuite proSuite = new WsdlProjectProFactory( null, null ).createNew().addNewTestSuite( "Suite" );
		WsdlTestCase testCase = proSuite.addNewTestCase( "Case" );
		testCase.addTestStep( "properties", "Properties" );
		SingleTestCaseRunOrDataSourceDialog dialog = new SingleTestCaseRunOrDataSourceDialog( proSuite );
		@SuppressWarnings( "unchecked" )
		List<BoxSelector<String>> boxes = ( List )SwingComponents.findAll( dialog, BoxSelector.class );

		// the desktop of the main window, which the tests' start does not open
		SoapUI.setDesktop( DesktopRegistry.getInstance().createDesktop( "Tabbed", SoapUI.getWorkspace() ) );
		try
		{
			boxes.get( 0 ).doClick();

			assertFalse( dialog.isVisible() );
			DesktopPanel panel = SoapUI.getDesktop().getDesktopPanel( testCase );
			assertTrue( panel instanceof ProWsdlTestCaseDesktopPanel );
			JList<?> transactionLog = SwingComponents.findAll( panel.getComponent(), JList.class ).get( 0 );
			long deadline = System.currentTimeMillis() + 5000;
			while( transactionLog.getModel().getSize() == 0 && System.currentTimeMillis() < deadline )
				Thread.sleep( 20 );
			assertEquals( "Properties: OK", transactionLog.getModel().getElementAt( 0 ) );
		}
		finally
		{
			SoapUI.setDesktop( null );
			dialog.dispose();
		}
	}

	@Test
	public void branchStepsGoOnOnlyWhenTheStepSucceedsAndTheLastClosesTheDialog()
	{
		BranchingDialog dialog = new BranchingDialog( "New", "Choose", null, null );
		StepByStepDialog branch = new StepByStepDialog( "New", "URI", null, null );
		URISetupStep uriStep = new URISetupStep();
		final boolean[] finished = new boolean[1];
		branch.addStep( "URI", uriStep );
		branch.addStep( "Finish", new SimpleDialogStep()
		{
			public boolean isProceed()
			{
				return true;
			}

			public boolean actionAfterStep()
			{
				return finished[0] = true;
			}
		} );
		dialog.addBranch( "URI", "From a URI", branch );
		// no branch chosen yet: Next stays on the choice
		dialog.getNextButton().doClick();
		assertTrue( dialog.getContentPane() != branch.getContentPane() );

		button( dialog, "<html><center><font size='+1' color='#1270AA'>URI" ).doClick();
		dialog.getNextButton().doClick();
		assertTrue( dialog.getContentPane() == branch.getContentPane() );

		// no URI given: the step says so and the branch stays on it
		closingMessages( () -> branch.next() );
		assertTrue( uriStep.isVisible() );
		assertFalse( finished[0] );

		uriStep.getURIs().get( 0 ).setText( "http://example.com/users" );
		branch.next();
		branch.next();
		assertTrue( finished[0] );

		branch.back();
		branch.back();
		assertTrue( dialog.getContentPane() != branch.getContentPane() );
		dialog.release();
		dialog.dispose();
	}

	static AbstractButton button( Window window, String textStart )
	{
		for( AbstractButton button : SwingComponents.findAll( window, AbstractButton.class ) )
			if( button.getText() != null && button.getText().startsWith( textStart ) )
				return button;
		throw new AssertionError( "No button " + textStart );
	}
}

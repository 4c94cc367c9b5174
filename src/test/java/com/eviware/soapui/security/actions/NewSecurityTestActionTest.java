package com.eviware.soapui.security.actions;

import static com.eviware.soapui.impl.coverage.CoverageTestSupport.soap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.impl.coverage.CoverageTestSupport;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestRequestStepFactory;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.ProSecurityTest;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.actions.wizard.ConfirmRowModel;
import com.eviware.soapui.security.actions.wizard.ConfirmationTable;
import com.eviware.soapui.security.scan.AbstractSecurityScan;
import com.eviware.soapui.support.action.SoapUIAction;

/**
 * The test case's New SecurityTest action, as the program's action registry holds it, driven through its dialogs the
 * way a user clicks them: each dialog is handled when its window opens.
 */
public class NewSecurityTestActionTest
{
	private final List<Consumer<Window>> dialogHandlers = new ArrayList<Consumer<Window>>();
	private final List<String> failures = new ArrayList<String>();
	private final AWTEventListener windowHandler = event -> {
		if( event.getID() == WindowEvent.WINDOW_OPENED && !dialogHandlers.isEmpty() )
		{
			Consumer<Window> handler = dialogHandlers.remove( 0 );
			Window window = ( ( WindowEvent )event ).getWindow();
			SwingUtilities.invokeLater( () -> {
				try
				{
					handler.accept( window );
				}
				catch( Throwable e )
				{
					failures.add( e.toString() );
					window.setVisible( false );
				}
			} );
		}
	};

	private WsdlTestCase testCase;
	private TestStep place;
	private TestStep cancel;

	@BeforeClass
	public static void start() throws Exception
	{
		Assume.assumeFalse( "the start opens the main window", java.awt.GraphicsEnvironment.isHeadless() );
		StartedProgram.start();
	}

	@Before
	public void setUp() throws Exception
	{
		WsdlProjectPro project = new WsdlProjectProFactory( null, null ).createNew();
		WsdlInterface shop = CoverageTestSupport.importShop( project );
		testCase = project.addNewTestSuite( "Shop" ).addNewTestCase( "Orders" );
		testCase.addTestStep( "properties", "Properties" );
		place = addRequestStep( shop.getOperationByName( "place" ), "<o:order><o:id>7</o:id><o:name>Ann</o:name></o:order>" );
		cancel = addRequestStep( shop.getOperationByName( "cancel" ), "<o:cancel><o:id>7</o:id></o:cancel>" );
		Toolkit.getDefaultToolkit().addAWTEventListener( windowHandler, AWTEvent.WINDOW_EVENT_MASK );
	}

	@After
	public void tearDown()
	{
		Toolkit.getDefaultToolkit().removeAWTEventListener( windowHandler );
	}

	@Test
	public void theWizardCreatesASecurityTestWithTheChosenScansParametersAndAssertions()
	{
		final List<ConfirmRowModel> summary = new ArrayList<ConfirmRowModel>();
		dialogHandlers.add( mode -> {
			find( mode, JTextField.class ).get( 0 ).setText( "Shop Security" );
			button( mode, "Full Control" ).doClick();
			button( mode, "OK" ).doClick();
		} );
		dialogHandlers.add( wizard -> {
			// scans for all test steps
			select( find( wizard, JList.class ).get( 0 ), "SQL Injection", "XPath Injection" );
			button( wizard, "Next >" ).doClick();
			// only the name of the order is scanned; the cancel step keeps all its parameters
			button( wizard, "Select parameters for each TestStep" ).doClick();
			find( wizard, JComboBox.class ).get( 0 ).setSelectedItem( "place" );
			select( find( wizard, JList.class ).get( 0 ), "name" );
			button( wizard, "Next >" ).doClick();
			// an assertion for the SQL Injection scans only
			button( wizard, "Select for each Security Scan" ).doClick();
			find( wizard, JComboBox.class ).get( 0 ).setSelectedItem( "SQL Injection" );
			select( find( wizard, JList.class ).get( 0 ), "Schema Compliance" );
			button( wizard, "Next >" ).doClick();
			summary.addAll( find( wizard, ConfirmationTable.class ).get( 0 ).getData() );
			button( wizard, "Finish" ).doClick();
		} );

		newSecurityTestAction().perform( testCase, null );

		assertEquals( "[]", failures.toString() );
		assertEquals( 2, summary.size() );
		assertEquals( Arrays.asList( "place", "SQL Injection,XPath Injection", "name", "Schema Compliance" ),
				row( summary.get( 0 ) ) );
		assertEquals( Arrays.asList( "cancel", "SQL Injection,XPath Injection", "id", "Schema Compliance" ),
				row( summary.get( 1 ) ) );

		SecurityTest securityTest = testCase.getSecurityTestList().get( 0 );
		assertEquals( "Shop Security", securityTest.getName() );
		assertTrue( securityTest instanceof ProSecurityTest );
		assertEquals( 4, securityTest.getSecurityScanCount() );
		assertEquals( "[SQL Injection [name] [Schema Compliance], XPath Injection [name] []]", scans( securityTest, place ) );
		assertEquals( "[SQL Injection [id] [Schema Compliance], XPath Injection [id] []]", scans( securityTest, cancel ) );

		// the scans are kept in the security test's config: a security test built from it has them again
		SecurityTest reloaded = testCase.buildSecurityTest( securityTest.getConfig() );
		assertEquals( scans( securityTest, place ), scans( reloaded, place ) );
	}

	@Test
	public void theAutomaticSetupAddsEveryScanWithEveryParameterToEachRequestStepOnceConfirmed()
	{
		dialogHandlers.add( mode -> {
			button( mode, "Automatic" ).doClick();
			button( mode, "OK" ).doClick();
		} );
		dialogHandlers.add( confirm -> {
			assertEquals( 2, find( confirm, ConfirmationTable.class ).get( 0 ).getData().size() );
			button( confirm, "OK" ).doClick();
		} );

		newSecurityTestAction().perform( testCase, null );

		assertEquals( "[]", failures.toString() );
		SecurityTest securityTest = testCase.getSecurityTestList().get( 0 );
		assertEquals( "SecurityTest 1", securityTest.getName() );
		assertEquals( 9, securityTest.getTestStepSecurityScans( place.getId() ).size() );
		assertEquals( 18, securityTest.getSecurityScanCount() );
		AbstractSecurityScan scan = ( AbstractSecurityScan )securityTest.getTestStepSecurityScans( place.getId() ).get( 0 );
		assertEquals( Arrays.asList( "id", "name" ), scan.getParameters() );
	}

	@Test
	public void theEmptyTestHasNoScans()
	{
		dialogHandlers.add( mode -> {
			button( mode, "Empty Test" ).doClick();
			button( mode, "OK" ).doClick();
		} );

		newSecurityTestAction().perform( testCase, null );

		assertEquals( "[]", failures.toString() );
		assertEquals( 1, testCase.getSecurityTestCount() );
		assertEquals( 0, testCase.getSecurityTestList().get( 0 ).getSecurityScanCount() );
	}

	@Test
	public void theSetupDialogShowsItsMessageLinesWithoutTheirFieldNames()
	{
		final List<String> labels = new ArrayList<String>();
		dialogHandlers.add( mode -> {
			for( JLabel label : find( mode, JLabel.class ) )
				labels.add( label.getText() );
			button( mode, "Cancel" ).doClick();
		} );

		newSecurityTestAction().perform( testCase, null );

		assertEquals( "[]", failures.toString() );
		assertTrue( labels.toString(), labels.contains( "Name" ) && !labels.toString().contains( "###" ) );
	}

	@SuppressWarnings( "unchecked" )
	private static SoapUIAction<WsdlTestCase> newSecurityTestAction()
	{
		return SoapUI.getActionRegistry().getAction( "NewSecurityTestAction" );
	}

	private TestStep addRequestStep( WsdlOperation operation, String body )
	{
		WsdlRequest request = operation.addNewRequest( operation.getName() );
		request.setRequestContent( soap( body ) );
		return testCase.addTestStep( WsdlTestRequestStepFactory.createConfig( request, operation.getName() ) );
	}

	private static List<String> row( ConfirmRowModel row )
	{
		return Arrays.asList( row.getTestStep(), row.getSecurityScans(), row.getParameters(), row.getAssertions() );
	}

	private static String scans( SecurityTest securityTest, TestStep testStep )
	{
		List<String> result = new ArrayList<String>();
		for( SecurityScan scan : securityTest.getTestStepSecurityScans( testStep.getId() ) )
			result.add( scan.getName() + " " + ( ( AbstractSecurityScan )scan ).getParameters() + " "
					+ ( ( AbstractSecurityScan )scan ).getAssertions() );
		return result.toString();
	}

	private static void select( JList<?> list, Object... values )
	{
		list.clearSelection();
		for( Object value : values )
			for( int ix = 0; ix < list.getModel().getSize(); ix++ )
				if( list.getModel().getElementAt( ix ).equals( value ) )
					list.addSelectionInterval( ix, ix );
	}

	private static AbstractButton button( Container container, String text )
	{
		for( AbstractButton button : find( container, AbstractButton.class ) )
			if( button.getText().contains( text ) )
				return button;
		throw new AssertionError( "no button " + text );
	}

	/**
	 * The showing components of the type: those of the wizard page on display.
	 */
	private static <T> List<T> find( Container container, Class<T> type )
	{
		List<T> showing = new ArrayList<T>();
		for( T component : SwingComponents.findAll( container, type ) )
			if( ( ( Component )component ).isShowing() )
				showing.add( component );
		return showing;
	}
}

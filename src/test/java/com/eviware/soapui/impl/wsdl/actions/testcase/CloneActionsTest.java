package com.eviware.soapui.impl.wsdl.actions.testcase;

import static com.eviware.soapui.impl.wsdl.teststeps.SavedLicensedSteps.closingMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlPropertiesTestStepFactory;
import com.eviware.soapui.model.workspace.Workspace;

public class CloneActionsTest
{
	private Workspace previousWorkspace;
	private WsdlTestSuite orders;
	private WsdlTestSuite users;
	private WsdlTestCase create;

	@Before
	public void setUp() throws Exception
	{
		WorkspaceImpl workspace = new WorkspaceImpl( "ws" );
		WsdlProjectPro project = new WsdlProjectProFactory( null, null ).createNew( ( Workspace )workspace );
		project.setName( "Shop" );
		workspace.addProject( project );
		previousWorkspace = SoapUI.getWorkspace();
		SoapUI.setWorkspace( workspace );
		orders = project.addNewTestSuite( "Orders" );
		create = orders.addNewTestCase( "Create" );
		create.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "First" );
		create.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "Second" );
		users = project.addNewTestSuite( "Users" );
	}

	@After
	public void tearDown()
	{
		SoapUI.setWorkspace( previousWorkspace );
	}

	@Test
	public void aTestCaseIsClonedIntoTheChosenSuite() throws Exception
	{
		Assume.assumeFalse( "the clone dialog needs a display", GraphicsEnvironment.isHeadless() );
		final ProCloneTestCaseAction action = new ProCloneTestCaseAction();
		Thread cloning = new Thread( () -> action.perform( ( WsdlTestCasePro )create, null ) );
		cloning.start();
		final JDialog window = findDialog();
		assertNotNull( "the clone dialog is shown", window );
		SwingUtilities.invokeAndWait( () -> {
			action.dialog.setValue( ProCloneTestCaseAction.ProForm.TESTSUITE, "Users" );
			action.dialog.setValue( ProCloneTestCaseAction.ProForm.NAME, "Create again" );
			findButton( window, "OK" ).doClick();
		} );
		cloning.join( 10000 );
		assertFalse( cloning.isAlive() );

		WsdlTestCase copy = users.getTestCaseByName( "Create again" );
		assertEquals( 2, copy.getTestStepCount() );
		assertEquals( "Second", copy.getTestStepAt( 1 ).getName() );
		assertFalse( copy.getId().equals( create.getId() ) );
		assertEquals( 1, orders.getTestCaseCount() );
	}

	@Test
	public void cloningTestStepsIsRefusedWithoutLicence()
	{
		closingMessages( () -> new CloneTestStepsAction().perform( create, null ) );

		assertEquals( 1, orders.getTestCaseCount() );
		assertEquals( 0, users.getTestCaseCount() );
		assertEquals( 2, create.getTestStepCount() );
	}

	private static JDialog findDialog() throws InterruptedException
	{
		for( int i = 0; i < 100; i++ )
		{
			for( Window window : Window.getWindows() )
				if( window.isShowing() && window instanceof JDialog && findButton( window, "OK" ) != null )
					return ( JDialog )window;
			Thread.sleep( 50 );
		}
		return null;
	}

	private static AbstractButton findButton( Container container, String text )
	{
		for( Component component : container.getComponents() )
		{
			if( component instanceof AbstractButton && text.equals( ( ( AbstractButton )component ).getText() ) )
				return ( AbstractButton )component;
			if( component instanceof Container )
			{
				AbstractButton button = findButton( ( Container )component, text );
				if( button != null )
					return button;
			}
		}
		return null;
	}
}

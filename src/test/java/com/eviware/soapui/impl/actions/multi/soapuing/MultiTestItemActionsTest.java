package com.eviware.soapui.impl.actions.multi.soapuing;

import static com.eviware.soapui.impl.actions.multi.MultiActionRefusal.pressOkAndCloseRefusal;
import static org.junit.Assert.assertEquals;

import java.awt.GraphicsEnvironment;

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
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlPropertiesTestStepFactory;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.workspace.Workspace;

/**
 * Multi copy, move and delete of test suites, test cases and test steps need a Pro licence, and no licence is ever
 * valid here: OK in their dialogs is refused and the model stays as it was.
 */
public class MultiTestItemActionsTest
{
	private Workspace previousWorkspace;
	private WsdlProjectPro project;
	private WsdlTestSuite orders;
	private WsdlTestSuite users;
	private WsdlTestCase create;

	@Before
	public void setUp() throws Exception
	{
		Assume.assumeFalse( "the multi dialogs need a display", GraphicsEnvironment.isHeadless() );
		WorkspaceImpl workspace = new WorkspaceImpl( "ws" );
		previousWorkspace = SoapUI.getWorkspace();
		SoapUI.setWorkspace( workspace );
		project = new WsdlProjectProFactory( null, null ).createNew( ( Workspace )workspace );
		orders = project.addNewTestSuite( "Orders" );
		create = orders.addNewTestCase( "Create" );
		create.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "First" );
		create.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "Second" );
		orders.addNewTestCase( "Cancel" );
		users = project.addNewTestSuite( "Users" );
	}

	@After
	public void tearDown()
	{
		SoapUI.setWorkspace( previousWorkspace );
	}

	@Test
	public void deletingTwoTestSuitesIsRefused() throws Exception
	{
		new MultiTestSuiteDeleteAction().perform( new ModelItem[] { orders, users }, null );
		pressOkAndCloseRefusal();

		assertEquals( 2, project.getTestSuiteCount() );
	}

	@Test
	public void movingTwoTestCasesIsRefused() throws Exception
	{
		new MultiTestCaseMoveAction().perform( orders.getTestCaseList().toArray( new ModelItem[0] ), users );
		pressOkAndCloseRefusal();

		assertEquals( 2, orders.getTestCaseCount() );
		assertEquals( 0, users.getTestCaseCount() );
	}

	@Test
	public void copyingTwoTestStepsIsRefused() throws Exception
	{
		WsdlTestCase cancel = orders.getTestCaseByName( "Cancel" );
		new MultiTestStepCopyAction().perform( create.getTestStepList().toArray( new ModelItem[0] ), cancel );
		pressOkAndCloseRefusal();

		assertEquals( 2, create.getTestStepCount() );
		assertEquals( 0, cancel.getTestStepCount() );
	}
}

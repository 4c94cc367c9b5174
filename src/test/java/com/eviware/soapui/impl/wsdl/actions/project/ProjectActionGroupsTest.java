package com.eviware.soapui.impl.wsdl.actions.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIActionMapping;

/**
 * The project and test case menus as the start makes them from the Pro actions file: composite actions only for composite projects,
 * and the menu of a closed project taken from the group it inserts.
 */
public class ProjectActionGroupsTest
{

	// the start reads the actions file, making the actions through the injector
	@BeforeClass
	public static void start() throws Exception
	{
		Assume.assumeFalse( "the start opens the main window", GraphicsEnvironment.isHeadless() );
		StartedProgram.start();
	}

	@Test
	public void compositeActionsAreOfferedForCompositeProjectsOnly() throws Exception
	{
		WsdlProjectPro project = new WsdlProjectProFactory( null, null ).createNew();
		WsdlTestCase testCase = project.addNewTestSuite( "Orders" ).addNewTestCase( "Create" );

		assertEquals( "[ProCloneTestCaseAction, CloneTestStepsAction, NewSecurityTestAction]",
				ids( "WsdlTestCaseProActions", testCase ) );
		// the common project menu: New TestSuite and the TestRunner, then what CommonWsdlProjectActionGroup lists
		String common = ids( "WsdlProjectActions", project );
		assertTrue( common, common.startsWith( "[AddNewTestSuiteAction, ProTestRunnerAction, " ) );
		assertTrue( common, common.contains( "ReloadProjectAction, ResolveProjectAction, RefreshCompositeProject" ) );
		assertTrue( common, common.contains( "SaveProjectAction, SaveProjectAsAction, ExportProjectAction, CloseProjectAction" ) );

		project.setComposite( true );
		project.setPath( System.getProperty( "java.io.tmpdir" ) );
		assertEquals( "[ProCloneTestCaseAction, CloneTestStepsAction, NewSecurityTestAction, CompositeSaveTestCase, "
				+ "CompositeLoadTestCase, CompositeLockTestCase, CompositeUnLockTestCase]",
				ids( "WsdlTestCaseProActions", testCase ) );
		assertEquals( "[AddNewTestSuiteAction, SaveCompositeProjectAsAction, ReloadProjectAction, RefreshCompositeProject]",
				ids( "WsdlProjectActions", project ) );
	}

	@Test
	public void theClosedProjectMenuHoldsTheGroupItInserts()
	{
		assertEquals( "[OpenProjectAction, ReloadProjectAction, RemoveProjectAction]", ids( WsdlProjectActionGroups.DEFAULT_TOP_LEVEL_CLOSED_PROJECT_ACTIONS, null ) );
	}

	// the entries' action ids, without the Add Step entries that the host adds for each step type
	@SuppressWarnings( "unchecked" )
	private static String ids( String groupId, ModelItem target )
	{
		List<String> ids = new ArrayList<String>();
		for( Object mapping : SoapUI.getActionRegistry().getActionGroup( groupId ).getActionMappings( target ) )
			if( !"AddWsdlTestStepAction".equals( ( ( SoapUIActionMapping<ModelItem> )mapping ).getActionId() ) )
				ids.add( ( ( SoapUIActionMapping<ModelItem> )mapping ).getActionId() );
		return ids.toString();
	}
}

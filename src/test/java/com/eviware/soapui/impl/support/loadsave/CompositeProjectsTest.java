package com.eviware.soapui.impl.support.loadsave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.eviware.soapui.impl.wsdl.teststeps.SavedLicensedSteps.closingMessages;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.workspace.Workspace;

public class CompositeProjectsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aCompositeProjectIsSavedAsAFolderAndLoadedBack() throws Exception
	{
		WsdlProjectPro project = new WsdlProjectProFactory( null, null ).createNew();
		project.setName( "Shop" );
		WsdlTestSuite suite = project.addNewTestSuite( "Orders" );
		suite.addNewTestCase( "Create order" );
		suite.addNewTestCase( "Cancel" );
		File dir = new File( folder.getRoot(), "Shop" );
		project.setPath( dir.getPath() );
		project.setComposite( true );

		project.saveIn( dir );

		assertTrue( new File( dir, "settings.xml" ).isFile() );
		assertTrue( new File( dir, "Orders/settings.xml" ).isFile() );
		assertTrue( new File( dir, "Orders/Create-order.xml" ).isFile() );

		WsdlProjectPro loaded = new WsdlProjectProFactory( null, null ).createNew( dir.getPath(), ( Workspace )null );
		assertTrue( loaded.isComposite() );
		assertEquals( "Shop", loaded.getName() );
		WsdlTestSuite loadedSuite = loaded.getTestSuiteByName( "Orders" );
		// the test cases keep the order element.order gives them, not the order of their file names
		assertEquals( 2, loadedSuite.getTestCaseCount() );
		assertEquals( "Create order", loadedSuite.getTestCaseAt( 0 ).getName() );
		assertEquals( "Cancel", loadedSuite.getTestCaseAt( 1 ).getName() );

		// removing a test case of a composite project deletes its file
		File cancelFile = CompositeProjects.getModelItemFile( loadedSuite.getTestCaseAt( 1 ) );
		assertEquals( new File( dir, "Orders/Cancel.xml" ), cancelFile );
		loadedSuite.removeTestCase( loadedSuite.getTestCaseAt( 1 ) );
		assertFalse( cancelFile.exists() );
	}

	@Test
	public void aFolderWithoutProjectSettingsIsNotLoaded() throws Exception
	{
		File dir = folder.newFolder( "NotAProject" );
		closingMessages( () -> assertNull( CompositeProjects.loadCompositeProjectFile( dir ) ) );
	}
}

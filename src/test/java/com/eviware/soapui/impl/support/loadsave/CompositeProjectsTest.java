package com.eviware.soapui.impl.support.loadsave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.eviware.soapui.impl.wsdl.teststeps.SavedLicensedSteps.closingMessages;

import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.coverage.CoverageTestSupport;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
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

	/**
	 * Composite Project set to true in the project's properties makes the project composite; its WSDL operations are
	 * written as operation elements (not XML fragments), so the folder loads again.
	 */
	@Test
	public void aProjectMadeCompositeInItsPropertiesIsSavedWithItsOperationsAndLoadedBack() throws Exception
	{
		StartedProgram.start();
		WsdlProjectPro project = ( WsdlProjectPro )( ( WorkspaceImpl )SoapUI.getWorkspace() ).createProject( "Shop", null );
		WsdlInterface shop = CoverageTestSupport.importShop( project );
		project.addNewTestSuite( "Orders" ).addNewTestCase( "Create order" );
		File dir = new File( folder.getRoot(), "Shop" );
		project.setPath( dir.getPath() );

		JTable properties = SwingComponents.findAll( ( Container )PanelBuilderRegistry.getPanelBuilder( project )
				.buildOverviewPanel( project ), JTable.class ).get( 0 );
		for( int row = 0; row < properties.getRowCount(); row++ )
			if( "Composite Project".equals( properties.getValueAt( row, 0 ) ) )
				properties.setValueAt( "true", row, 1 );
		assertTrue( project.isComposite() );

		project.saveIn( dir );
		File status = new File( new File( dir, CompositeProjects.getFileNameForModelItem( shop ) ), "status.xml" );
		String saved = new String( Files.readAllBytes( status.toPath() ), StandardCharsets.UTF_8 );
		assertTrue( saved, saved.contains( "<con:operation " ) );

		WsdlProjectPro[] loaded = new WsdlProjectPro[1];
		closingMessages( () -> loaded[0] = new WsdlProjectProFactory( null, null ).createNew( dir.getPath(),
				( Workspace )null ) );
		assertEquals( shop.getName(), loaded[0].getInterfaceAt( 0 ).getName() );
		assertEquals( "Create order", loaded[0].getTestSuiteByName( "Orders" ).getTestCaseAt( 0 ).getName() );
	}

	@Test
	public void theOperationsOfAnInterfaceAreLoadedBackInTheirOrder() throws Exception
	{
		WsdlProjectPro project = new WsdlProjectProFactory( null, null ).createNew();
		CoverageTestSupport.importShop( project );
		File dir = new File( folder.getRoot(), "Shop" );
		project.setPath( dir.getPath() );
		project.setComposite( true );

		project.saveIn( dir );

		WsdlProjectPro[] loaded = new WsdlProjectPro[1];
		closingMessages( () -> loaded[0] = new WsdlProjectProFactory( null, null ).createNew( dir.getPath(),
				( Workspace )null ) );
		// the order of the WSDL, not the order of the file names
		assertEquals( "place", loaded[0].getInterfaceAt( 0 ).getOperationAt( 0 ).getName() );
		assertEquals( "cancel", loaded[0].getInterfaceAt( 0 ).getOperationAt( 1 ).getName() );
		assertEquals( "status", loaded[0].getInterfaceAt( 0 ).getOperationAt( 2 ).getName() );
	}

	@Test
	public void aFolderWithoutProjectSettingsIsNotLoaded() throws Exception
	{
		File dir = folder.newFolder( "NotAProject" );
		closingMessages( () -> assertNull( CompositeProjects.loadCompositeProjectFile( dir ) ) );
	}
}

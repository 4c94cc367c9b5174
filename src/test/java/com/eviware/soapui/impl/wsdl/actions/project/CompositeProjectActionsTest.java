package com.eviware.soapui.impl.wsdl.actions.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.wsdl.BindingOperation;
import javax.wsdl.factory.WSDLFactory;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.actions.mockoperations.CompositeReloadMockOperation;
import com.eviware.soapui.impl.wsdl.actions.mockoperations.CompositeSaveMockOperation;
import com.eviware.soapui.impl.wsdl.actions.operation.composite.CompositeReLoadOperation;
import com.eviware.soapui.impl.wsdl.actions.testcase.CompositeLoadTestCase;
import com.eviware.soapui.impl.wsdl.actions.testcase.CompositeLockTestCase;
import com.eviware.soapui.impl.wsdl.actions.testcase.CompositeUnLockTestCase;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlPropertiesTestStepFactory;
import com.eviware.soapui.model.workspace.Workspace;

public class CompositeProjectActionsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void savesAsACompositeFolderAndLoadsBackThenLocksAndReloadsItsParts() throws Exception
	{
		Assume.assumeFalse( "the folder chooser needs a display", GraphicsEnvironment.isHeadless() );
		WorkspaceImpl workspace = new WorkspaceImpl( "ws" );
		WsdlProjectPro project = new WsdlProjectProFactory( null, null ).createNew( ( Workspace )workspace );
		project.setName( "Shop" );
		WsdlTestSuite suite = project.addNewTestSuite( "Orders" );
		WsdlTestCase create = suite.addNewTestCase( "Create" );
		create.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "First" );
		create.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "Second" );
		suite.addNewTestCase( "Cancel" );
		BindingOperation getOrder = WSDLFactory.newInstance().newDefinition().createBindingOperation();
		getOrder.setName( "getOrder" );
		WsdlOperation operation = ( ( WsdlInterface )project.addNewInterface( "Binding", WsdlInterface.TYPE ) )
				.addNewOperation( getOrder, false );
		operation.setDescription( "as saved" );
		project.addNewMockService( "Virt" ).addNewMockOperation( operation );
		project.setComposite( true );
		project.setPath( new File( folder.getRoot(), "old" ).getPath() );

		File dir = new File( folder.getRoot(), "Shop" );
		saveAsChoosing( project, dir );

		assertTrue( new File( dir, "settings.xml" ).isFile() );
		assertTrue( new File( dir, "Orders/Create.xml" ).isFile() );
		assertTrue( new File( dir, "Orders/Cancel.xml" ).isFile() );
		assertTrue( new File( dir, "Virt/getOrder.xml" ).isFile() );

		// an operation changed on disk is reloaded from its file
		replaceInFile( new File( dir, "Binding/getOrder.xml" ), "as saved", "edited on disk" );
		new CompositeReLoadOperation().perform( operation, null );
		assertEquals( "edited on disk", operation.getDescription() );

		WsdlProjectPro loaded = new WsdlProjectProFactory( null, null ).createNew( dir.getPath(), workspace );
		WsdlTestSuite loadedSuite = loaded.getTestSuiteByName( "Orders" );
		assertEquals( 2, loadedSuite.getTestCaseCount() );
		WsdlTestCase loadedCase = loadedSuite.getTestCaseByName( "Create" );
		assertEquals( 2, loadedCase.getTestStepCount() );
		assertEquals( "Second", loadedCase.getTestStepAt( 1 ).getName() );

		new CompositeLockTestCase().perform( loadedCase, null );
		assertTrue( CompositeLockTestCase.isTestCaseLocked( loadedCase ) );
		new CompositeUnLockTestCase().perform( loadedCase, null );
		assertFalse( CompositeLockTestCase.isTestCaseLocked( loadedCase ) );

		// a test case and a virt operation changed on disk are reloaded from their files
		replaceInFile( new File( dir, "Orders/Create.xml" ), "\"Second\"", "\"Checked\"" );
		new CompositeLoadTestCase().perform( loadedCase, null );
		assertEquals( "Checked", loadedSuite.getTestCaseByName( "Create" ).getTestStepAt( 1 ).getName() );

		WsdlMockService virt = loaded.getMockServiceList().get( 0 );
		WsdlMockOperation getOrderMock = virt.getMockOperationByName( "getOrder" );
		getOrderMock.setDescription( "saved" );
		new CompositeSaveMockOperation().perform( getOrderMock, null );
		assertTrue( new String( Files.readAllBytes( CompositeProjects.getModelItemFile( getOrderMock ).toPath() ),
				StandardCharsets.UTF_8 ).contains( "saved" ) );
		replaceInFile( new File( dir, "Virt/getOrder.xml" ), "saved", "edited on disk" );
		new CompositeReloadMockOperation().perform( getOrderMock, null );
		assertEquals( "edited on disk", virt.getMockOperationByName( "getOrder" ).getDescription() );
	}

	private static void saveAsChoosing( final WsdlProjectPro project, final File dir ) throws Exception
	{
		Thread saving = new Thread( () -> new SaveCompositeProjectAsAction().perform( project, null ) );
		saving.start();
		final JFileChooser chooser = findChooser();
		assertNotNull( "the folder chooser is shown", chooser );
		SwingUtilities.invokeAndWait( () -> {
			chooser.setSelectedFile( dir );
			chooser.approveSelection();
		} );
		saving.join( 10000 );
		assertFalse( saving.isAlive() );
	}

	private static JFileChooser findChooser() throws InterruptedException
	{
		for( int i = 0; i < 100; i++ )
		{
			for( Window window : Window.getWindows() )
			{
				JFileChooser chooser = window.isShowing() ? find( window ) : null;
				if( chooser != null )
					return chooser;
			}
			Thread.sleep( 50 );
		}
		return null;
	}

	private static JFileChooser find( Container container )
	{
		for( java.awt.Component component : container.getComponents() )
		{
			if( component instanceof JFileChooser )
				return ( JFileChooser )component;
			if( component instanceof Container && find( ( Container )component ) != null )
				return find( ( Container )component );
		}
		return null;
	}

	private static void replaceInFile( File file, String text, String replacement ) throws Exception
	{
		String content = new String( Files.readAllBytes( file.toPath() ), StandardCharsets.UTF_8 );
		assertTrue( content.contains( text ) );
		Files.write( file.toPath(), content.replace( text, replacement ).getBytes( StandardCharsets.UTF_8 ) );
	}
}

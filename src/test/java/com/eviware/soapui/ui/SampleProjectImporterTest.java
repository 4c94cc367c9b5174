package com.eviware.soapui.ui;

import static com.eviware.soapui.impl.wsdl.teststeps.SavedLicensedSteps.closingMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.workspace.Workspace;

/**
 * The starter page's sample projects: they are read from the tutorials folder beside the installation's home.
 */
public class SampleProjectImporterTest
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static String previousHome;
	private static Workspace previousWorkspace;
	private WorkspaceImpl workspace;

	@BeforeClass
	public static void installSamples() throws Exception
	{
		File home = folder.newFolder( "readyapi", "bin" );
		File tutorials = folder.newFolder( "readyapi", "tutorials" );
		WsdlProject sample = new WsdlProject();
		sample.setName( "Sample SOAP Project" );
		sample.addNewTestSuite( "Sample Suite" );
		sample.saveIn( new File( tutorials, "Sample-SOAP-project.xml" ) );

		previousHome = System.setProperty( "soapui.home", home.getPath() );
		previousWorkspace = SoapUI.getWorkspace();
	}

	@AfterClass
	public static void restore()
	{
		if( previousHome == null )
			System.clearProperty( "soapui.home" );
		else
			System.setProperty( "soapui.home", previousHome );
		SoapUI.setWorkspace( previousWorkspace );
	}

	@Before
	public void setUp()
	{
		workspace = new WorkspaceImpl( "Workspace" );
		SoapUI.setWorkspace( workspace );
	}

	@Test
	public void opensTheSampleProjectInTheWorkspace()
	{
		closingMessages( () -> {
			assertTrue( new DefaultSampleProjectImporter().importSoapSampleProject() );
			waitForEventQueue();
		} );

		assertEquals( 1, workspace.getProjectCount() );
		WsdlProject project = workspace.getProjectAt( 0 );
		assertEquals( "Sample SOAP Project", project.getName() );
		assertEquals( "Sample Suite", project.getTestSuiteAt( 0 ).getName() );
		assertNull( "a sample is saved to a new file", project.getPath() );
	}

	@Test
	public void refusesUnsafeNamesAndMissingSamples()
	{
		DefaultSampleProjectImporter importer = new DefaultSampleProjectImporter();
		closingMessages( () -> {
			assertFalse( importer.importSampleProject( "../bin/Sample-SOAP-project.xml" ) );
			assertFalse( importer.importYouTubeSampleProject() );
			waitForEventQueue();
		} );
		assertEquals( 0, workspace.getProjectCount() );
	}

	private static void waitForEventQueue()
	{
		try
		{
			SwingUtilities.invokeAndWait( () -> {
			} );
			// a message the import posted is still open (its modal loop ran the above): let the closer close it
			while( Arrays.stream( Window.getWindows() ).anyMatch( window -> window instanceof JDialog && window.isShowing() ) )
				Thread.sleep( 50 );
		}
		catch( Exception e )
		{
			throw new AssertionError( e );
		}
	}
}

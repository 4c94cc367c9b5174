package com.eviware.soapui.impl.actions;

import static com.eviware.soapui.impl.wsdl.teststeps.SavedLicensedSteps.closingMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.actions.project.WsdlApiImporter;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.ProjectFactory;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.workspace.Workspace;

public class ImportActionsTest
{
	private static final String WSDL = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/'"
			+ " xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:tns='urn:shop' targetNamespace='urn:shop'>"
			+ "<message name='statusIn'/><portType name='Shop'><operation name='status'><input message='tns:statusIn'/>"
			+ "</operation></portType><binding name='ShopSoap' type='tns:Shop'><soap:binding style='document'"
			+ " transport='http://schemas.xmlsoap.org/soap/http'/><operation name='status'>"
			+ "<soap:operation soapAction='status'/><input><soap:body use='literal'/></input></operation></binding>"
			+ "</definitions>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ProjectFactory<?> previousFactory;
	private WorkspaceImpl workspace;

	@Before
	public void setUp()
	{
		previousFactory = ProjectFactoryRegistry.getProjectFactory( "wsdl" );
		ProjectFactoryRegistry.registrerProjectFactory( "wsdl", new WsdlProjectProFactory( null, null ) );
		workspace = new WorkspaceImpl( "ws" );
	}

	@After
	public void tearDown()
	{
		ProjectFactoryRegistry.registrerProjectFactory( "wsdl", previousFactory );
	}

	@Test
	public void aSavedProjectIsImportedThroughTheProAction() throws Exception
	{
		WsdlProjectPro project = new WsdlProjectProFactory( null, null ).createNew( ( Workspace )workspace );
		project.setName( "Shop" );
		project.addNewTestSuite( "Orders" );
		File file = new File( folder.getRoot(), "Shop-soapui-project.xml" );
		project.saveIn( file );

		closingMessages( () -> new ProImportWsdlProjectAction().perform( workspace, file ) );

		WsdlProject imported = workspace.getProjectByName( "Shop" );
		assertNotNull( imported );
		assertEquals( "Orders", imported.getTestSuiteAt( 0 ).getName() );
	}

	@Test
	public void importingACompositeProjectIsRefusedWithoutLicence() throws Exception
	{
		File dir = folder.newFolder( "Shop" );
		closingMessages( () -> new ImportCompositeWsdlProjectAction().perform( workspace, dir ) );

		assertEquals( 0, workspace.getProjectCount() );
	}

	@Test
	public void aWsdlIsImportedThroughItsApiImporter() throws Exception
	{
		Assume.assumeFalse( "the import dialog needs a display", GraphicsEnvironment.isHeadless() );
		File wsdl = folder.newFile( "shop.wsdl" );
		Files.write( wsdl.toPath(), WSDL.getBytes( StandardCharsets.UTF_8 ) );
		WsdlProject project = workspace.createProject( "p" );

		List<Interface> imported = new ArrayList<Interface>();
		Thread importing = new Thread( () -> imported.addAll( new WsdlApiImporter().importApis( project ) ) );
		importing.start();
		JDialog dialog = findDialog();
		assertNotNull( "the import dialog is shown", dialog );
		SwingUtilities.invokeAndWait( () -> {
			find( dialog, JTextField.class ).setText( wsdl.getPath() );
			for( AbstractButton button : SwingComponents.findAll( dialog, AbstractButton.class ) )
				if( "OK".equals( button.getText() ) )
					button.doClick();
		} );
		importing.join( 10000 );
		assertFalse( importing.isAlive() );

		assertEquals( 1, imported.size() );
		assertEquals( "ShopSoap", imported.get( 0 ).getName() );
		assertEquals( 1, project.getInterfaceCount() );
	}

	private static JDialog findDialog() throws InterruptedException
	{
		for( int i = 0; i < 100; i++ )
		{
			for( Window window : Window.getWindows() )
				if( window.isShowing() && window instanceof JDialog && find( ( JDialog )window, JTextField.class ) != null )
					return ( JDialog )window;
			Thread.sleep( 50 );
		}
		return null;
	}

	private static <T> T find( Container container, Class<T> type )
	{
		List<T> all = SwingComponents.findAll( container, type );
		return all.isEmpty() ? null : all.get( 0 );
	}
}

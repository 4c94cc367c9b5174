package com.eviware.soapui.impl.rest.actions.service;

import static com.eviware.soapui.impl.wsdl.teststeps.SavedLicensedSteps.closingMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.WadlImporter;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.action.SoapUIAction;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.welvitro.ready.license.LicenseInitializerModule;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.Timer;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * REST refactoring: the Update Definition action of a REST service maps its resources and methods to those of the
 * updated WADL; the licensed refactoring and renaming actions refuse without a licence.
 */
public class RestServiceRefactoringTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception
	{
		StartedProgram.start();
	}

	@Test
	public void updateDefinitionMapsResourcesAndMethodsToTheNewDefinition() throws Exception
	{
		File wadl = folder.newFile( "shop.wadl" );
		write( wadl, "<resource id='item' path='items/{id}'><method id='getItem' name='GET'/>"
				+ "<method id='deleteItem' name='DELETE'/></resource><resource id='orders' path='orders'>"
				+ "<method id='listOrders' name='GET'/></resource>" );
		RestService service = importWadl( wadl );
		RestResource item = service.getResourceByName( "item" );
		RestRequest request = item.getRestMethodByName( "getItem" ).getRequestList().get( 0 );

		// the definition changed where it is: the item resource moved and has a new method
		write( wadl, "<resource id='item' path='products/{id}'><method id='getItem' name='GET'/>"
				+ "<method id='updateItem' name='PUT'/></resource>" );
		SoapUIAction<RestService> action = registeredAction( "UpdateRESTServiceWizard" );
		pressingOk( () -> action.perform( service, null ) );

		assertSame( item, service.getResourceByName( "item" ) );
		assertEquals( "/products/{id}", request.getResource().getFullPath( false ) );
		assertSame( request, item.getRestMethodByName( "getItem" ).getRequestList().get( 0 ) );
		RestMethod added = item.getRestMethodByName( "updateItem" );
		assertEquals( "PUT", added.getMethod().name() );
		// custom resources and methods are kept unless asked to be deleted
		assertNotNull( item.getRestMethodByName( "deleteItem" ) );
		assertNotNull( service.getResourceByName( "orders" ) );
	}

	@Test
	public void licensedRestActionsRefuseWithoutLicence() throws Exception
	{
		File wadl = folder.newFile( "orders.wadl" );
		write( wadl, "<resource id='orders' path='orders'><method id='listOrders' name='GET'/></resource>" );
		RestService service = importWadl( wadl );
		write( wadl, "<resource id='orders' path='all-orders'><method id='listOrders' name='GET'/></resource>" );

		Injector injector = Guice.createInjector( new LicenseInitializerModule() );
		RestRefactoringDefinitionAction refactor = injector.getInstance( RestRefactoringDefinitionAction.class );
		RenameRestServiceAction rename = injector.getInstance( RenameRestServiceAction.class );
		List<Object> messages = closingMessages( () -> {
			refactor.perform( service, null );
			rename.perform( service, null );
		} );

		assertEquals( Arrays.asList( RestRefactoringDefinitionAction.SOAPUI_VALID_LICENCE_ERROR,
				RenameRestServiceAction.SOAPUI_VALID_LICENCE_ERROR ), messages );
		assertEquals( "/orders", service.getResourceByName( "orders" ).getFullPath( false ) );
		assertEquals( "Orders", service.getName() );
	}

	@SuppressWarnings( "unchecked" )
	private static SoapUIAction<RestService> registeredAction( String id )
	{
		SoapUIAction<RestService> action = ( SoapUIAction<RestService> )SoapUI.getActionRegistry().getAction( id );
		assertTrue( SoapUI.getActionRegistry().getActionGroup( "RestServiceActions" ).getActions().contains( action ) );
		return action;
	}

	private static RestService importWadl( File wadl ) throws Exception
	{
		WsdlProject project = new WsdlProject();
		RestService service = ( RestService )project.addNewInterface( "Orders", RestService.TYPE );
		new WadlImporter( service ).initFromWadl( wadl.toURI().toString() );
		service.setDefinition( wadl.getAbsolutePath() );
		return service;
	}

	private static void write( File wadl, String resources ) throws Exception
	{
		Files.write( wadl.toPath(), ( "<application xmlns='http://wadl.dev.java.net/2009/02'>"
				+ "<resources base='http://localhost:8080/shop'>" + resources + "</resources></application>" )
				.getBytes( StandardCharsets.UTF_8 ) );
	}

	// runs the job, pressing OK in the dialogs it opens as the user would
	private static void pressingOk( Runnable job )
	{
		Timer presser = new Timer( 200, e -> {
			for( Window window : Window.getWindows() )
				if( window instanceof JDialog && window.isShowing() )
				{
					AbstractButton ok = findOk( window );
					if( ok != null )
						ok.doClick();
				}
		} );
		presser.start();
		try
		{
			job.run();
		}
		finally
		{
			presser.stop();
		}
	}

	private static AbstractButton findOk( Container container )
	{
		for( Component component : container.getComponents() )
		{
			if( component instanceof AbstractButton && "OK".equals( ( ( AbstractButton )component ).getText() ) )
				return ( AbstractButton )component;
			if( component instanceof Container )
			{
				AbstractButton ok = findOk( ( Container )component );
				if( ok != null )
					return ok;
			}
		}
		return null;
	}
}

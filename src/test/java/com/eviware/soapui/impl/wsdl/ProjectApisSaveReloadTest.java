package com.eviware.soapui.impl.wsdl;

import static com.eviware.soapui.impl.wsdl.teststeps.SavedLicensedSteps.closingMessages;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.coverage.CoverageTestSupport;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.WadlImporter;
import com.eviware.soapui.model.workspace.Workspace;

/**
 * Saving a project writes its APIs (a WSDL interface's operations, definition and endpoints; a REST service's
 * resources, methods and requests) and loading it reads them back, from a project file and from a composite project.
 */
public class ProjectApisSaveReloadTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theApisOfAProjectAreSavedAndLoadedBack() throws Exception
	{
		StartedProgram.start();
		WsdlProjectPro project = ( WsdlProjectPro )( ( WorkspaceImpl )SoapUI.getWorkspace() ).createProject( "Shop", null );
		WsdlInterface shop = CoverageTestSupport.importShop( project );
		// a definition typed as an absolute path (outside the project's folder) is read from there
		shop.setDefinition( new File( new URI( shop.getDefinition() ) ).getAbsolutePath() );
		shop.addEndpoint( "http://localhost:8098/shop" );
		shop.getOperationByName( "place" ).addNewRequest( "Place" ).setRequestContent( "<order/>" );
		File wadl = folder.newFile( "orders.wadl" );
		Files.write( wadl.toPath(), ( "<application xmlns='http://wadl.dev.java.net/2009/02'>"
				+ "<resources base='http://localhost:8099/api'><resource id='orders' path='orders'>"
				+ "<param name='page' style='query'/><method id='listOrders' name='GET'/></resource></resources>"
				+ "</application>" ).getBytes( StandardCharsets.UTF_8 ) );
		RestService orders = ( RestService )project.addNewInterface( "Orders", RestService.TYPE );
		new WadlImporter( orders ).initFromWadl( wadl.toURI().toString() );
		orders.getResourceByName( "orders" ).getRestMethodByName( "listOrders" ).getRequestList().get( 0 ).getParams()
				.getProperty( "page" ).setValue( "2" );

		File file = new File( folder.getRoot(), "Shop-soapui-project.xml" );
		project.saveIn( file );
		assertApis( new WsdlProjectProFactory( null, null ).createNew( file.getPath(), ( Workspace )null ) );

		File dir = new File( folder.getRoot(), "Shop" );
		project.setPath( dir.getPath() );
		project.setComposite( true );
		project.saveIn( dir );
		WsdlProjectPro[] composite = new WsdlProjectPro[1];
		closingMessages( () -> composite[0] = new WsdlProjectProFactory( null, null ).createNew( dir.getPath(),
				( Workspace )null ) );
		assertApis( composite[0] );
	}

	private static void assertApis( WsdlProjectPro project )
	{
		WsdlInterface shop = ( WsdlInterface )project.getInterfaceByName( "ShopSoap" );
		assertEquals( 3, shop.getOperationCount() );
		assertEquals( "http://localhost:8098/shop", shop.getEndpoints()[0] );
		WsdlOperation place = shop.getOperationByName( "place" );
		assertEquals( "place", place.getAction() );
		assertEquals( "<order/>", place.getRequestAt( 0 ).getRequestContent() );
		// the definition is read again: the operation knows its messages
		assertEquals( "order", place.getDefaultRequestParts()[0].getPartElementName().getLocalPart() );

		RestService orders = ( RestService )project.getInterfaceByName( "Orders" );
		assertEquals( "http://localhost:8099", orders.getEndpoints()[0] );
		RestResource resource = orders.getResourceByName( "orders" );
		assertEquals( "/api/orders", resource.getFullPath( true ) );
		RestRequest request = resource.getRestMethodByName( "listOrders" ).getRequestList().get( 0 );
		assertEquals( "GET", request.getMethod().name() );
		assertEquals( "2", request.getParams().getProperty( "page" ).getValue() );
		assertEquals( "http://localhost:8099", request.getEndpoint() );
	}
}

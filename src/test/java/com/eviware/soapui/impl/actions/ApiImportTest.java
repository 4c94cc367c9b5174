package com.eviware.soapui.impl.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;

public class ApiImportTest
{
	private static final String WSDL = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/'"
			+ " xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:tns='urn:calc' targetNamespace='urn:calc'>"
			+ "<types><schema xmlns='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:calc'>"
			+ "<element name='add' type='int'/><element name='sub' type='int'/><element name='result' type='int'/></schema></types>"
			+ "<message name='addIn'><part name='p' element='tns:add'/></message>"
			+ "<message name='subIn'><part name='p' element='tns:sub'/></message>"
			+ "<message name='out'><part name='p' element='tns:result'/></message>"
			+ "<portType name='Calc'><operation name='Add'><input message='tns:addIn'/><output message='tns:out'/></operation>"
			+ "<operation name='Sub'><input message='tns:subIn'/><output message='tns:out'/></operation></portType>"
			+ "<binding name='CalcSoap' type='tns:Calc'><soap:binding style='document' transport='http://schemas.xmlsoap.org/soap/http'/>"
			+ "<operation name='Add'><soap:operation soapAction='urn:add'/><input><soap:body use='literal'/></input><output><soap:body use='literal'/></output></operation>"
			+ "<operation name='Sub'><soap:operation soapAction='urn:sub'/><input><soap:body use='literal'/></input><output><soap:body use='literal'/></output></operation></binding>"
			+ "<service name='CalcService'><port name='CalcPort' binding='tns:CalcSoap'><soap:address location='http://localhost:8080/calc'/></port></service>"
			+ "</definitions>";

	private static final String WADL = "<application xmlns='http://wadl.dev.java.net/2009/02'>"
			+ "<resources base='http://api.example.com/v1/'>"
			+ "<resource path='users'><method name='GET' id='listUsers'/><method name='POST' id='createUser'/>"
			+ "<resource path='{id}'><param name='id' style='template' required='true'/><method name='DELETE' id='deleteUser'/></resource>"
			+ "</resource></resources></application>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File write( String name, String content ) throws Exception
	{
		File file = folder.newFile( name );
		Files.write( file.toPath(), content.getBytes( StandardCharsets.UTF_8 ) );
		return file;
	}

	@Test
	public void wsdlImportGivesInterfaceWithOperations() throws Exception
	{
		File wsdl = write( "calc.wsdl", WSDL );

		// the import method of the new project wizard
		WorkspaceImpl workspace = new WorkspaceImpl( "ws" );
		new WsdlImportMethodFactory().createNewImportMethod().getImportAction().perform( workspace, wsdl.getPath() );
		WsdlProject project = workspace.getProjectByName( "calc" );
		WsdlInterface iface = ( WsdlInterface )project.getInterfaceByName( "CalcSoap" );
		assertEquals( 2, iface.getOperationCount() );
		assertEquals( "http://localhost:8080/calc", iface.getEndpoints()[0] );

		// the silent importer adds a sample request to each operation
		Collection<Interface> imported = new SilentWsdlApiImporterFactory().createSilentImporter()
				.importApi( wsdl.toURI().toURL(), new WsdlProject() );
		WsdlOperation add = ( ( WsdlInterface )imported.iterator().next() ).getOperationByName( "Add" );
		assertEquals( "Add Request", add.getRequestAt( 0 ).getName() );
		assertTrue( add.getRequestAt( 0 ).getRequestContent().contains( ":add xmlns:ns1=\"urn:calc\">?<" ) );
	}

	@Test
	public void wadlImportGivesRestServiceWithResourcesAndMethods() throws Exception
	{
		File wadl = write( "users.wadl", WADL );
		WsdlProject project = new WsdlProject();

		Collection<Interface> imported = new SilentWadlApiImporterFactory().createSilentImporter()
				.importApi( wadl.toURI().toURL(), project );

		RestService service = ( RestService )imported.iterator().next();
		assertEquals( "/v1", service.getBasePath() );
		RestResource users = service.getResourceList().get( 0 );
		assertEquals( 2, users.getRestMethodList().size() );
		assertEquals( "createUser", users.getRestMethodList().get( 1 ).getName() );
		RestResource user = users.getChildResourceList().get( 0 );
		assertEquals( "/v1/users/{id}", user.getFullPath( true ) );
		assertEquals( "DELETE", user.getRestMethodList().get( 0 ).getMethod().name() );
	}

	@Test
	public void definitionThatIsNeitherIsRefused() throws Exception
	{
		File text = write( "notes.xml", "<notes><note>not an API</note></notes>" );
		WsdlProject project = new WsdlProject();

		for( SilentApiImporterFactory factory : new SilentApiImporterFactory[] { new SilentWsdlApiImporterFactory(),
				new SilentWadlApiImporterFactory() } )
		{
			try
			{
				factory.createSilentImporter().importApi( text.toURI().toURL(), project );
				fail( factory.getFormatName() + " importer accepted a document that is no definition" );
			}
			catch( UnsupportedDefinitionException e )
			{
				// refused
			}
		}
		// the WADL importer takes back the service it added
		assertEquals( 0, project.getInterfaceCount() );
	}
}

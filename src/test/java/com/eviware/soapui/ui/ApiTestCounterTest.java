package com.eviware.soapui.ui;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eviware.soapui.config.LoadUITestConfig;
import com.eviware.soapui.config.MockResponseStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlImporter;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlMockResponseStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;

/**
 * The APIs overview counts, for each API of a project, the test cases that test it.
 */
public class ApiTestCounterTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void countsTheTestCasesOfEachApi() throws Exception
	{
		WsdlProjectPro project = new WsdlProjectPro();
		WsdlInterface shop = WsdlImporter.importWsdl( project, writeWsdl( folder ) )[0];
		project.addNewInterface( "Untested", RestService.TYPE );
		WsdlTestCase testCase = project.addNewTestSuite( "Suite" ).addNewTestCase( "Prices" );
		testCase.addTestStep( "properties", "Properties" );
		addPriceStep( testCase, shop );

		List<ApiTestCount> counts = new ApiTestCounter( project ).calculateApiTestCounts();
		assertEquals( 2, counts.size() );
		assertEquals( shop.getName(), counts.get( 0 ).getApiName() );
		assertEquals( 1, counts.get( 0 ).getFunctionalTestStatistics().getAllCount() );
		assertEquals( "Untested", counts.get( 1 ).getApiName() );
		assertEquals( 0, counts.get( 1 ).getFunctionalTestStatistics().getAllCount() );
	}

	@Test
	public void countsALoadTestOfAStepOnlyForTheApiThatItsTestCaseTests() throws Exception
	{
		WsdlProjectPro project = new WsdlProjectPro();
		WsdlInterface shop = WsdlImporter.importWsdl( project, writeWsdl( folder ) )[0];
		project.addNewInterface( "Untested", RestService.TYPE );
		WsdlTestCase testCase = project.addNewTestSuite( "Suite" ).addNewTestCase( "Prices" );
		LoadUITestConfig loadTestConfig = LoadUITestConfig.Factory.newInstance();
		loadTestConfig.setName( "Price load" );
		loadTestConfig.setSoapUiObjectSourceId( addPriceStep( testCase, shop ).getId() );
		project.addNewLoadUITest( project.buildLoadUITest( loadTestConfig ) );

		List<ApiTestCount> counts = new ApiTestCounter( project ).calculateApiTestCounts();
		assertEquals( 1, counts.get( 0 ).getLoadTestStatistics().getAllCount() );
		assertEquals( 0, counts.get( 1 ).getLoadTestStatistics().getAllCount() );
	}

	/**
	 * Adds a mock response step for the shop's GetPrice operation to the test case.
	 */
	public static WsdlTestStep addPriceStep( WsdlTestCase testCase, WsdlInterface shop )
	{
		WsdlMockResponseStepFactory factory = new WsdlMockResponseStepFactory();
		WsdlTestStepRegistry.getInstance().addFactory( factory );
		TestStepConfig config = factory.createNewTestStep( testCase, "Price" );
		MockResponseStepConfig stepConfig = ( MockResponseStepConfig )config.addNewConfig().changeType(
				MockResponseStepConfig.type );
		stepConfig.setInterface( shop.getName() );
		stepConfig.setOperation( "GetPrice" );
		return testCase.addTestStep( config );
	}

	/**
	 * A shop WSDL of one operation (GetPrice), written into the folder; its URL.
	 */
	public static String writeWsdl( TemporaryFolder folder ) throws Exception
	{
		String wsdl = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'"
				+ " xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:shop' targetNamespace='urn:shop'>"
				+ "<types><xs:schema targetNamespace='urn:shop' elementFormDefault='qualified'>"
				+ "<xs:element name='GetPrice' type='xs:string'/><xs:element name='Price' type='xs:decimal'/>"
				+ "</xs:schema></types>"
				+ "<message name='in'><part name='body' element='tns:GetPrice'/></message>"
				+ "<message name='out'><part name='body' element='tns:Price'/></message>"
				+ "<portType name='Shop'><operation name='GetPrice'><input message='tns:in'/>"
				+ "<output message='tns:out'/></operation></portType>"
				+ "<binding name='ShopSoap' type='tns:Shop'><soap:binding style='document'"
				+ " transport='http://schemas.xmlsoap.org/soap/http'/><operation name='GetPrice'>"
				+ "<soap:operation soapAction='GetPrice'/><input><soap:body use='literal'/></input>"
				+ "<output><soap:body use='literal'/></output></operation></binding>"
				+ "<service name='ShopService'><port name='ShopPort' binding='tns:ShopSoap'>"
				+ "<soap:address location='http://localhost/shop'/></port></service></definitions>";
		File file = folder.newFile( "shop.wsdl" );
		Files.write( file.toPath(), wsdl.getBytes( StandardCharsets.UTF_8 ) );
		return file.toURI().toString();
	}
}

package com.eviware.soapui.impl.wsdl.refactoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.config.MockResponseStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.refactoring.actions.ProUpdateInterfaceAction;
import com.eviware.soapui.impl.wsdl.refactoring.panels.messages.MetaModelPanel;
import com.eviware.soapui.impl.wsdl.refactoring.panels.messages.RefactorMessagesPanel;
import com.eviware.soapui.impl.wsdl.refactoring.panels.transfer_operations.OperationPairs;
import com.eviware.soapui.impl.wsdl.refactoring.panels.transfer_operations.TransferOperationsPanel;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlImporter;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfer;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.ProXPathContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.registry.PropertyTransfersStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlMockResponseStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.google.inject.Guice;
import com.welvitro.ready.license.LicenseInitializerModule;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * WSDL refactoring: an interface is updated from an old WSDL to a new one in which the operation GetPrice is renamed
 * GetItemPrice, its element GetPrice became GetItemPrice and currency moved to currencyCode. The steps are those of
 * the Refactor Definition wizard: pair the operations, connect old and new elements in the meta models, review the
 * XPaths, then transfer the operations and refactor XPaths and messages.
 */
public class RefactoringDataTest
{
	private static final String NS = "declare namespace s='urn:shop';\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void refactorsOperationMessagesAndXPathsToNewDefinition() throws Exception
	{
		WsdlProject project = new WorkspaceImpl( "Workspace" ).createProject( "Project" );
		WsdlInterface iface = WsdlImporter.importWsdl( project, writeWsdl( "old", "GetPrice", "currency",
				"<xs:element name='note' type='xs:string' minOccurs='0'/>" ) )[0];
		WsdlOperation operation = iface.getOperationByName( "GetPrice" );
		WsdlRequest request = operation.addNewRequest( "Request 1" );
		request.setRequestContent( envelope( "<s:GetPrice><s:item>pen</s:item><s:currency>EUR</s:currency></s:GetPrice>" ) );
		String unknownContent = envelope( "<s:GetPrice><s:item>pen</s:item><s:colour>red</s:colour></s:GetPrice>" );
		WsdlRequest unknown = operation.addNewRequest( "Request 2" );
		unknown.setRequestContent( unknownContent );

		WsdlTestCase testCase = project.addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		WsdlMockResponseTestStep mockStep = addMockResponseStep( testCase, iface.getName(), "GetPrice" );
		TestAssertionRegistry.getInstance().addAssertion( new ProXPathContainsAssertion.Factory() );
		ProXPathContainsAssertion assertion = ( ProXPathContainsAssertion )mockStep
				.addAssertion( ProXPathContainsAssertion.ID );
		assertion.setPath( NS + "//s:GetPrice/s:currency" );
		WsdlTestStepRegistry.getInstance().addFactory( new PropertyTransfersStepFactory() );
		PropertyTransfersTestStep transfers = ( PropertyTransfersTestStep )testCase.addTestStep(
				PropertyTransfersStepFactory.TRANSFER_TYPE, "Transfer" );
		PropertyTransfer transfer = transfers.addTransfer( "note" );
		transfer.setSourceStepName( mockStep.getName() );
		transfer.setSourcePropertyName( "Request" );
		transfer.setSourcePath( NS + "//s:GetPrice/s:note" );

		// the wizard: select the new definition, pair the operations, connect the moved elements
		WsdlInterface.BindingTuple tuple = iface.prepareUpdateDefinition( writeWsdl( "new", "GetItemPrice",
				"currencyCode", "" ) );
		OperationPairs pairs = new OperationPairs();
		TransferOperationsPanel operationsPanel = new TransferOperationsPanel( pairs );
		operationsPanel.init( iface, tuple.binding );
		assertNull( pairs.getNewOperation( operation ) );
		find( operationsPanel, JTable.class ).setValueAt( "GetItemPrice", 0, 1 );

		RefactoringData data = new RefactoringData( iface, iface.getWsdlContext(), tuple.context, tuple.binding
				.getQName(), pairs );
		RefactoringData.MessageParentNode messages = data.getMessageNode( operation, true );
		MetaModel oldElement = messages.getSourceMetaModel().getBody().findLocalname( "GetPrice" );
		MetaModel newElement = messages.getDestinationMetaModel().getBody().findLocalname( "GetItemPrice" );
		RefactorMessagesPanel messagesPanel = new RefactorMessagesPanel();
		messagesPanel.setData( data );
		connect( messagesPanel, oldElement, newElement );
		connect( messagesPanel, oldElement.findLocalname( "currency" ), newElement.findLocalname( "currencyCode" ) );
		assertSame( newElement, oldElement.getDestination() );

		XPathModelItemData xpaths = data.prepareXPathTransformations();
		assertFalse( xpaths.allNewPathsAreSet() );

		iface.updateDefinition( tuple );
		pairs.transferOperations( iface, true );
		data.performXPathTransformations();
		data.refactorMessages();

		assertEquals( "GetItemPrice", operation.getName() );
		assertSame( operation, iface.getOperationByName( "GetItemPrice" ) );
		assertSame( operation, mockStep.getOperation() );
		String content = request.getRequestContent();
		assertEquals( "pen", value( content, "//s:GetItemPrice/s:item" ) );
		assertEquals( "EUR", value( content, "//s:GetItemPrice/s:currencyCode" ) );
		assertEquals( NS + "//s:GetItemPrice/s:currencyCode", assertion.getPath() );

		// what is not in the definitions is reported and left as it was
		assertEquals( NS + "//s:GetPrice/s:note", transfer.getSourcePath() );
		assertEquals( unknownContent, unknown.getRequestContent() );
		assertNotNull( messages.getMessages().get( 1 ).getError() );
		assertNull( messages.getMessages().get( 0 ).getError() );
	}

	@Test
	public void refactorDefinitionFallsBackToPlainUpdateWithoutLicence() throws Exception
	{
		WsdlInterface iface = WsdlImporter.importWsdl( new WsdlProject(), writeWsdl( "old", "GetPrice", "currency", "" ) )[0];
		ProUpdateInterfaceAction action = Guice.createInjector( new LicenseInitializerModule() ).getInstance(
				ProUpdateInterfaceAction.class );

		List<Object> messages = new ArrayList<Object>();
		Timer closer = new Timer( 100, e -> {
			for( Window window : Window.getWindows() )
				if( window instanceof JDialog && window.isShowing() )
				{
					for( Component component : ( ( JDialog )window ).getContentPane().getComponents() )
						if( component instanceof JOptionPane )
							messages.add( ( ( JOptionPane )component ).getMessage() );
					window.dispose();
				}
		} );
		closer.start();
		try
		{
			action.perform( iface, null );
		}
		finally
		{
			closer.stop();
		}

		// the refusal, then the plain update asks for the definition (here cancelled)
		assertEquals( Arrays.asList( "WSDL Refactoring not available in Courtesy Mode, falling back to SoapUI behavior!",
				"Definition URL" ), messages );
		assertNotNull( iface.getOperationByName( "GetPrice" ) );
	}

	// selects the old and the new node in the trees of the message panel and presses Connect
	private static void connect( RefactorMessagesPanel panel, MetaModel oldModel, MetaModel newModel )
	{
		for( MetaModelPanel tree : SwingComponents.findAll( panel, MetaModelPanel.class ) )
			tree.select( tree.isSource() ? oldModel : newModel );
		JButton connect = null;
		for( JButton button : SwingComponents.findAll( panel, JButton.class ) )
			if( "Connect".equals( button.getText() ) )
				connect = button;
		assertTrue( connect.isEnabled() );
		connect.doClick();
	}

	private static <T> T find( Container container, Class<T> type )
	{
		return SwingComponents.findAll( container, type ).get( 0 );
	}

	private static WsdlMockResponseTestStep addMockResponseStep( WsdlTestCase testCase, String iface, String operation )
	{
		WsdlMockResponseStepFactory factory = new WsdlMockResponseStepFactory();
		WsdlTestStepRegistry.getInstance().addFactory( factory );
		TestStepConfig config = factory.createNewTestStep( testCase, "Mock" );
		MockResponseStepConfig stepConfig = ( MockResponseStepConfig )config.addNewConfig().changeType(
				MockResponseStepConfig.type );
		stepConfig.setInterface( iface );
		stepConfig.setOperation( operation );
		return ( WsdlMockResponseTestStep )testCase.addTestStep( config );
	}

	private static String value( String xml, String xpath ) throws Exception
	{
		return com.eviware.soapui.support.xml.XmlUtils.getXPathValue( xml, NS + xpath );
	}

	private static String envelope( String body )
	{
		return "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/' xmlns:s='urn:shop'>"
				+ "<soapenv:Header/><soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>";
	}

	// a document/literal WSDL with one operation whose element holds item, a currency element and more
	private String writeWsdl( String name, String operation, String currency, String more ) throws Exception
	{
		String wsdl = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'"
				+ " xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:shop' targetNamespace='urn:shop'>"
				+ "<types><xs:schema targetNamespace='urn:shop' elementFormDefault='qualified'>"
				+ "<xs:element name='" + operation + "'><xs:complexType><xs:sequence>"
				+ "<xs:element name='item' type='xs:string'/><xs:element name='" + currency + "' type='xs:string'/>" + more
				+ "</xs:sequence></xs:complexType></xs:element><xs:element name='Price' type='xs:decimal'/>"
				+ "</xs:schema></types>"
				+ "<message name='in'><part name='body' element='tns:" + operation + "'/></message>"
				+ "<message name='out'><part name='body' element='tns:Price'/></message>"
				+ "<portType name='Shop'><operation name='" + operation + "'><input message='tns:in'/>"
				+ "<output message='tns:out'/></operation></portType>"
				+ "<binding name='ShopSoap' type='tns:Shop'><soap:binding style='document'"
				+ " transport='http://schemas.xmlsoap.org/soap/http'/><operation name='" + operation + "'>"
				+ "<soap:operation soapAction='" + operation + "'/><input><soap:body use='literal'/></input>"
				+ "<output><soap:body use='literal'/></output></operation></binding>"
				+ "<service name='ShopService'><port name='ShopPort' binding='tns:ShopSoap'>"
				+ "<soap:address location='http://localhost/shop/" + name + "'/></port></service></definitions>";
		File file = folder.newFile( name + ".wsdl" );
		Files.write( file.toPath(), wsdl.getBytes( StandardCharsets.UTF_8 ) );
		return file.toURI().toString();
	}
}

package com.eviware.soapui.impl.wsdl.panels.teststeps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlImporter;
import com.eviware.soapui.impl.wsdl.teststeps.LoopbackSoapServer;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.ProXPathContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestRequestStepFactory;
import com.eviware.soapui.ready.NavigatorPanels;
import com.eviware.soapui.ui.ApiTestCounterTest;
import com.welvitro.ready.util.RoundedButton;

/**
 * A SOAP test request step opened from the navigator shows its editors, with the add-assertion hint below the
 * response, and the step's assertions.
 */
public class ProWsdlTestRequestDesktopPanelTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void panelShowsTheStepsAssertionsAndTheAssertionHint() throws Exception
	{
		StartedProgram.start();
		WsdlProject project = ( ( WorkspaceImpl )SoapUI.getWorkspace() ).createProject( "Asserted", null );
		WsdlOperation operation = WsdlImporter.importWsdl( project, ApiTestCounterTest.writeWsdl( folder ) )[0]
				.getOperationAt( 0 );
		WsdlTestRequestStep step = ( WsdlTestRequestStep )project.addNewTestSuite( "Suite" ).addNewTestCase( "Case" )
				.addTestStep( WsdlTestRequestStepFactory.createConfig( operation.addNewRequest( "Request" ), "Price" ) );
		step.addAssertion( ProXPathContainsAssertion.ID );

		ProWsdlTestRequestDesktopPanel panel = ( ProWsdlTestRequestDesktopPanel )NavigatorPanels.show( step );
		assertFalse( SwingComponents.findAll( panel.getResponseEditor(), RoundedButton.class ).isEmpty() );
		AssertionsPanel assertions = SwingComponents.findAll( panel, AssertionsPanel.class ).get( 0 );
		assertEquals( 1, SwingComponents.findAll( assertions, JList.class ).get( 0 ).getModel().getSize() );

		// a run's response shows in the open panel's response editor
		try( LoopbackSoapServer server = new LoopbackSoapServer( "<Price xmlns='urn:shop'>12.5</Price>" ) )
		{
			step.getTestRequest().setEndpoint( server.getUrl() );
			step.getTestCase().run( null, false );
			SwingUtilities.invokeAndWait( () -> {
			} );
		}
		String shown = "";
		for( JTextComponent text : SwingComponents.findAll( panel.getResponseEditor(), JTextComponent.class ) )
			shown += text.getText();
		assertTrue( shown, shown.contains( "12.5" ) );
	}
}

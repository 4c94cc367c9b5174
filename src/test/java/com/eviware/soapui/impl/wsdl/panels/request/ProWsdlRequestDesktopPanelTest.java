package com.eviware.soapui.impl.wsdl.panels.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.dnd.DnDConstants;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlImporter;
import com.eviware.soapui.ready.NavigatorPanels;
import com.eviware.soapui.support.components.Inspector;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspector;
import com.eviware.soapui.ui.ApiTestCounterTest;

/**
 * A SOAP request opened from the navigator shows the inspectors of the registered factories below its editors.
 */
public class ProWsdlRequestDesktopPanelTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void requestEditorShowsTheRegisteredInspectors() throws Exception
	{
		StartedProgram.start();
		WsdlProject project = ( ( WorkspaceImpl )SoapUI.getWorkspace() ).createProject( "Inspected", null );
		WsdlRequest request = WsdlImporter.importWsdl( project, ApiTestCounterTest.writeWsdl( folder ) )[0]
				.getOperationAt( 0 ).addNewRequest( "Request 1" );

		ProWsdlRequestDesktopPanel panel = ( ProWsdlRequestDesktopPanel )NavigatorPanels.show( request );
		ModelItemXmlEditor<?, ?> editor = panel.getRequestEditor();
		List<String> tabs = new ArrayList<String>();
		for( Inspector inspector : editor.getInspectorPanel().getInspectors() )
			tabs.add( inspector.getTitle() );
		// the schema inspectors need the types of the request's WSDL
		assertTrue( tabs.toString(), tabs.containsAll( Arrays.asList( "Headers", "XSD", "Doc" ) ) );
		assertTrue( SwingUtilities.isDescendingFrom( editor.getInspectorPanel().getComponent(), editor ) );
		// the panel made the headers table a drop target for properties
		assertEquals( DnDConstants.ACTION_REFERENCE, ( ( HttpHeadersInspector )editor.getInspector( "HTTP Headers" ) )
				.getHeadersTable().getDropTarget().getDefaultActions() );
	}
}

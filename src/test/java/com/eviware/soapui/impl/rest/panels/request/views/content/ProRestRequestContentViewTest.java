package com.eviware.soapui.impl.rest.panels.request.views.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.support.editor.registry.EditorViewFactoryRegistry;

/**
 * The Pro content view is registered as SoapUIProCore does; its parameter values are edited in a field that offers
 * property expansions.
 */
public class ProRestRequestContentViewTest
{
	@Test
	public void parameterValuesAreEditedWithPropertyExpansions()
	{
		EditorViewFactoryRegistry.getInstance().setFactory( "HTTP Content", new ProRestRequestContentViewFactory() );
		RestService service = ( RestService )new WorkspaceImpl( "ws" ).createProject( "p" ).addNewInterface( "svc",
				RestService.TYPE );
		RestRequest request = service.addNewResource( "users", "/users" ).addNewMethod( "get" ).addNewRequest( "r" );
		request.getParams().addProperty( "q" );

		AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor editor = new AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor(
				null, request );
		ProRestRequestContentView view = ( ProRestRequestContentView )editor.getView( "HTTP Content" );
		JTable table = view.getParamsTable().getParamsTable();

		assertTrue( table.editCellAt( 0, 1 ) );
		JTextField field = ( JTextField )table.getEditorComponent();
		assertTrue( field instanceof JUndoableTextField );
		assertNotNull( field.getComponentPopupMenu() );
		field.setText( "${#Project#id}" );
		table.getCellEditor().stopCellEditing();

		assertEquals( "${#Project#id}", request.getParams().getProperty( "q" ).getValue() );
		editor.release();
	}
}

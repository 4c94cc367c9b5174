package com.eviware.soapui.support.editor.views.xml.outline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.junit.Test;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeTable;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonObjectTree;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;

public class XmlOutlineEditorViewTest
{
	/**
	 * The outline of a request shows a row per element and attribute, with its value in the Value column; a value
	 * edited in the outline is written to the request document.
	 */
	@Test
	public void showsNodesAndWritesEditedValueToDocument() throws Exception
	{
		final DefaultXmlDocument document = new DefaultXmlDocument( "<order id=\"7\"><item>pen</item><item>ink</item></order>" );
		final XmlEditor<XmlDocument> editor = new XmlEditor<XmlDocument>( document );
		final XmlOutlineEditorView view = new XmlOutlineEditorView( editor, new WsdlRequest( null, "Request 1" ) );

		SwingUtilities.invokeAndWait( new Runnable()
		{
			public void run()
			{
				editor.addEditorView( view );
				AbstractOutlineTreeTable<?, ?> table = view.getOutlineTable();

				assertEquals( 4, table.getRowCount() );
				String[] names = { "order", "@id", "item", "item" };
				for( int row = 0; row < names.length; row++ )
					assertEquals( names[row], ( ( OutlineTreeNode<?> )table.getPathForRow( row ).getLastPathComponent() )
							.getNodeName() );
				assertEquals( "7", value( table, 1 ) );
				assertEquals( "pen", value( table, 2 ) );
				assertTrue( table.isCellEditable( 2, 1 ) );

				table.setValueAt( "pencil", 2, 1 );
			}
		} );

		String xml = document.getDocumentContent( EditorDocument.Format.XML ).getContentAsString();
		assertTrue( xml, xml.contains( "<item>pencil</item><item>ink</item>" ) );
		editor.release();
	}

	/**
	 * A value edited in the outline of a JSON message is written back as JSON: the document keeps its content type
	 * and the outline stays a JSON outline.
	 */
	@Test
	public void keepsJsonContentTypeWhenWritingEditedValue() throws Exception
	{
		final DefaultXmlDocument document = new DefaultXmlDocument( "" );
		document.setDocumentContent( new DocumentContent( "application/json", "{\"name\":\"pen\"}" ) );
		final XmlEditor<XmlDocument> editor = new XmlEditor<XmlDocument>( document );
		final XmlOutlineEditorView view = new XmlOutlineEditorView( editor, new WsdlRequest( null, "Request 1" ) );

		SwingUtilities.invokeAndWait( new Runnable()
		{
			public void run()
			{
				editor.addEditorView( view );
				AbstractOutlineTreeTable<?, ?> table = view.getOutlineTable();
				assertTrue( table instanceof JsonObjectTree );
				assertEquals( "pen", table.getValueAt( 0, 1 ) );

				table.setValueAt( "pencil", 0, 1 );
			}
		} );

		DocumentContent content = document.getDocumentContent( EditorDocument.Format.RAW );
		assertEquals( "application/json", content.getContentType() );
		assertTrue( content.getContentAsString(), content.getContentAsString().contains( "pencil" ) );
		assertTrue( view.getOutlineTable() instanceof JsonObjectTree );
		editor.release();
	}

	/**
	 * A context menu of the outline opened while the mouse is not over the table (e.g. from the keyboard) opens and
	 * keeps the selected row.
	 */
	@Test
	public void contextMenuOpenedWithoutMouseKeepsSelection() throws Exception
	{
		final XmlEditor<XmlDocument> editor = new XmlEditor<XmlDocument>( new DefaultXmlDocument( "<order><item>pen</item></order>" ) );
		final XmlOutlineEditorView view = new XmlOutlineEditorView( editor, new WsdlRequest( null, "Request 1" ) );

		SwingUtilities.invokeAndWait( new Runnable()
		{
			public void run()
			{
				editor.addEditorView( view );
				AbstractOutlineTreeTable<?, ?> table = view.getOutlineTable();
				JPopupMenu popup = new JPopupMenu();
				table.setComponentPopupMenu( popup );
				table.setSelectionRow( 1 );

				for( PopupMenuListener listener : popup.getPopupMenuListeners() )
					listener.popupMenuWillBecomeVisible( new PopupMenuEvent( popup ) );
				assertEquals( 1, table.getSelectedRow() );
			}
		} );
		editor.release();
	}

	private static String value( JTable table, int row )
	{
		return ( ( JLabel )table.prepareRenderer( table.getCellRenderer( row, 1 ), row, 1 ) ).getText();
	}
}

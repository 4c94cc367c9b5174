// Stand-in for the SoapUI host core: the JSON view of an HTTP response editor: the response content in a read-only JSON text area.
package com.eviware.soapui.impl.rest.panels.request.views.json;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;

public class JsonResponseView extends AbstractXmlEditorView<AbstractHttpXmlRequestDesktopPanel.HttpResponseDocument>
{
	public static final String VIEW_ID = "JSON Response";

	private RSyntaxTextArea contentEditor;
	private RTextScrollPane scrollPane;

	public JsonResponseView( AbstractHttpXmlRequestDesktopPanel.HttpResponseMessageEditor editor,
			HttpRequestInterface<?> httpRequest )
	{
		super( "JSON", editor, VIEW_ID );
	}

	public JComponent getComponent()
	{
		if( scrollPane == null )
		{
			contentEditor = new RSyntaxTextArea();
			contentEditor.setSyntaxEditingStyle( SyntaxConstants.SYNTAX_STYLE_JSON );
			contentEditor.setEditable( false );
			scrollPane = new RTextScrollPane( contentEditor );

			JPopupMenu popup = new JPopupMenu();
			buildPopup( popup, contentEditor );
			contentEditor.setPopupMenu( popup );
			documentUpdated();
		}
		return scrollPane;
	}

	public RSyntaxTextArea getContentEditor()
	{
		getComponent();
		return contentEditor;
	}

	public RTextScrollPane getScrollPane()
	{
		getComponent();
		return scrollPane;
	}

	/**
	 * The items of the text area's popup menu: copy, select all and clear
	 */
	protected void buildPopup( JPopupMenu popup, final RSyntaxTextArea textArea )
	{
		popup.add( new AbstractAction( "Copy" )
		{
			public void actionPerformed( ActionEvent e )
			{
				textArea.copy();
			}
		} );
		popup.add( new AbstractAction( "Select All" )
		{
			public void actionPerformed( ActionEvent e )
			{
				textArea.selectAll();
			}
		} );
		popup.addSeparator();
		popup.add( new AbstractAction( "Clear" )
		{
			public void actionPerformed( ActionEvent e )
			{
				textArea.setText( "" );
			}
		} );
	}

	/**
	 * Shows the content of the response, as received
	 */
	public void documentUpdated()
	{
		if( contentEditor == null )
			return;

		String content = getDocument() == null ? null : getDocument().getDocumentContent( EditorDocument.Format.RAW )
				.getContentAsString();
		contentEditor.setText( content == null ? "" : content );
		contentEditor.setCaretPosition( 0 );
	}

	/**
	 * The response is not edited
	 */
	public boolean saveDocument( boolean force )
	{
		return true;
	}

	public void setEditable( boolean enabled )
	{
	}
}

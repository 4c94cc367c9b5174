// Stand-in for the SoapUI host core: the read-only "Raw" view of a message: its headers and content as text.
package com.eviware.soapui.support.editor.views.xml.raw;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * The view extends the raw base view, so an editor of any document type takes it as one of its views.
 */
@SuppressWarnings( "rawtypes" )
public abstract class RawXmlEditor<T extends XmlDocument> extends AbstractXmlEditorView
{
	public enum Mode
	{
		REQUEST, RESPONSE
	}

	private final JTextArea textArea = new JTextArea();
	private JScrollPane scrollPane;

	/**
	 * The mode says whether the message is a request or a response; the stand-in shows both alike.
	 */
	public RawXmlEditor( String title, XmlEditor<T> owner, String description, Mode mode )
	{
		super( title, owner, title );
		textArea.setEditable( false );
		textArea.setToolTipText( description );
	}

	/**
	 * The raw text of the message shown.
	 */
	public abstract String getContent();

	public JComponent getComponent()
	{
		if( scrollPane == null )
			scrollPane = new JScrollPane( textArea );
		return scrollPane;
	}

	@Override
	public void documentUpdated()
	{
		String content = getContent();
		textArea.setText( content == null ? "" : content );
		textArea.setCaretPosition( 0 );
	}

	public void requestFocus()
	{
		textArea.requestFocusInWindow();
	}

	/**
	 * The raw view is read-only: there is nothing to save.
	 */
	public boolean saveDocument( boolean force )
	{
		return true;
	}

	/**
	 * The raw view stays read-only.
	 */
	public void setEditable( boolean enabled )
	{
	}
}

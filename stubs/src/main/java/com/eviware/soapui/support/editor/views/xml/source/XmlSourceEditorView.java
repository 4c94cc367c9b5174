// Stand-in for the SoapUI host core: the XML source view of an editor: a syntax text area bound to the document.
package com.eviware.soapui.support.editor.views.xml.source;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;

public class XmlSourceEditorView<T extends ModelItem> extends AbstractXmlEditorView<XmlDocument>
{
	private final T modelItem;
	private JPanel panel;
	private RSyntaxTextArea inputArea;
	private final boolean readOnly;
	private boolean updating;

	public XmlSourceEditorView( XmlEditor<XmlDocument> xmlEditor, T modelItem )
	{
		this( xmlEditor, modelItem, false, "XML" );
	}

	public XmlSourceEditorView( XmlEditor<XmlDocument> xmlEditor, T modelItem, boolean readOnly, String title )
	{
		super( title, xmlEditor, "Source" );
		this.modelItem = modelItem;
		this.readOnly = readOnly;
	}

	public T getModelItem()
	{
		return modelItem;
	}

	protected void buildUI()
	{
		inputArea = SyntaxEditorUtil.createDefaultXmlSyntaxTextArea();
		inputArea.setEditable( !readOnly );
		inputArea.getDocument().addDocumentListener( new DocumentListener()
		{
			public void insertUpdate( DocumentEvent e )
			{
				updateDocument();
			}

			public void removeUpdate( DocumentEvent e )
			{
				updateDocument();
			}

			public void changedUpdate( DocumentEvent e )
			{
			}
		} );

		panel = new JPanel( new BorderLayout() );
		panel.add( new RTextScrollPane( inputArea ), BorderLayout.CENTER );
	}

	public JComponent getComponent()
	{
		if( panel == null )
		{
			buildUI();
			documentUpdated();
		}
		return panel;
	}

	public RSyntaxTextArea getInputArea()
	{
		getComponent();
		return inputArea;
	}

	/**
	 * Typing in the source writes the text to the document
	 */
	private void updateDocument()
	{
		if( !updating && getDocument() != null )
		{
			updating = true;
			try
			{
				getDocument().setDocumentContent( new DocumentContent( null, inputArea.getText() ) );
			}
			finally
			{
				updating = false;
			}
		}
	}

	public void documentUpdated()
	{
		if( inputArea == null || updating )
			return;

		updating = true;
		try
		{
			String xml = getXml();
			inputArea.setText( xml == null ? "" : xml );
			inputArea.setCaretPosition( 0 );
		}
		finally
		{
			updating = false;
		}
	}

	public boolean saveDocument( boolean force )
	{
		if( inputArea != null && getDocument() != null )
			getDocument().setDocumentContent( new DocumentContent( null, inputArea.getText() ) );
		return true;
	}

	public void setEditable( boolean enabled )
	{
		getInputArea().setEditable( enabled );
	}

	@Override
	public boolean isInspectable()
	{
		return true;
	}
}

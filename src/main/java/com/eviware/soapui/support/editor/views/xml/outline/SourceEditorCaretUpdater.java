package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.support.editor.views.xml.source.XmlSourceEditorView;
import com.eviware.soapui.support.editor.xml.XmlEditor;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Keeps the outline's selection on the element at the caret of the source view while the source view is shown
 */
public class SourceEditorCaretUpdater implements CaretListener
{
	private XmlSourceEditorView<?> sourceView;
	private XmlOutlineEditorView outlineView;
	private XmlEditor<?> editor;

	public SourceEditorCaretUpdater( XmlSourceEditorView<?> sourceView, XmlOutlineEditorView outlineView, XmlEditor<?> editor )
	{
		this.sourceView = sourceView;
		this.outlineView = outlineView;
		this.editor = editor;
	}

	public void caretUpdate( CaretEvent e )
	{
		if( editor == null || editor.getCurrentView() != sourceView || outlineView.getOutlineTable() == null )
			return;

		JTextComponent inputArea = sourceView.getInputArea();
		try
		{
			int offset = e.getDot();
			int line = inputArea.getDocument().getDefaultRootElement().getElementIndex( offset );
			int column = offset - inputArea.getDocument().getDefaultRootElement().getElement( line ).getStartOffset();
			if( offset <= inputArea.getDocument().getLength() )
				outlineView.setCurrentOffset( line + 1, column + 1 );
		}
		catch( RuntimeException ex )
		{
			// the outline keeps its selection when the source is not well-formed
		}
	}

	public void release()
	{
		sourceView = null;
		outlineView = null;
		editor = null;
	}
}

// Stand-in for the SoapUI host core: makes the syntax highlighting editors (RSyntaxTextArea).
package com.eviware.soapui.support.xml;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

public class SyntaxEditorUtil
{
	public static RSyntaxTextArea createDefaultSQLSyntaxTextArea()
	{
		RSyntaxTextArea editor = new RSyntaxTextArea();
		editor.setSyntaxEditingStyle( SyntaxConstants.SYNTAX_STYLE_SQL );
		return editor;
	}

	public static RSyntaxTextArea createDefaultXmlSyntaxTextArea()
	{
		RSyntaxTextArea editor = new RSyntaxTextArea();
		editor.setSyntaxEditingStyle( SyntaxConstants.SYNTAX_STYLE_XML );
		editor.setCodeFoldingEnabled( true );
		return editor;
	}

	/**
	 * Sets up the editor shown in the scroll pane: editable unless read-only, with code folding.
	 */
	public static RSyntaxTextArea addDefaultActions( RSyntaxTextArea editor, RTextScrollPane scrollPane,
			boolean readOnly )
	{
		editor.setEditable( !readOnly );
		editor.setCodeFoldingEnabled( true );
		scrollPane.setFoldIndicatorEnabled( true );
		return editor;
	}
}

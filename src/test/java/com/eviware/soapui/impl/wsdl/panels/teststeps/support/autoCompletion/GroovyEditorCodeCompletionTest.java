package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

import org.fife.ui.autocomplete.Completion;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GroovyEditorCodeCompletionTest
{
	private RSyntaxTextArea editor;
	private GroovyEditorCodeCompletion completion;

	@Before
	public void installCompletion()
	{
		editor = new RSyntaxTextArea();
		editor.setSyntaxEditingStyle( SyntaxConstants.SYNTAX_STYLE_GROOVY );
		completion = new GroovyEditorCodeCompletion( editor, SoapUIGlobal_TestCase.class,
				KeyStroke.getKeyStroke( KeyEvent.VK_SPACE, KeyEvent.CTRL_DOWN_MASK ) );
	}

	@After
	public void release()
	{
		completion.release();
	}

	private List<String> proposalsAfterTyping( String text )
	{
		editor.setText( text );
		editor.setCaretPosition( text.length() );
		for( int i = 0; i < editor.getParserCount(); i++ )
			editor.forceReparsing( i );
		List<String> names = new ArrayList<String>();
		for( Completion c : completion.completionProvider.getCompletionProvider().getCompletions( editor ) )
			names.add( c.getInputText() );
		return names;
	}

	@Test
	public void testRunnerOffersTheMembersOfItsDeclaredType()
	{
		List<String> names = proposalsAfterTyping( "testRunner." );
		assertTrue( names.toString(), names.contains( "getTestCase" ) && names.contains( "gotoStepByName" ) );
	}

	@Test
	public void unknownVariableOffersNothing()
	{
		assertTrue( proposalsAfterTyping( "noSuchVariable." ).isEmpty() );
	}
}

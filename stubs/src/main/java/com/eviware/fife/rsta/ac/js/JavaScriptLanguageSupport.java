// Stand-in for the SoapUI fork of RSTALanguageSupport: JavaScript language support with a replaceable provider and auto-completion, handed on to languagesupport's.
package com.eviware.fife.rsta.ac.js;

import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

import org.fife.rsta.ac.js.JavaScriptParser;
import org.fife.ui.autocomplete.AutoCompletion;
import org.fife.ui.rsyntaxtextarea.RSyntaxDocument;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

import com.eviware.fife.rsta.ac.java.JarManager;

public class JavaScriptLanguageSupport
{
	private final Support support = new Support();

	public JavaScriptLanguageSupport()
	{
		createJavaScriptCompletionProvider();
	}

	protected JavaScriptCompletionProvider createJavaScriptCompletionProvider()
	{
		return new JavaScriptCompletionProvider( support.provider );
	}

	public JavaScriptAutoCompletion createAutoCompletion( JavaScriptCompletionProvider provider, RSyntaxTextArea textArea )
	{
		return new JavaScriptAutoCompletion( provider, textArea );
	}

	public boolean setErrorParser( JsErrorParser parser )
	{
		return support.setErrorParser( parser.toFife() );
	}

	public void setECMAVersion( String ecmaVersion, JarManager jarManager )
	{
		support.setECMAVersion( ecmaVersion, jarManager );
	}

	public JarManager getJarManager()
	{
		return ( JarManager )support.getJarManager();
	}

	public void setShowDescWindow( boolean show )
	{
		support.setShowDescWindow( show );
	}

	public void install( RSyntaxTextArea textArea )
	{
		support.install( textArea );
	}

	public void uninstall( RSyntaxTextArea textArea )
	{
		support.uninstall( textArea );
	}

	/**
	 * The auto-completion of one editor; subclasses may choose its trigger key.
	 */
	public class JavaScriptAutoCompletion
	{
		private final RSyntaxTextArea textArea;
		private final AutoCompletion autoCompletion;

		public JavaScriptAutoCompletion( JavaScriptCompletionProvider provider, RSyntaxTextArea textArea )
		{
			this.textArea = textArea;
			autoCompletion = new AutoCompletion( provider.getCompletionProvider() )
			{
				@Override
				protected int refreshPopupWindow()
				{
					reparse();
					return super.refreshPopupWindow();
				}
			};
		}

		public KeyStroke getDefaultTriggerKey()
		{
			return AutoCompletion.getDefaultTriggerKey();
		}

		public void setAutoCompleteSingleChoices( boolean autoComplete )
		{
			autoCompletion.setAutoCompleteSingleChoices( autoComplete );
		}

		// parse the script as it is now, so that the proposals see its latest variables
		private void reparse()
		{
			JavaScriptParser parser = support.getParser( textArea );
			if( parser != null )
				parser.parse( ( RSyntaxDocument )textArea.getDocument(), textArea.getSyntaxEditingStyle() );
		}

		AutoCompletion getAutoCompletion()
		{
			autoCompletion.setTriggerKey( getDefaultTriggerKey() );
			return autoCompletion;
		}
	}

	private class Support extends org.fife.rsta.ac.js.JavaScriptLanguageSupport
	{
		private org.fife.rsta.ac.js.JavaScriptCompletionProvider provider;

		@Override
		protected org.fife.rsta.ac.java.JarManager createJarManager()
		{
			return new JarManager();
		}

		@Override
		protected org.fife.rsta.ac.js.JavaScriptCompletionProvider createJavaScriptCompletionProvider()
		{
			provider = super.createJavaScriptCompletionProvider();
			return provider;
		}

		@Override
		public void install( RSyntaxTextArea textArea )
		{
			super.install( textArea );
			// hand the keys over to the auto-completion that the subclass makes
			AutoCompletion ac = getAutoCompletionFor( textArea );
			ac.uninstall();
			AutoCompletion replacement = JavaScriptLanguageSupport.this.createAutoCompletion(
					new JavaScriptCompletionProvider( provider ), textArea ).getAutoCompletion();
			ListCellRenderer<Object> renderer = getDefaultCompletionCellRenderer();
			replacement.setListCellRenderer( renderer );
			replacement.setAutoCompleteEnabled( isAutoCompleteEnabled() );
			replacement.setAutoActivationEnabled( isAutoActivationEnabled() );
			replacement.setAutoActivationDelay( getAutoActivationDelay() );
			replacement.setParameterAssistanceEnabled( isParameterAssistanceEnabled() );
			replacement.setShowDescWindow( getShowDescWindow() );
			replacement.install( textArea );
			installImpl( textArea, replacement );
		}
	}
}

// Stand-in for the SoapUI host core: the Groovy script editor (an RSyntaxTextArea) with the code completion action that the core sets.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import com.eviware.soapui.support.actions.AbstractCodeCompletionAction;

public class GroovyEditor extends org.fife.ui.rsyntaxtextarea.RSyntaxTextArea
{
	private static Class<? extends AbstractCodeCompletionAction> codeCompletionActionClass;
	private AbstractCodeCompletionAction codeCompletionAction;
	private PropertyChangeListener keywordsListener;
	private AbstractGroovyEditorModel<?> listenedModel;

	public static void setCodeCompletionActionClass( Class<? extends AbstractCodeCompletionAction> actionClass )
	{
		codeCompletionActionClass = actionClass;
	}

	/**
	 * An editor of the model's script. With the action class the core set, it completes the model's variables (on the
	 * action's key and from the editor's popup menu) and follows the model's changes of its "keywords".
	 */
	public GroovyEditor( final GroovyEditorModel model )
	{
		if( codeCompletionActionClass == null )
			return;
		try
		{
			codeCompletionAction = codeCompletionActionClass.newInstance();
		}
		catch( ReflectiveOperationException e )
		{
			throw new IllegalStateException( e );
		}
		codeCompletionAction.initialize( this, model );
		getPopupMenu().addSeparator();
		getPopupMenu().add( codeCompletionAction );
		if( model instanceof AbstractGroovyEditorModel )
		{
			listenedModel = ( AbstractGroovyEditorModel<?> )model;
			keywordsListener = new PropertyChangeListener()
			{
				public void propertyChange( PropertyChangeEvent evt )
				{
					if( "keywords".equals( evt.getPropertyName() ) )
						codeCompletionAction.update( model );
				}
			};
			listenedModel.addPropertyChangeListener( keywordsListener );
		}
	}

	/**
	 * Lets go of the text the editor holds and of its code completion.
	 */
	public void release()
	{
		discardAllEdits();
		if( codeCompletionAction != null )
			codeCompletionAction.release();
		if( listenedModel != null )
			listenedModel.removePropertyChangeListener( keywordsListener );
	}
}

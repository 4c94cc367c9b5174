// Stand-in for the SoapUI host core: a Groovy script editor (RSyntaxTextArea) with a run button.
package com.eviware.soapui.support.components;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditor;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.support.DocumentListenerAdapter;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.text.Document;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

public class GroovyEditorComponent extends JPanel
{
	private final GroovyEditorModel model;
	private final GroovyEditor editArea;

	public GroovyEditorComponent( GroovyEditorModel model, String helpUrl )
	{
		super( new BorderLayout() );
		this.model = model;
		editArea = new GroovyEditor( model );

		editArea.setSyntaxEditingStyle( SyntaxConstants.SYNTAX_STYLE_GROOVY );
		editArea.setText( model.getScript() );
		editArea.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				GroovyEditorComponent.this.model.setScript( editArea.getText() );
			}
		} );
		add( new RTextScrollPane( editArea ), BorderLayout.CENTER );
		if( model instanceof AbstractGroovyEditorModel )
		{
			( ( AbstractGroovyEditorModel<?> )model ).addPropertyChangeListener( new PropertyChangeListener()
			{
				public void propertyChange( PropertyChangeEvent evt )
				{
					String script = GroovyEditorComponent.this.model.getScript();
					if( "script".equals( evt.getPropertyName() ) && !editArea.getText().equals( script ) )
						editArea.setText( script );
				}
			} );
		}

		Action runAction = model.getRunAction();
		if( runAction != null )
		{
			JXToolBar toolbar = new JXToolBar();
			toolbar.addFixed( new JButton( runAction ) );
			add( toolbar, BorderLayout.NORTH );
		}
	}

	public RSyntaxTextArea getEditArea()
	{
		return editArea;
	}

	public GroovyEditor getEditor()
	{
		return editArea;
	}

	public void release()
	{
		editArea.release();
		model.release();
	}
}

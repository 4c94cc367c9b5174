/*
 * Produces a value by expanding property expansions in a stored template against the run context,
 * optionally entitizing the result. The template and the entitize flag are read in load and
 * written in save. The editor built by buildUI writes its full text back into the template and
 * saves on every document change, and setTemplate pushes programmatic changes into the editor when
 * one exists.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.Document;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

public class TemplateProperty extends AbstractDataGeneratorProperty
{
	public static final String TYPE = "Template";
	private String template;
	private RSyntaxTextArea templateEditor;
	private boolean entitize;

	public TemplateProperty()
	{
		super( TYPE, "Creates a value from other properties", false );
	}

	@Override
	protected void load( XmlObjectConfigurationReader reader )
	{
		template = reader.readString( "template", null );
		// Defaults to false and is passed unchanged as the entitize argument of the expansion.
		entitize = reader.readBoolean( "entitize", false );
	}

	@Override
	protected void save( XmlObjectConfigurationBuilder builder )
	{
		builder.add( "template", template );
		builder.add( "entitize", entitize );
	}

	public String getValue( TestCaseRunContext context, TestCaseRunner runner )
	{
		return PropertyExpander.expandProperties( context, template, entitize );
	}

	public String getTemplate()
	{
		return template;
	}

	public void setTemplate( String template )
	{
		this.template = template;
		// Saved before the editor is updated; setting the editor text then fires the document
		// listener, which copies the same text back and saves again.
		saveConfig();

		if( templateEditor != null )
			templateEditor.setText( this.template );
	}

	@Override
	protected JComponent buildUI()
	{
		JPanel panel = new JPanel( new BorderLayout() );

		templateEditor = SyntaxEditorUtil.createDefaultXmlSyntaxTextArea();
		RTextScrollPane scrollPane = new RTextScrollPane( templateEditor );
		scrollPane.setLineNumbersEnabled( true );
		scrollPane.setFoldIndicatorEnabled( true );

		// The returned text area replaces the field, so the listener and later calls use the area
		// that carries the default actions.
		templateEditor = SyntaxEditorUtil.addDefaultActions( templateEditor, scrollPane, false );
		templateEditor.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				// Each edit copies the whole text and saves, so the stored template follows the
				// editor keystroke by keystroke.
				template = templateEditor.getText();
				saveConfig();
			}
		} );

		// Set after the listener is attached, so loading the initial text also passes through the
		// listener and saves.
		templateEditor.setText( template );
		panel.add( templateEditor, BorderLayout.CENTER );

		return new JScrollPane( panel );
	}

	public boolean isRequestPart()
	{
		return false;
	}
}

/*
 * Wraps a SimpleXmlEditor that shows the XML of one report template. The inner model holds the
 * text and an optional template file. When a file that exists is set, reading the text loads and
 * pretty-prints that file; otherwise the last stored text is returned. Every text change fires
 * "xmlTemplate" on this editor's own listener support. The listener added in the constructor
 * copies the new text into the current template, which is why methods set template to null before
 * changing the text when no template should be overwritten.
 */
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.impl.support.components.SimpleXmlEditor;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.AbstractEditorModel;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;

/**
 * Swing editor window for displaying predefined report templates
 */
public class ReportEditor extends JPanel
{
	private TemplateEditorModel editorModel = new TemplateEditorModel();
	private Logger logger = Logger.getLogger( ReportEditor.class );
	private SimpleXmlEditor xmlEditor;	

	/**
	 * Last text set or loaded, shared by the model and by the write-back listener.
	 */
	private String text = null;

	/**
	 * addPropertyChangeListener and removePropertyChangeListener are overridden to use this
	 * support, so outside listeners receive the "xmlTemplate" events.
	 */
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport( this );	

	
	public ReportEditor() 
	{
		super( new BorderLayout() );
		createEditor();
		changeSupport.addPropertyChangeListener( new PropertyChangeListener()
		{
			@Override
			public void propertyChange( PropertyChangeEvent evt )
			{
				// Writes each text change straight into the bound template, and is skipped when no
				// template is bound.
				if( "xmlTemplate".equals( evt.getPropertyName() ) && template != null)
					template.setData( text );
			}
		} );
	}
	
	public void addPropertyChangeListener( PropertyChangeListener l )
	{
		changeSupport.addPropertyChangeListener( l );
	}
	
	public synchronized void removePropertyChangeListener( PropertyChangeListener l )
	{
		changeSupport.removePropertyChangeListener( l );
	}
	
	
	private void createEditor()
	{
		xmlEditor = new SimpleXmlEditor( editorModel );
		this.add( xmlEditor, BorderLayout.CENTER );
	}

	class TemplateEditorModel extends AbstractEditorModel
	{
		private File templateFile = null;
		
		public File getTemplateFile()
		{
			return templateFile;
		}

		public void setTemplateFile(File templateFile)
		{
			File _tmp = this.templateFile;
			this.templateFile = templateFile;
			ReportEditor.this.firePropertyChange("templateFile", _tmp, this.templateFile);
		}
		
		@Override
		public String getEditorText() 
		{ 
			if( templateFile != null && templateFile.exists() )
			{
				try
				{
					// The file is re-read and pretty-printed on every call, replacing text. On a
					// parse error the error is logged and the previous text is returned.
					text = XmlUtils.prettyPrintXml( XmlUtils.createXmlObject( templateFile ) );
				}
				catch( XmlException e )
				{
					logger.error( e.getMessage(), e );
				}
			}
			return text;
		}

		public Settings getSettings()
		{
			return null;
		}
		
		@Override
		public void setEditorText( String text )
		{
			String old = ReportEditor.this.text;
			ReportEditor.this.text = text;
			
			changeSupport.firePropertyChange( "xmlTemplate", old, ReportEditor.this.text );
		}
	}
	
	private ReportTemplate template;
	public void setTemplate(ReportTemplate selectedReport)
	{
		this.template = selectedReport;
		if(template != null)
		{
			// Stored data takes priority: it is shown, and the editor is read-only only for global
			// templates. Otherwise a non-empty path is loaded from disk. Otherwise the file is
			// cleared and the template's null data is stored as the text.
			if( template.getData() != null )
			{
				setText( template );
				if( ScopeTypeConfig.GLOBAL.equals( selectedReport.getScope() ) )
					xmlEditor.setEditable( false );
				else
					xmlEditor.setEditable( true );
			}
			else if( template.getPath() != null && (!(template.getPath().length() == 0)) )
			{
				editorModel.setTemplateFile( new File( template.getPath() ) );
				xmlEditor.refreshEditor();
			}
			else
			{
				editorModel.setTemplateFile( null );
				editorModel.setEditorText( template.getData() );
			}
		}
	}

	public String getText()
	{
		return editorModel.getEditorText();
	}
	
	public void setText(ReportTemplate selectedReport)
	{
		this.template = selectedReport;		
		// The file is cleared first so that getEditorText returns the template's data instead of
		// re-reading a file.
		editorModel.setTemplateFile( null );
		if(template != null) editorModel.setEditorText( template.getData() );
		else editorModel.setEditorText("");
		xmlEditor.refreshEditor();
	}
	
	public void setEditable(boolean b)
	{
		xmlEditor.setEditable( b );
	}

	public void clear()
	{
		// template is cleared before the text changes so the write-back listener does not store
		// the empty string into the previous template.
		template = null;
		editorModel.setTemplateFile( null );
		editorModel.setEditorText( "" );
		xmlEditor.refreshEditor();
	}

	public void setText( String prederined )
	{
		// As in clear, unbinding first keeps the given text from being written into any template.
		template = null;
		editorModel.setTemplateFile( null );
		editorModel.setEditorText( prederined );
		xmlEditor.refreshEditor();
	}
}

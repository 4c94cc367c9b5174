/*
 * Pairs a table of a project's XML report templates with a text editor in a split pane. The
 * table's "selected" property changes reach propertyChange, which writes the editor text back into
 * the template being left and loads the new one, read-only when its scope is GLOBAL.
 * SaveXmlTemplate stores the editor text into the selected template and, for one scope, also
 * writes it to a file. release detaches the listener and reset clears both views.
 */
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplate;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplateHolder;
import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

public class TemplatesReportPanel extends JPanel implements PropertyChangeListener
{
	private ReportEditor editor;
	private XmlTemplateHolderTable table;
	private WsdlProjectPro project;
	/**
	 * Template whose text the editor shows; replaced only on a "selected" event and read by the
	 * save action.
	 */
	private XmlTemplate selectedTemplate;

	public TemplatesReportPanel( WsdlProjectPro project )
	{
		super( new BorderLayout() );
		this.project = project;
		buildComponents();
	}

	private void buildComponents()
	{
		editor = new ReportEditor();
		XmlTemplateHolder holder = new XmlTemplateHolder( project, project.getXmlTemplatesList() );

		table = new XmlTemplateHolderTable( holder, this );
		add( UISupport.createVerticalSplit( table, editor ), BorderLayout.CENTER );
		// This registration is what routes the table's property changes into propertyChange;
		// release removes it again.
		table.addPropertyChangeListener( this );
	}

	public class SaveXmlTemplate extends AbstractAction
	{
		private TemplatesReportPanel panel;

		public SaveXmlTemplate( TemplatesReportPanel panel )
		{
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/save_all.gif" ) );
			putValue( Action.SHORT_DESCRIPTION, "Save XmlReport Template" );
			this.panel = panel;
		}

		/**
		 * Copies the editor text into the selected template. A scope whose int value is 1 stops
		 * there, while 2 also asks for a file and writes the same text to it. Any other scope, or
		 * no selection, does nothing.
		 */
		public void actionPerformed( ActionEvent e )
		{
			if( selectedTemplate != null )
			{
				switch( selectedTemplate.getScope().intValue() )
				{
				case 1:
					selectedTemplate.setValue( editor.getText() );
					break;
				case 2:
					File f = UISupport.getFileDialogs().saveAs( this, null );
					selectedTemplate.setValue( editor.getText() );
					if( f != null )
					{
						try
						{
							BufferedWriter bout = new BufferedWriter( new FileWriter( f ) );
							bout.write( selectedTemplate.getValue() );
							bout.flush();
							bout.close();
						}
						catch( IOException e1 )
						{
							e1.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}

	public String getEditorText()
	{
		return editor.getText();
	}

	public void release()
	{
		table.removePropertyChangeListener( this );
		table.release();
	}

	@SuppressWarnings( "unused" )
	public void propertyChange( PropertyChangeEvent evt )
	{
		if( "selected".equals( evt.getPropertyName() ) )
		{
			// The template being left keeps the editor's text unless it is GLOBAL, which the
			// editor shows read-only. This must run before selectedTemplate is replaced, or the
			// edits would go to the wrong template.
			XmlTemplate old = ( XmlTemplate )evt.getOldValue();
			if( old != null )
			{
				if( !ScopeTypeConfig.GLOBAL.equals( old.getScope() ) )
				{
					old.setValue( editor.getText() );
				}
			}
			selectedTemplate = table.getSelected();
		}
		// Runs for any property name, so a non-selection event reloads the editor from the stored
		// value and replaces unsaved edits.
		if( selectedTemplate != null )
		{
			editor.setText( selectedTemplate.getValue() );
			if( ScopeTypeConfig.GLOBAL.equals( selectedTemplate.getScope() ) )
			{
				editor.setEditable( false );
			}
			else
			{
				editor.setEditable( true );
			}
		}
		else
		{
			editor.clear();
		}
	}

	public void reset()
	{
		editor.clear();
		table.clearSelection();
		table.reset();
	}
}

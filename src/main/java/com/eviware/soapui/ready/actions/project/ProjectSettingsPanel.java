/*
 * Edits a project's description, properties, after-load script and before-save script, each in its
 * own tab. Edits are not applied on close. A document listener writes description changes back to
 * the project, and two editor models read and write the scripts. release must be called when the
 * panel is discarded, to release both Groovy editors.
 */
package com.eviware.soapui.ready.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.JUndoableTextArea;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.text.Document;

public class ProjectSettingsPanel extends JPanel
{
	private final WsdlProjectPro project;
	private PropertyHolderTable propertyTable;
	private JUndoableTextArea descriptionArea;
	private GroovyEditorComponent loadScriptEditor;
	private GroovyEditorComponent saveScriptEditor;

	public ProjectSettingsPanel( WsdlProjectPro project )
	{
		this.project = project;
		setLayout(new BorderLayout());
		// All four tabs are built here, so the editor fields that release uses are set once
		// construction finishes.
		add(buildOverviewTab(), BorderLayout.CENTER);
	}

	protected Component buildOverviewTab()
	{
		JTabbedPane overviewTabs = new JTabbedPane();

		overviewTabs.addTab( "Description", buildDescriptionTab() );
		overviewTabs.addTab( "Properties", buildPropertiesTab() );
		overviewTabs.addTab( "Load Script", buildLoadScriptPanel() );
		overviewTabs.addTab( "Save Script", buildSaveScriptPanel() );

		// Sets the preferred size to 600 by 300 pixels, which sizes the dialog that holds the
		// panel.
		overviewTabs.setPreferredSize( new Dimension( 600, 300 ) );
		return overviewTabs;
	}

	WsdlProjectPro getProject()
	{
		return project;
	}

	private JPanel buildDescriptionTab()
	{
		JPanel panel = new JPanel( new BorderLayout() );
		descriptionArea = new JUndoableTextArea( getProject().getDescription() );
		// Every document change copies the whole text back to the project, so each keystroke
		// updates the description at once.
		descriptionArea.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			public void update( Document document )
			{
				getProject().setDescription( descriptionArea.getText() );
			}
		} );

		panel.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
		panel.add( new JScrollPane( descriptionArea ), BorderLayout.CENTER );
		UISupport.addTitledBorder( panel, "Project Description" );
		return panel;
	}

	/**
	 * Relies on the constructor having built both script editors. Call it once, when the panel is
	 * no longer shown.
	 */
	public void release()
	{
		loadScriptEditor.release();
		saveScriptEditor.release();
	}


	protected GroovyEditorComponent buildLoadScriptPanel()
	{
		loadScriptEditor = new GroovyEditorComponent( new LoadScriptGroovyEditorModel(), "/structure/projects/scripts/load" );
		return loadScriptEditor;
	}

	protected GroovyEditorComponent buildSaveScriptPanel()
	{
		saveScriptEditor = new GroovyEditorComponent( new SaveScriptGroovyEditorModel(), "/structure/projects/scripts/save" );
		return saveScriptEditor;
	}

	private JComponent buildPropertiesTab()
	{
		JPanel panel = new JPanel(new BorderLayout());
		propertyTable = new PropertyHolderTable( getProject() );
		// The listener is registered only when the project is a WsdlProject. It lets the property
		// table follow changes made to the project.
		if(getProject() instanceof WsdlProject)
		{
			((WsdlProject)getProject()).addProjectListener( propertyTable.getProjectListener());
		}
		panel.add(propertyTable, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Binds the load editor to the project's after-load script. Both getScript and setScript go
	 * straight to the project. The keyword types give the log and project names their class names.
	 */
	private class LoadScriptGroovyEditorModel extends AbstractGroovyEditorModel
	{
		public LoadScriptGroovyEditorModel()
		{
			super( getProject(), "Load" );
			setKeywordType( "log", "org.apache.log4j.Logger" );
			setKeywordType( "project", "com.eviware.soapui.impl.wsdl.WsdlProject" );
		}

		public String getScript()
		{
			return getProject().getAfterLoadScript();
		}

		public void setScript( String script )
		{
			getProject().setAfterLoadScript( script );
		}

		public Action getRunAction()
		{
			return new AfterLoadScriptRunAction();
		}

		private final class AfterLoadScriptRunAction extends AbstractAction
		{
			public AfterLoadScriptRunAction()
			{
				putValue( SMALL_ICON, UISupport.createImageIcon( "/start.png" ) );
				putValue( SHORT_DESCRIPTION, "Run this script" );
			}

			/**
			 * Runs the stored after-load script immediately. Any exception is shown in an error
			 * dialog instead of propagating out of the button handler.
			 */
			public void actionPerformed( ActionEvent e )
			{
				try
				{
					getProject().runAfterLoadScript();
				}
				catch( Exception e1 )
				{
					UISupport.showErrorMessage( e1 );
				}
			}
		}
	}

	/**
	 * Works like the load model but uses the before-save script and its run method.
	 */
	private class SaveScriptGroovyEditorModel extends AbstractGroovyEditorModel
	{
		public SaveScriptGroovyEditorModel()
		{
			super( getProject(), "Save" );
			setKeywordType( "log", "org.apache.log4j.Logger" );
			setKeywordType( "project", "com.eviware.soapui.impl.wsdl.WsdlProject" );
		}

		public String getScript()
		{
			return getProject().getBeforeSaveScript();
		}

		public void setScript( String script )
		{
			getProject().setBeforeSaveScript( script );
		}

		public Action getRunAction()
		{
			return new BeforeSaveScriptRunAction();
		}

		private final class BeforeSaveScriptRunAction extends AbstractAction
		{
			public BeforeSaveScriptRunAction()
			{
				putValue( SMALL_ICON, UISupport.createImageIcon( "/start.png" ) );
				putValue( SHORT_DESCRIPTION, "Run this script" );
			}

			/**
			 * Runs the before-save script without saving the project. Failures are reported in an
			 * error dialog.
			 */
			public void actionPerformed( ActionEvent e )
			{
				try
				{
					getProject().runBeforeSaveScript();
				}
				catch( Exception e1 )
				{
					UISupport.showErrorMessage( e1 );
				}
			}
		}
	}
}

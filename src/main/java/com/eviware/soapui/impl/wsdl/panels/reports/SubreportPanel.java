/*
 * Manages subreports: a toolbar with add, save, clone, delete and rename actions plus type and
 * scope filter combos sits above a split of a ReportListPanel in subreport mode and a
 * ReportEditor. When the list panel fires "selected", the panel writes the editor text back into
 * the previous template if it has project scope, loads the new one into the editor and enables
 * actions by the template's scope. It registers as a reporting listener on the project's reporting
 * container, so adding or removing a template reloads the subreport list from the report manager
 * and refreshes the table. relase undoes these registrations.
 */
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.AddSubreportTemplate;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.CloneSubreportTemplate;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.DeleteReportTemplate;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.RenameTemplateAction;
import com.eviware.soapui.reporting.engine.jasper.ReportTemplateGenerator;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.support.DefaultReportingContainer;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.reporting.support.ReportingListeners;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class SubreportPanel extends JPanel implements ReportingListeners, PropertyChangeListener
{
	/**
	 * "ALL" maps to the match-all pattern in ReportListPanel; the other entries are matched as
	 * regular expressions against the type column.
	 */
	private static final String[] typeFilterValues = new String[] { "ALL", ReportTypeConfig.PROJECT.toString(),
			ReportTypeConfig.INTERFACE.toString(), ReportTypeConfig.TESTSUITE.toString(),
			ReportTypeConfig.TESTCASE.toString(), ReportTypeConfig.SECURITYTESTCASE.toString(),
			ReportTypeConfig.MOCKSERVICE.toString(), ReportTypeConfig.LOADUITEST.toString(),
			ReportTypeConfig.COMMON.toString() };
	private static final String[] scopeFilterValues = new String[] { "ALL", ScopeTypeConfig.GLOBAL.toString(),
			ScopeTypeConfig.PROJECT.toString() };
	private static Logger logger = Logger.getLogger( SubreportPanel.class );
	/**
	 * Passed to the list panel, which copies it at construction and again through update and
	 * addAndRefresh.
	 */
	private ArrayList<ReportTemplate> reportTemplates = new ArrayList<ReportTemplate>();
	private SoapUIJasperReportManager reportManager = SoapUIJasperReportManager.getInstance();
	private ReportListPanel reportListPanel;
	private ReportEditor reportEditor;
	private WsdlProjectPro project;
	private JButton addButton;
	private JButton deleteButton;
	private JButton cloneButton;
	private JButton renameButton;
	/**
	 * Mirrors the list panel's selection; it is set in propertyChange and in the template add and
	 * remove handlers, and the toolbar actions work on it.
	 */
	protected ReportTemplate selectedReportTemplate;
	private JButton saveButton;
	private JComboBox scopeCombo;
	private JComboBox typeCombo;

	private static final MessageSupport messages = MessageSupport.getMessages( SubreportPanel.class );

	public SubreportPanel( WsdlProjectPro project )
	{
		super( new BorderLayout() );
		this.project = project;
		// Loaded before buildToolbar, which builds the list panel from this list.
		this.reportTemplates.addAll( reportManager.getSubReportsListForProject( project ) );
		buildToolbar();
	}

	private void buildToolbar()
	{

		addButton = UISupport.createToolbarButton( new AddSubreportTemplate( project )
		{

			@Override
			protected void addSubreportToProject()
			{
				if( reportTemplateList.getSelectedIndex() < 0 )
					return;
				ReportTemplate template = null;
				// "Empty Template" builds from the generator's empty template; for any other entry
				// the combo index is used directly as an index into reportTemplates.
				if( reportTemplateList.getSelectedItem().toString().equalsIgnoreCase( "Empty Template" ) )
				{
					template = new ReportTemplate( ReportTemplateGenerator.getEmptyTemplate() );
				}
				else
				{
					template = new ReportTemplate( reportTemplates.get( reportTemplateList.getSelectedIndex() ) );
				}
				template.setReportLevel( ReportLevelTypesConfig.SUBREPORT );
				template.setReportType( ( ReportTypeConfig.Enum )reportType.getSelectedItem() );
				// The "<custom>" choice is stored as a null data source.
				template.setDataSource( ( ( String )reportDataSource.getSelectedItem() ).equals( "<custom>" ) ? null
						: ( String )reportDataSource.getSelectedItem() );
				// New subreports get project scope, so propertyChange later enables delete and
				// rename for them.
				template.setScope( ScopeTypeConfig.PROJECT );
				template.setName( name.getText() );
				project.addReport( template );
			}
		} );

		cloneButton = UISupport.createToolbarButton( new CloneSubreportTemplate()
		{

			@Override
			protected void addSubreportToProject()
			{
				if( selectedReportTemplate == null )
					return;
				// Copies the selected template and forces project scope, so a global template can
				// be cloned into the project.
				ReportTemplate template = new ReportTemplate( selectedReportTemplate );
				template.setReportType( ( ReportTypeConfig.Enum )reportType.getSelectedItem() );
				template.setDataSource( ( String )reportDataSource.getSelectedItem() );
				template.setScope( ScopeTypeConfig.PROJECT );
				template.setName( name.getText() );
				project.addReport( template );
			}

			@Override
			public ReportTemplate getSelected()
			{
				return selectedReportTemplate;
			}

		} );
		deleteButton = UISupport.createToolbarButton( new DeleteReportTemplate()
		{

			@Override
			public void removeReport()
			{
				if( selectedReportTemplate != null )
					project.removeReport( selectedReportTemplate );
			}
		} );

		renameButton = UISupport.createToolbarButton( new RenameTemplateAction( project )
		{

			@Override
			protected void setNewName()
			{
				if( selectedReportTemplate != null )
				{
					// Duplicate names are rejected because the list panel finds templates by name;
					// updateUI repaints the list with the renamed entry.
					if( SoapUIJasperReportManager.getInstance().haveSubReportWithName( jtextField.getText(), project ) )
						UISupport.showErrorMessage( "Duplicate subreport name, it will not be renamed" );
					else
					{
						selectedReportTemplate.setName( jtextField.getText() );
						reportListPanel.updateUI();
					}
				}
			}

			@Override
			protected void setOldName()
			{
				if( selectedReportTemplate != null )
					jtextField.setText( selectedReportTemplate.getName() );
				else
					jtextField.setText( "Select report first" );
			}

		} );

		saveButton = UISupport.createToolbarButton( new SaveSubReportTemplate( this ) );
		scopeCombo = new JComboBox( scopeFilterValues );
		scopeCombo.setPreferredSize( new Dimension( 21, 40 ) );
		scopeCombo.addActionListener( new ActionListener()
		{

			@Override
			public void actionPerformed( ActionEvent arg0 )
			{
				// Changing a filter also clears the selection; select(null) fires "selected" with
				// null, and propertyChange first saves the editor text into the old project-scope
				// template.
				reportListPanel.setScopeFilter( ( String )scopeCombo.getSelectedItem() );
				reportListPanel.select( null );
			}
		} );

		typeCombo = new JComboBox( typeFilterValues );
		typeCombo.setPreferredSize( new Dimension( 21, 40 ) );
		// propertyChange also runs for the combo's own bound property events; for those only the
		// button enablement below is recomputed.
		typeCombo.addPropertyChangeListener( this );
		typeCombo.addActionListener( new ActionListener()
		{

			@Override
			public void actionPerformed( ActionEvent arg0 )
			{
				reportListPanel.setTypeFilter( ( String )typeCombo.getSelectedItem() );
				reportListPanel.select( null );
			}
		} );

		JXToolBar toolbar = UISupport.createToolbar();
		toolbar.add( addButton );
		toolbar.add( saveButton );
		toolbar.add( cloneButton );
		toolbar.add( deleteButton );
		toolbar.add( renameButton );
		toolbar.addUnrelatedGap();
		toolbar.add( new JLabel( "Report type filter:" ) );
		toolbar.add( typeCombo );
		toolbar.addUnrelatedGap();
		toolbar.add( new JLabel( "Report scope filter:" ) );
		toolbar.add( scopeCombo );
		toolbar.addGlue();

		this.add( toolbar, BorderLayout.NORTH );
		// False selects subreport mode with the DataSource column, and "ALL" starts both filters
		// unfiltered.
		this.reportListPanel = new ReportListPanel( this.reportTemplates, false, "ALL", "ALL" );
		this.reportEditor = new ReportEditor();
		this.reportListPanel.addPropertyChangeListener( this );
		this.add( UISupport.createVerticalSplit( this.reportListPanel, this.reportEditor ), BorderLayout.CENTER );
		( ( DefaultReportingContainer )project.getReporting() ).addReportingListeners( this );
	}

	public void relase()
	{
		// Detaching first keeps release from being the last event this panel handles; release then
		// drops every listener of the list panel.
		this.reportListPanel.removePropertyChangeListener( this );
		this.reportListPanel.release();
		( ( DefaultReportingContainer )project.getReporting() ).removeReportingListener( this );
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		if( "selected".equals( evt.getPropertyName() ) )
		{
			ReportTemplate oldSelected = ( ReportTemplate )evt.getOldValue();
			ReportTemplate selectedReport = ( ReportTemplate )evt.getNewValue();
			// Editor text goes back only into a project-scope template, so edits to a global
			// template are dropped when the selection changes.
			if( ( oldSelected != null ) && ScopeTypeConfig.PROJECT.equals( oldSelected.getScope() ) )
			{
				oldSelected.setData( reportEditor.getText() );
			}
			ReportTemplate oldValue = this.selectedReportTemplate;
			this.selectedReportTemplate = selectedReport;
			// Fires the change again as "selectedReport" for listeners of this panel.
			firePropertyChange( "selectedReport", oldValue, this.selectedReportTemplate );
			if( this.selectedReportTemplate == null )
				reportEditor.clear();
			else
				reportEditor.setText( this.selectedReportTemplate );
		}
		// Runs for every event, not only for "selected".
		if( selectedReportTemplate == null )
		{
			deleteButton.getAction().setEnabled( false );
			cloneButton.getAction().setEnabled( false );
			renameButton.getAction().setEnabled( false );
		}
		else if( ScopeTypeConfig.GLOBAL.equals( selectedReportTemplate.getScope() ) )
		{
			deleteButton.getAction().setEnabled( false );
			renameButton.getAction().setEnabled( false );
			cloneButton.getAction().setEnabled( true );
		}
		else
		{
			deleteButton.getAction().setEnabled( true );
			renameButton.getAction().setEnabled( true );
			cloneButton.getAction().setEnabled( true );
		}
	}

	public void reset()
	{
		reportTemplates.clear();
		// Refreshes the manager's project reports before the subreport list is read again.
		reportManager.updateProjectReports( project );
		reportTemplates.addAll( reportManager.getSubReportsListForProject( project ) );
		// update keeps the selected view row index when it is still in range.
		reportListPanel.update( reportTemplates );
		reportEditor.setText( reportListPanel.getSelected() );
	}

	@Override
	public void reportPropertyAdded( PropertiesTypeConfig property )
	{
	}

	@Override
	public void reportPropertyRemoved( PropertiesTypeConfig property )
	{
	}

	@Override
	public void reportPropertyUpdated( PropertiesTypeConfig property )
	{
	}

	@Override
	public void reportTemplateAdded( ReportTemplate reportTemplate )
	{
		// Reloads the list, then selects the new template by name; select goes through the
		// selection listener, so getSelected then returns it for the editor.
		reportManager.updateProjectReports( project );
		reportTemplates.clear();
		reportTemplates.addAll( reportManager.getSubReportsListForProject( project ) );
		this.reportListPanel.addAndRefresh( reportTemplates );
		reportListPanel.select( reportTemplate );
		selectedReportTemplate = reportListPanel.getSelected();
		reportEditor.setTemplate( selectedReportTemplate );
	}

	@Override
	public void reportTemplateRemoved( ReportTemplate reportTemplate )
	{
		// After a removal the selection and the editor are both cleared.
		reportManager.updateProjectReports( project );
		reportTemplates.clear();
		reportTemplates.addAll( reportManager.getSubReportsListForProject( project ) );
		this.reportListPanel.addAndRefresh( reportTemplates );
		reportListPanel.select( null );
		selectedReportTemplate = null;
		reportEditor.clear();
	}

	@Override
	public void reportTemplateUpdated( ReportTemplate reportTemplate )
	{
	}

	@Override
	public void xmlTemplateAdded( XmlTemplatesTypeConfig template )
	{
	}

	@Override
	public void xmlTemplateRemoved( XmlTemplatesTypeConfig template )
	{
	}

	@Override
	public void xmlTemplateUpdated( XmlTemplatesTypeConfig template )
	{
	}

	private class SaveSubReportTemplate extends AbstractAction
	{
		private Component owner;

		public SaveSubReportTemplate( Component owner )
		{
			putValue( AbstractAction.SMALL_ICON, UISupport.createImageIcon( "/save_all.gif" ) );
			putValue( AbstractAction.SHORT_DESCRIPTION, "Save Report Template" );
			this.owner = owner;
		}

		@Override
		public void actionPerformed( ActionEvent evt )
		{
			if( selectedReportTemplate == null )
				return;
			// Case 1 only keeps the editor text in the template; case 2 also opens a save dialog
			// at the template's path and writes the template through the manager, while a
			// cancelled dialog (null) leaves the data updated but nothing written, and an
			// IOException is only printed.
			switch( selectedReportTemplate.getScope().intValue() )
			{
			case 1 :
				selectedReportTemplate.setData( reportEditor.getText() );
				break;

			case 2 :
				File savedFile = UISupport.getFileDialogs().saveAs( this, null,
						messages.get( "SubreportPanel.Jrxml.FileFilter.Jrxml" ),
						messages.get( "SubreportPanel.Jrxml.FileFilter.Name" ),
						new File( selectedReportTemplate.getPath() ) );
				selectedReportTemplate.setData( reportEditor.getText() );
				if( savedFile != null )
				{
					try
					{
						selectedReportTemplate.setPath( savedFile.getAbsolutePath() );
						reportManager.saveReport( selectedReportTemplate );
					}
					catch( IOException e )
					{
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}

	/**
	 * @return the selected subreport
	 */
	public ReportTemplate getSelectedSubReport()
	{
		// Reads from the list panel, not from the mirrored selectedReportTemplate field.
		return this.reportListPanel.getSelected();
	}
}

/*
 * Shows a project's report templates in a filterable list above an XML editor, with toolbar
 * actions to add, extend, save, delete, rename and clone them. Selection flows from the list into
 * propertyChange. That method stores the current template in selectedReport and writes the
 * editor's text back into a project-scoped template before switching away. It then loads the new
 * template into the editor and recomputes which actions are enabled. The panel also listens to the
 * project's reporting container, so template additions and removals reload the list from the
 * report manager, and release undoes the listener registrations made while building.
 */
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.AddReportTemplate;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.CloneTemplate;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.DeleteReportTemplate;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.ExtendReportAction;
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
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Editor panel for available report list for specific project
 */
public class AvailableReportsPanel extends JPanel implements ReportingListeners, PropertyChangeListener
{
	/**
	 * Type filter choices are "ALL" followed by the string form of each report type. A combo built
	 * from an array selects its first entry, so the combo starts on the same "ALL" filter the list
	 * is created with.
	 */
	private static final String[] typeFilterItems = new String[] { "ALL", ReportTypeConfig.PROJECT.toString(),
			ReportTypeConfig.INTERFACE.toString(), ReportTypeConfig.TESTSUITE.toString(),
			ReportTypeConfig.TESTCASE.toString(), ReportTypeConfig.SECURITYTESTCASE.toString(),
			ReportTypeConfig.MOCKSERVICE.toString(), ReportTypeConfig.LOADUITEST.toString(),
			ReportTypeConfig.COMMON.toString() };

	/**
	 * Scope filter choices, also headed by "ALL" so the combo's default entry matches the list's
	 * initial scope filter.
	 */
	private static final String[] scopeFilterItems = new String[] { "ALL", ScopeTypeConfig.GLOBAL.toString(),
			ScopeTypeConfig.PROJECT.toString() };

	private JButton addButton;
	private JButton saveButton;
	private JButton deleteButton;
	private JButton renameButton;
	private JButton cloneButton;
	private JButton extendButton;

	private ReportListPanel reportList;
	private ReportEditor reportEditor;

	private WsdlProjectPro project;
	/**
	 * Template currently shown in the editor. It is set from the list's "selected" events and
	 * cleared when a template is removed. The save, delete, rename and clone actions do nothing
	 * while it is null.
	 */
	private ReportTemplate selectedReport;

	/**
	 * Shared manager singleton used to reload, list and save report templates for this project.
	 */
	private SoapUIJasperReportManager reportManager = SoapUIJasperReportManager.getInstance();

	protected Logger log = Logger.getLogger(AvailableReportsPanel.class);

	private JComboBox scopeFilterCombo;

	private JComboBox typeFilterCombo;

	private final static MessageSupport messages = MessageSupport.getMessages( AvailableReportsPanel.class );

	public AvailableReportsPanel( WsdlProjectPro project )
	{
		super( new BorderLayout() );
		this.project = project;
		buildComponents();
	}

	private void buildComponents()
	{
		// init buttons
		addButton = UISupport.createToolbarButton(new AddReportTemplate( project )
		{
			@Override
			protected boolean generateReport()
			{
				try
				{
					// Builds the template content for the project's model item, then registers it
					// with the project. An IOException is logged and reported as failure by
					// returning false.
					ReportTemplateGenerator.generateReportTemplate( project.getModelItem(), project, ( ReportTemplate )reportConfig, null );
					project.addReport( ( ReportTemplate )reportConfig );
					return true;
				}
				catch( IOException e )
				{
					log.error( e.getMessage(), e );
				}
				return false;
			}
		});

		extendButton = UISupport.createToolbarButton(new ExtendReportAction( project )
		{
			@Override
			protected boolean generateReport()
			{
				try
				{
					// Expands the new template from the earlier reports. A global result is
					// appended to the manager's list for this project and pushed into the list
					// directly, while a project result is added to the project instead.
					ReportTemplateGenerator.expandReportTemplate( project.getModelItem(), project, ( ReportTemplate )reportConfig, oldReports );
					if( ScopeTypeConfig.GLOBAL.equals(reportConfig.getScope()) )
					{
						List<ReportTemplate> available = reportManager.getReportsListForProject( project );
						available.add(reportConfig);
						reportList.update(available);
					}
					else
						project.addReport( (ReportTemplate)reportConfig );
					reportList.select(reportConfig);
					if(ScopeTypeConfig.GLOBAL.equals(reportConfig.getScope()))
					{
						// Global templates are also written to disk: the save dialog starts from
						// the template's current path.
						File fileName = UISupport.getFileDialogs().saveAs( this,	// owner
								null,		// description 
								messages.get( "FileExtensionHelper.Jrxml.FileFilter.Jrxml" ),	// extension
								messages.get( "AvailableReportsPanel.Jrxml.FileFilter.Name" ),
								new File(reportConfig.getPath()));

						// The editor text is copied into the template before the cancel check, so
						// it is kept in memory even when no file is chosen; only a chosen file
						// triggers saveReport with the new absolute path.
						reportConfig.setData( reportEditor.getText() );						
						if( fileName != null)
						{
							try
							{
								reportConfig.setPath(fileName.getAbsolutePath());
								reportManager.saveReport(reportConfig);
							}
							catch( IOException e )
							{
								e.printStackTrace();
							}
						}
					}
					return true;
				}
				catch( IOException e )
				{
					e.printStackTrace();
				}
				return false;
			}

			@Override
			protected ReportTemplate getXmlTemplate()
			{
				// The extend action works on whatever template is selected in this panel.
				return selectedReport;
			}
		});

		saveButton = UISupport.createToolbarButton(new SaveReportTemplate( this ));

		deleteButton = UISupport.createToolbarButton( new DeleteReportTemplate()
		{
			@Override
			public void removeReport()
			{
				if( selectedReport != null )
					project.removeReport( selectedReport);
			}
		});

		renameButton = UISupport.createToolbarButton( new RenameTemplateAction( project )
		{
			@Override
			protected void setNewName()
			{
				if( selectedReport != null )
				{
					// The new name is checked against the project's reports first; on a clash an
					// error is shown and the template keeps its old name. updateUI repaints the
					// list so the new name appears.
					if( SoapUIJasperReportManager.getInstance().haveReportWithName( jtextField.getText(), project ) )
					{
						UISupport.showErrorMessage( "Duplicate report name, report will not be renamed" );
					}
					else
					{
						selectedReport.setName( jtextField.getText() );
						reportList.updateUI();
					}
				}
			}

			@Override
			protected void setOldName()
			{
				// Pre-fills the name field with the current name, or with a prompt text when
				// nothing is selected.
				if( selectedReport != null )
					jtextField.setText( selectedReport.getName() );
				else
					jtextField.setText( "Select report first" );
			}
		});

		cloneButton = UISupport.createToolbarButton( new CloneTemplate()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				if( selectedReport != null )
				{
					// Clones are always project-scoped and get ".copy" appended, so cloning a
					// global "Summary" gives a project template named "Summary.copy".
					ReportTemplate cloned = new ReportTemplate( selectedReport );
					cloned.setScope( ScopeTypeConfig.PROJECT );
					cloned.setName( cloned.getName() + ".copy" );
					project.addReport( cloned );
				}
			}
		});

		// init lists 
		this.scopeFilterCombo = new JComboBox<String>( scopeFilterItems );
		this.scopeFilterCombo.setPreferredSize( new Dimension( 21, 40 ) );
		scopeFilterCombo.addActionListener( new ActionListener()
		{

			@Override
			public void actionPerformed( ActionEvent arg0 )
			{
				// After the filter changes the list selection is cleared, because the previously
				// selected template may no longer be listed.
				reportList.setScopeFilter( (String)scopeFilterCombo.getSelectedItem() );
				reportList.select( null );
			}
		});

		this.typeFilterCombo = new JComboBox<String>( typeFilterItems );
		this.typeFilterCombo.setPreferredSize( new Dimension( 21, 40 ) );
		// Property changes on the type combo also run propertyChange, which for any name other
		// than "selected" only recomputes the action states.
		typeFilterCombo.addPropertyChangeListener( this );
		typeFilterCombo.addActionListener( new ActionListener()
		{

			@Override
			public void actionPerformed( ActionEvent e )
			{
				reportList.setTypeFilter( (String)typeFilterCombo.getSelectedItem() );
				reportList.select( null );
			}
		});

		// toolbar
		JXToolBar toolbar = UISupport.createToolbar();

		// left
		toolbar.add( addButton );
		toolbar.add( extendButton );
		toolbar.add( saveButton );
		toolbar.add( deleteButton );
		toolbar.add( renameButton );
		toolbar.add( cloneButton );
		// filters
		toolbar.addUnrelatedGap();
		toolbar.add( new JLabel( " Report type filter: " ) );
		toolbar.add( typeFilterCombo );
		toolbar.addUnrelatedGap();
		toolbar.add( new JLabel( " Report scope filter: " ) );
		toolbar.add( scopeFilterCombo );
		toolbar.addGlue();

		this.add( toolbar, BorderLayout.NORTH );

		// bottom
		reportList = new ReportListPanel( project, true, "ALL", "ALL" );
		reportEditor = new ReportEditor();
		// The panel listens to the editor, the list and itself. Only "selected" events change the
		// selection, and every other event just recomputes the action states.
		reportEditor.addPropertyChangeListener(this);
		reportList.addPropertyChangeListener(this); // register on child
		this.add( UISupport.createVerticalSplit( reportList, reportEditor ), BorderLayout.CENTER );

		((DefaultReportingContainer)project.getReporting()).addReportingListeners(this);
		// Because the panel listens to itself, the "selectedReport" event fired in propertyChange
		// re-enters that method, which then only refreshes the enabled actions.
		this.addPropertyChangeListener(this);
	}

	/**
	 * Saves the selected template according to the numeric value of its scope. With 1 the editor
	 * text is only copied into the template. With 2 the user is also asked for a file and the
	 * template is written there through the report manager. Any other value does nothing.
	 */
	private class SaveReportTemplate extends AbstractAction
	{
		private Component owner;
		@SuppressWarnings( "deprecation" )
		public SaveReportTemplate( Component owner )
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/save_all.gif" ) );
			putValue( SHORT_DESCRIPTION, "Save Report Template" );
			this.owner = owner;
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			if( selectedReport != null )
			{
				File fileName = null;
				switch( selectedReport.getScope().intValue() )
				{
				case 1 :
				{
					selectedReport.setData( reportEditor.getText() );
					break;
				}
				case 2 :
				{
					fileName = UISupport.getFileDialogs().saveAs( this,	// owner
							null,		// description 
							messages.get( "FileExtensionHelper.Jrxml.FileFilter.Jrxml" ),	// extension
							messages.get( "AvailableReportsPanel.Jrxml.FileFilter.Name" ),
							new File(selectedReport.getPath()));
					// Copying happens before the cancel check, so cancelling the dialog still
					// keeps the edits on the template in memory.
					selectedReport.setData( reportEditor.getText() );
					
					if( fileName != null)
					{
						try
						{
							selectedReport.setPath(fileName.getAbsolutePath());
							reportManager.saveReport(selectedReport);
						}
						catch( IOException e1 )
						{
							e1.printStackTrace();
						}
					}
					break;
				}
				default :
					break;
				}
			}
		}
	}

	/**
	 * Reverses the listener registrations made in buildComponents and releases the list panel.
	 */
	public void release()
	{
		((DefaultReportingContainer)project.getReporting()).removeReportingListener(this);
		reportList.removePropertyChangeListener(this);
		reportList.release();
		this.removePropertyChangeListener(this);
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		// When the list selection changes, a project-scoped template being left gets the editor's
		// current text copied into it before the editor shows the next one. Global templates are
		// not written back.
		if( "selected".equals(evt.getPropertyName()) )
		{
			ReportTemplate old = (ReportTemplate)evt.getOldValue();
			ReportTemplate _new = (ReportTemplate)evt.getNewValue();
			if( ( old != null ) && ( ScopeTypeConfig.PROJECT.equals(old.getScope()) ))
			{
				old.setData( reportEditor.getText() );
			}

			ReportTemplate _tmp = selectedReport;
			this.selectedReport = _new;
			// Republishes the change as "selectedReport" for the panel's own listeners.
			firePropertyChange("selectedReport",_tmp, selectedReport);
			if( selectedReport == null )
			reportEditor.clear();
		else
			reportEditor.setText( selectedReport );
		}

		// With no selection, extend, delete, rename and clone are disabled. With a selection,
		// extend and clone are enabled, and delete and rename are enabled only for templates that
		// are not global. The save action is never toggled here.
		if( selectedReport == null )
		{
			extendButton.getAction().setEnabled(false);
			deleteButton.getAction().setEnabled(false);
			renameButton.getAction().setEnabled(false);
			cloneButton.getAction().setEnabled(false);
		}
		else
		{
			extendButton.getAction().setEnabled(true);
			cloneButton.getAction().setEnabled(true);
			if(ScopeTypeConfig.GLOBAL.equals(selectedReport.getScope()))
			{
				deleteButton.getAction().setEnabled(false);
				renameButton.getAction().setEnabled(false);
			}
			else
			{
				deleteButton.getAction().setEnabled(true);
				renameButton.getAction().setEnabled(true);
			}
		}
	}

	/**
	 * Reloads the project's reports through the manager, refills the list and shows whatever the
	 * list has selected.
	 */
	public void reset()
	{
		reportManager.updateProjectReports(project);
		reportList.update(reportManager.getReportsListForProject(project));
		reportEditor.setText(reportList.getSelected());
	}

	@Override
	public void reportPropertyAdded(PropertiesTypeConfig property)
	{
	}

	@Override
	public void reportPropertyRemoved(PropertiesTypeConfig property)
	{
	}

	@Override
	public void reportPropertyUpdated(PropertiesTypeConfig property)
	{
	}

	@Override
	public void reportTemplateAdded(ReportTemplate reportTemplate)
	{
		// Reloads the list from the manager, selects the added template and loads it through
		// setTemplate, which chooses between its stored data and its file.
		reportManager.updateProjectReports(project);
		reportList.addAndRefresh(reportManager.getReportsListForProject(project));
		reportList.select(reportTemplate);
		selectedReport = reportList.getSelected();
		reportEditor.setTemplate(selectedReport);
	}

	@Override
	public void reportTemplateRemoved(ReportTemplate reportTemplate)
	{
		// After a removal the list is reloaded with nothing selected, so the field and the editor
		// are emptied to match.
		reportManager.updateProjectReports(project);
		reportList.addAndRefresh(reportManager.getReportsListForProject(project));
		reportList.select(null);
		selectedReport = null;
		reportEditor.clear();
	}

	@Override
	public void reportTemplateUpdated(ReportTemplate reportTemplate)
	{
	}

	@Override
	public void xmlTemplateAdded(XmlTemplatesTypeConfig xmlTemplate)
	{
	}

	@Override
	public void xmlTemplateRemoved(XmlTemplatesTypeConfig xmlTemplate)
	{		
	}

	@Override
	public void xmlTemplateUpdated(XmlTemplatesTypeConfig xmlTemplate)
	{		
	}

	public ReportTemplate getSelectedReport()
	{
		// Reads the list's current selection rather than the selectedReport field.
		return reportList.getSelected();
	}
}

/*
 * Shows a dialog for naming a new subreport and choosing its type, data source and template, then
 * hands off to the subclass's addSubreportToProject. Changing the type reloads the data sources
 * from the factory registry. Changing the data source refills the template list from the project's
 * subreports. A key listener flags duplicate names, and handleOk refuses to continue while one is
 * flagged.
 */
package com.eviware.soapui.impl.wsdl.panels.reports.actions;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.reporting.SubReportFactory;
import com.eviware.soapui.reporting.SubReportFactoryRegistry;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public abstract class AddSubreportTemplate extends AbstractAction
{

	protected JComboBox reportType;
	protected JComboBox reportDataSource;
	protected JComboBox reportTemplateList;
	protected JTextField name;
	private WsdlProjectPro project;
	private SoapUIJasperReportManager reportManager = SoapUIJasperReportManager.getInstance();
	/**
	 * Result of the last key-release duplicate check.
	 */
	private boolean nameInvalid = false;

	public AddSubreportTemplate( WsdlProjectPro project )
	{
		putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/add_to_test_case.png" ) );
		putValue( Action.SHORT_DESCRIPTION, "Add Subreport Template" );
		this.project = project;
	}

	public void actionPerformed( ActionEvent e )
	{
		SimpleDialog dialog = new ChooseReportName()
		{
			@Override
			protected boolean handleOk()
			{
				if( nameInvalid )
				{
					UISupport.showErrorMessage( "Invalid/Duplicate name for subreport. Subreport will not be created!" );
					return true;
				}
				addSubreportToProject();
				return true;
			}
		};
		dialog.setVisible( true );
	}

	/**
	 * Subclasses read name, reportType, reportDataSource and reportTemplateList, which
	 * buildContent sets before OK can be pressed.
	 */
	protected abstract void addSubreportToProject();

	private abstract class ChooseReportName extends SimpleDialog
	{

		public ChooseReportName()
		{
			super( "Add Subreport", "Adding Report Wizard", null, true );
		}

		protected Component buildContent()
		{
			name = new JTextField( 20 );
			name.addKeyListener( new KeyAdapter()
			{
				@Override
				public void keyReleased( final KeyEvent e )
				{
					final String n = name.getText();
					if( SoapUIJasperReportManager.getInstance().haveSubReportWithName( n.trim(), project ) )
					{
						nameInvalid = true;
						UISupport.showErrorMessage( "Duplicate subreport name" );
					}
					else
					{
						nameInvalid = false;
					}
				}
			} );

			reportType = new JComboBox( new ReportTypeConfig.Enum[] { ReportTypeConfig.PROJECT, ReportTypeConfig.TESTSUITE,
					ReportTypeConfig.TESTCASE, ReportTypeConfig.LOADUITEST, ReportTypeConfig.COMMON } );
			// Selecting the first type before loadDataSources gives it a type to look up factories
			// for.
			reportType.setSelectedIndex( 0 );
			reportDataSource = new JComboBox();
			loadDataSources();
			reportTemplateList = new JComboBox();
			// Reloading the data sources clears and refills that combo box. This can fire its own
			// listener below and refresh the template list.
			reportType.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					loadDataSources();
				}
			} );
			reportDataSource.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					refreshTemplateList();
				}

				private void refreshTemplateList()
				{
					reportTemplateList.removeAllItems();
					// Lists every subreport of the project, whatever type or data source is
					// chosen. "Empty Template" is appended only for the <custom> data source.
					List<ReportTemplate> list = reportManager.getSubReportsListForProject( project );
					for( ReportTemplate template : list )
					{
						reportTemplateList.addItem( template.getName() );
					}
					if( reportDataSource.getSelectedItem() != null
							&& reportDataSource.getSelectedItem().toString().equals( "<custom>" ) )
					{
						reportTemplateList.addItem( "Empty Template" );
					}
				}
			} );

			SimpleForm form = new SimpleForm();
			form.addSpace( 5 );
			form.append( "Name", name );
			form.append( "Subreport Type", reportType );
			form.append( "Subreport DataSource:", reportDataSource );
			form.append( "Subreport Template", reportTemplateList );
			form.addSpace( 5 );
			return form.getPanel();
		}

		private void loadDataSources()
		{
			reportDataSource.removeAllItems();
			SubReportFactory[] factories = SubReportFactoryRegistry.getFactories( ( ReportTypeConfig.Enum )reportType.getSelectedItem() );
			for( SubReportFactory factory : factories )
			{
				reportDataSource.addItem( factory.getName() );
			}
			// Always appended last, so the list has at least one entry even when no factory exists
			// for the type. Factories are listed by name here.
			reportDataSource.addItem( "<custom>" );
		}
	}
}

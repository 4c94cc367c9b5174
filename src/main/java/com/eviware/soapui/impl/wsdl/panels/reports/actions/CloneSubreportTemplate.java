/*
 * Offers to clone the subreport template that the subclass reports as selected. The dialog
 * preloads the template's type and data source and adds a blank name field. OK hands off to
 * addSubreportToProject, which reads the protected fields. With no selection, the dialog shows
 * only a message.
 */
package com.eviware.soapui.impl.wsdl.panels.reports.actions;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.reporting.SubReportFactory;
import com.eviware.soapui.reporting.SubReportFactoryRegistry;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public abstract class CloneSubreportTemplate extends AbstractAction
{

	protected JComboBox reportType;
	protected JComboBox reportDataSource;
	protected JTextField name;

	public CloneSubreportTemplate()
	{
		putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/clone.png" ) );
		putValue( Action.SHORT_DESCRIPTION, "Clone Subreport Template" );
		// Starts disabled, so its owner must enable it.
		setEnabled( false );
	}

	public void actionPerformed( ActionEvent e )
	{
		SimpleDialog dialog = new ChooseReportName()
		{
			@Override
			protected boolean handleOk()
			{
				// Called on OK even when the dialog only showed the select-first message; the
				// fields then hold whatever they held before.
				addSubreportToProject();
				return true;
			}
		};
		dialog.setVisible( true );
	}

	protected abstract void addSubreportToProject();

	public abstract ReportTemplate getSelected();

	private abstract class ChooseReportName extends SimpleDialog
	{
		public ChooseReportName()
		{
			super( "Add Subreport", "Adding Report Wizard", null, true );
		}

		protected Component buildContent()
		{
			SimpleForm form = new SimpleForm();
			ReportTemplate sr = getSelected();
			if( sr == null )
			{
				form.addSpace( 5 );
				form.append( new JLabel( "Need to select subreport template first" ) );
				form.addSpace( 5 );
				return form.getPanel();
			}
			name = new JTextField( 20 );

			// COMMON is not offered, so for a COMMON template setSelectedItem finds no match and
			// PROJECT stays selected.
			reportType = new JComboBox( new ReportTypeConfig.Enum[] { ReportTypeConfig.PROJECT, ReportTypeConfig.TESTSUITE,
					ReportTypeConfig.TESTCASE, ReportTypeConfig.LOADUITEST } );
			reportType.setSelectedItem( sr.getReportType() );
			reportDataSource = new JComboBox();
			loadDataSources();
			// Items are factory ids, so the stored data source is preselected only if it equals
			// one of them; otherwise the first id stays.
			reportDataSource.setSelectedItem( sr.getDataSource() );

			form.addSpace( 5 );
			form.append( "Name", name );
			form.append( "Subreport Type", reportType );
			form.append( "Subreport DataSource:", reportDataSource );
			form.addSpace( 5 );
			return form.getPanel();
		}

		private void loadDataSources()
		{
			reportDataSource.removeAllItems();
			SubReportFactory[] factories = SubReportFactoryRegistry.getFactories( ( ReportTypeConfig.Enum )reportType.getSelectedItem() );
			for( SubReportFactory factory : factories )
			{
				reportDataSource.addItem( factory.getId() );
			}
		}
	}
}

/*
 * Builds a new main report template in two dialogs. The name dialog takes a name and a report
 * type, then collects matching subreports from the report manager. A second, annotation-built
 * chooser lets the user pick subreports, optionally as project-level copies. apply attaches the
 * picks to reportConfig, and the subclass's generateReport then acts on the finished template.
 */
package com.eviware.soapui.impl.wsdl.panels.reports.actions;

import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.form.support.XFormMultiSelectList;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public abstract class AddReportTemplate extends AbstractAction
{

	private SoapUIJasperReportManager reportManager = SoapUIJasperReportManager.getInstance();
	/**
	 * Rebuilt on each OK. Index i matches row i of the chooser list, which apply relies on when it
	 * maps selected indexes back.
	 */
	private List<ReportTemplate> subReports;
	protected ReportTemplate reportConfig;
	private XFormDialog dialog;
	private WsdlProjectPro project;

	public AddReportTemplate( WsdlProjectPro project )
	{
		putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/add_to_test_case.png" ) );
		putValue( Action.SHORT_DESCRIPTION, "Add Report Template" );
		subReports = new ArrayList<ReportTemplate>();
		this.project = project;
	}

	public void actionPerformed( ActionEvent e )
	{
		SimpleDialog nameDialog = new ChooseReportName()
		{

			@SuppressWarnings( "unchecked" )
			@Override
			protected boolean handleOk()
			{
				// invalidName reflects the check made on the last key release, so a duplicate
				// typed last is rejected here.
				if( invalidName )
				{
					UISupport.showErrorMessage( "Invalid/Duplicate name for report. Report will not be created!" );
					return true;
				}
				if( name.getText() == null || name.getText().trim().length() == 0 )
				{
					UISupport.showErrorMessage( "Invalid report name. Report will not be created!" );
					return true;
				}
				reportConfig = new ReportTemplate();
				reportConfig.setName( name.getText() );
				reportConfig
						.setReportType( ( com.eviware.soapui.config.ReportTypeConfig.Enum )reportType.getSelectedItem() );
				reportConfig.setReportLevel( ReportLevelTypesConfig.MAINREPORT );
				reportConfig.setScope( ScopeTypeConfig.PROJECT );

				// Cleared first so a repeated OK does not keep candidates from an earlier run.
				subReports.clear();
				List<ReportTemplate> subreports = reportManager.getSubReportsListForProject( project );
				for( ReportTemplate report : subreports )
				{
					// Keeps subreports with a known data source whose type equals the chosen type
					// or is COMMON. With TESTCASE chosen, a COMMON subreport is kept, a TESTSUITE
					// one is dropped, and one whose data source is "UNKNOWN" is dropped.
					if( report.getDataSource() != null && !report.getDataSource().equals( "UNKNOWN" )
							&& ( report.getReportType().equals( reportConfig.getReportType() ) || report.getReportType()
									.equals( ReportTypeConfig.COMMON ) ) )
					{
						subReports.add( report );
					}
				}

				String[] reps = new String[subReports.size()];

				for( int c = 0; c < subReports.size(); c++ )
				{
					// Each label reads "name ( dataSource )", built in the same order as
					// subReports.
					reps[c] = subReports.get( c ).getName() + " ( " + subReports.get( c ).getDataSource() + " )";
				}

				dialog = ADialogBuilder.buildDialog( SubreportChooserForm.class );
				dialog.setOptions( SubreportChooserForm.SUBREPORTS, reps );
				// apply runs only when the chooser is confirmed. generateReport depends separately
				// on the chooser's return value being 1.
				if( dialog.show() )
				{
					apply();
				}
				if( dialog.getReturnValue() == 1 )
				{
					generateReport();
				}
				return true;
			}

		};
		nameDialog.setVisible( true );
	}

	private abstract class ChooseReportName extends SimpleDialog
	{
		protected JTextField name;
		protected JComboBox reportType;
		protected boolean invalidName = false;

		public ChooseReportName()
		{
			super( "Add Report", "Specify Name and Report Type", null, true );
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
					// Checks the trimmed text against the project's reports after every key
					// release and shows an error on each duplicate.
					if( SoapUIJasperReportManager.getInstance().haveReportWithName( n.trim(), project ) )
					{
						invalidName = true;
						UISupport.showErrorMessage( "Duplicate report name" );
					}
					else
					{
						invalidName = false;
					}
				}
			} );

			reportType = new JComboBox( new ReportTypeConfig.Enum[] { ReportTypeConfig.PROJECT, ReportTypeConfig.TESTSUITE,
					ReportTypeConfig.TESTCASE, ReportTypeConfig.LOADUITEST, ReportTypeConfig.COMMON } );
			SimpleForm form = new SimpleForm();
			form.addSpace( 5 );
			form.append( "Name", name );
			form.append( "Report Type", reportType );
			form.addSpace( 5 );
			return form.getPanel();
		}
	}

	/**
	 * ADialogBuilder builds the chooser from these annotations. The constant values are the keys
	 * apply uses to read the fields back.
	 */
	@AForm( name = "Choose subreports", description = "Choose SubReports to include in Report", icon = "/applications-system.png", helpUrl = "/readyapi/reporting/start" )
	public interface SubreportChooserForm
	{
		@AField( name = "SubReports", description = "SubReports to add to Report", type = AField.AFieldType.MULTILIST )
		public static final String SUBREPORTS = "SubReports";
		@AField( name = "Create Project-level SubReports", description = "(check to create chosen SubReports at Project Level)", type = AField.AFieldType.BOOLEAN )
		public static final String CREATESUBREPORTS = "Create Project-level SubReports";
	}

	public ReportTemplate getReportConfig()
	{
		return reportConfig;
	}

	public void setReportConfig( ReportTemplate reportConfig )
	{
		this.reportConfig = reportConfig;
	}

	/**
	 * Called after the chooser, with reportConfig filled in and its subreports added.
	 */
	abstract protected boolean generateReport();

	/**
	 * With nothing selected, asks for confirmation. If the user declines, it shows the chooser
	 * again and recurses until they confirm, cancel or pick something.
	 */
	@SuppressWarnings( "unchecked" )
	public void apply()
	{
		boolean localSubreports = dialog.getBooleanValue( SubreportChooserForm.CREATESUBREPORTS );
		int[] selected = ( ( XFormMultiSelectList )dialog.getFormField( SubreportChooserForm.SUBREPORTS ) )
				.getSelectedIndexes();

		if( selected.length == 0 )
		{
			if( !UISupport.confirm( "No subreports choosed, ok?", "Subreport Chooser Warning" ) )
			{
				if( dialog.show() )
				{
					apply();
				}
			}
		}
		else
		{
			for( int sel : selected )
			{
				if( localSubreports )
				{
					// Copies the chosen subreport and suffixes the project name: "Totals" in
					// project "Shop" becomes "Totals-Shop". The copy is registered on reportConfig
					// by that name, made a project-scope subreport, added to the project, and the
					// manager is refreshed once per copy.
					ReportTemplate localReport = new ReportTemplate( subReports.get( sel ) );
					localReport.setName( localReport.getName().concat( "-" + project.getName() ) );
					reportConfig.addSubreports( localReport.getName() );
					localReport.setReportLevel( ReportLevelTypesConfig.SUBREPORT );
					localReport.setScope( ScopeTypeConfig.PROJECT );

					project.addReport( localReport );
					reportManager.updateProjectReports( project );
				}
				else
				{
					// Without the checkbox, the existing subreport is only referenced by name and
					// nothing is added to the project.
					ReportTemplate global = subReports.get( sel );
					reportConfig.addSubreports( global.getName() );
				}
			}
		}
	}

}

/*
 * Offers a "Data Export" report for any model item report that has at least one exportable
 * sub-report with data, and writes the chosen sub-reports as XML or CSV files. In the interactive
 * path, getConfigurationComponent builds the form and lists the sub-reports, and
 * generate(Settings) then reads the selections back from that same form. The format-list path
 * exports every exportable sub-report without a form. Both paths pick an Exporter from a static
 * map keyed by the format names the form offers.
 */
package com.eviware.soapui.reporting.engine.export;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.ReportEngine;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringList;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.impl.swing.SwingXFormImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class ExportReportEngine implements ReportEngine
{

	@Override
	public Collection<? extends GeneratableReport> getGeneratableReports( ModelItemReport itemReport )
	{
		// Returns as soon as one sub-report has data, and returns null rather than an empty
		// collection when none has.
		for( ExportableSubReport report : itemReport.getSubReportsByType( ExportableSubReport.class ) )
		{
			if( report.hasExportableData() )
				return Arrays.asList( new GeneratableExportReport( itemReport ) );
		}
		return null;
	}

	private class GeneratableExportReport implements GeneratableReport
	{
		public SwingXFormImpl dialog;
		private ModelItemReport modelItemReport;
		/**
		 * Rebuilt on each configuration call so that the option list matches the sub-reports that
		 * currently have data.
		 */
		private List<ExportSubReportWrapper> wrappers;

		public GeneratableExportReport( ModelItemReport itemReport )
		{
			this.modelItemReport = itemReport;
		}

		public String generate( Settings settings ) throws Exception
		{
			// Without an earlier getConfigurationComponent call there is no form to read, so
			// nothing is exported and null is returned.
			if( dialog == null )
				return null;

			Object[] values = null;
			XFormOptionsField formField = ( XFormOptionsField )dialog.getFormField( Form.SUBREPORTS );
			// The selected options are the wrapper objects passed to setOptions, which is why each
			// one is cast back below.
			values = formField.getSelectedOptions();

			if( values.length == 0 )
			{
				UISupport.showErrorMessage( "No data selected for export" );
				return null;
			}

			Exporter exporter = getExporter( dialog.getComponentValue( Form.FORMAT ) );
			String path = dialog.getComponentValue( Form.FOLDER );
			if( StringUtils.isNullOrEmpty( path ) )
				path = new File( "" ).getAbsolutePath();
			// The boolean field comes back as text and is parsed here; any value other than "true"
			// (ignoring case) means no header row.
			boolean includeHeaders = Boolean.valueOf( dialog.getComponentValue( Form.HEADER ) );

			for( Object value : values )
			{
				ExportSubReportWrapper wrapper = ( ExportSubReportWrapper )value;
				exporter.export( wrapper.getSubReport(), path, includeHeaders );
			}
			return path;
		}

		@Override
		public String toString()
		{
			return getName();
		}

		@Override
		public void release()
		{
			this.modelItemReport = null;
			this.dialog = null;
			if( this.wrappers != null )
				this.wrappers.clear();
		}

		@Override
		public String[] generate( Settings settings, String[] formats, String path ) throws Exception
		{
			StringList result = new StringList();
			// Format keys missing from the exporters map are skipped. For each known key, every
			// exportable sub-report is exported with headers, including those without data, and
			// each written path is collected.
			for( String key : formats )
			{
				Exporter exporter = exporters.get( key );
				if( exporter != null )
				{
					for( ExportableSubReport subReport : modelItemReport
							.getSubReportsByType( ExportableSubReport.class ) )
					{
						String file = exporter.export( subReport, path, true );
						result.add( file );
					}
				}
			}
			return result.toStringArray();
		}

		@Override
		public String getName()
		{
			return "Data Export";
		}

		@Override
		public JComponent getConfigurationComponent( Settings settings )
		{
			if( dialog == null )
			{
				// The form is built once from the annotated Form interface and reused on later
				// calls.
				dialog = ( SwingXFormImpl )ADialogBuilder.buildDialog( Form.class ).getForms()[0];
				dialog.getFormField( Form.FOLDER ).setRequired( true, "Missing output folder" );
				dialog.getFormField( Form.SUBREPORTS ).setRequired( true, "Select DataSets to Export" );
			}

			wrappers = new ArrayList<ExportSubReportWrapper>();
			for( ExportableSubReport subReport : modelItemReport.getSubReportsByType( ExportableSubReport.class ) )
			{
				if( subReport.hasExportableData() )
					wrappers.add( new ExportSubReportWrapper( subReport ) );
			}

			dialog.setOptions( Form.SUBREPORTS, wrappers.toArray() );

			JLabel learnMoreLabel = UISupport.createLabelLink( "/readyapi/reporting/export/start",
					String.format( messages.get( "GeneratableReport.Form.LearnAbout" ), getName() ) );
			return UISupport.createPanelWithLearnAboutLink( dialog.getPanel(), learnMoreLabel );
		}

	}

	/**
	 * Holds a sub-report as a list option so that the form shows its report name; toString casts
	 * to SubReport, so every listed sub-report must also be a SubReport.
	 */
	private static class ExportSubReportWrapper
	{
		private final ExportableSubReport subReport;

		public ExportSubReportWrapper( ExportableSubReport ex )
		{
			this.subReport = ex;
		}

		public ExportableSubReport getSubReport()
		{
			return subReport;
		}

		@Override
		public String toString()
		{
			return ( ( SubReport )subReport ).getNameInReport();
		}
	}

	/**
	 * Keys must match the values offered by the Format field ("XML" and "CSV") for getExporter to
	 * find an exporter; any other key yields null.
	 */
	private static Map<String, Exporter> exporters;

	private static final MessageSupport messages = MessageSupport.getMessages( GeneratableReport.class );
	static
	{
		exporters = new HashMap<String, Exporter>();
		exporters.put( "XML", new XmlExporter() );
		exporters.put( "CSV", new CsvExporter() );
	}

	public Exporter getExporter( String format )
	{
		return exporters.get( format );
	}

	/**
	 * ADialogBuilder builds the export form from these annotated constants, and each constant's
	 * value is also the name used to set and read that field.
	 */
	@AForm( description = "Set Export Configuration", name = "Export" )
	private interface Form
	{
		@AField( name = "Data sets", description = "Data sets to export", type = AField.AFieldType.MULTILIST )
		public final static String SUBREPORTS = "Data sets";

		@AField( name = "Format", description = "Export Format", type = AField.AFieldType.ENUMERATION, values = { "XML", "CSV" } )
		public final static String FORMAT = "Format";

		@AField( name = "Headers", description = "Generate Header Row", type = AField.AFieldType.BOOLEAN )
		public final static String HEADER = "Headers";

		@AField( name = "Folder", description = "Export Folder", type = AField.AFieldType.FOLDER )
		public final static String FOLDER = "Folder";

	}
}

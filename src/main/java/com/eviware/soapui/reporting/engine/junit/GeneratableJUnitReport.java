package com.eviware.soapui.reporting.engine.junit;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.report.JUnitReport;
import com.eviware.soapui.report.JUnitReportCollector;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.x.form.XForm;
import com.eviware.x.impl.swing.SwingXFormImpl;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.FileOutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * The JUnit-style XML report of the last run: a TEST-[suite].xml file per test suite that the collector gathered,
 * written to the folder set in its configuration.
 */
public class GeneratableJUnitReport implements GeneratableReport
{
	private static final String folderSettingKey = GeneratableJUnitReport.class.getSimpleName() + "@Folder";

	private JUnitReportCollector collector;
	private SwingXFormImpl configForm;

	public GeneratableJUnitReport( JUnitReportCollector collector )
	{
		this.collector = collector;
	}

	public String getName()
	{
		return "JUnit-Style XML Report";
	}

	public JComponent getConfigurationComponent( Settings settings )
	{
		if( configForm == null )
		{
			configForm = new SwingXFormImpl( "Config", 0 );
			configForm.addTextField( "Folder", "Where to create report", XForm.FieldType.FOLDER );
		}

		configForm.setComponentValue( "Folder", settings.getString( folderSettingKey, "" ) );
		return configForm.getPanel();
	}

	public String generate( Settings settings ) throws Exception
	{
		if( configForm != null )
			settings.setString( folderSettingKey, configForm.getComponentValue( "Folder" ) );

		String folder = settings.getString( folderSettingKey, "" );
		String[] files = generate( settings, new String[] { "XML" }, StringUtils.isNullOrEmpty( folder ) ? "." : folder );
		return files.length == 0 ? null : new File( files[0] ).getParent();
	}

	public String[] generate( Settings settings, String[] formats, String path ) throws Exception
	{
		File folder = new File( path );
		if( !folder.mkdirs() && !folder.isDirectory() )
			throw new IOException( "Cannot write to output folder: " + folder.getAbsolutePath() );

		List<String> result = new ArrayList<String>();
		for( JUnitReport report : collector.getReports().values() )
		{
			File file = new File( folder, "TEST-" + StringUtils.createFileName2( report.getTestSuiteName(), '_' ) + ".xml" );
			Writer writer = new OutputStreamWriter( new FileOutputStream( file ), StandardCharsets.UTF_8 );
			try
			{
				writer.write( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<testsuite name=\""
						+ com.eviware.soapui.support.xml.XmlUtils.entitize( report.getTestSuiteName() ) + "\" tests=\""
						+ report.getTests() + "\" failures=\"" + report.getFailures() + "\" time=\"" + report.getTime()
						/ 1000.0 + "\"/>\n" );
			}
			finally
			{
				writer.close();
			}
			result.add( file.getAbsolutePath() );
		}
		return result.toArray( new String[result.size()] );
	}

	public void release()
	{
		collector = null;
		configForm = null;
	}
}

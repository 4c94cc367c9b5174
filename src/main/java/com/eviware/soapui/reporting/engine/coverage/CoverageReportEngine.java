/*
 * Offers an HTML coverage report for a model item whose project coverage has been recorded, and
 * builds that report on request. getGeneratableReports checks the coverage registry by the item's
 * name. createReport settles on an output folder, asking the user for one when none is given.
 * createReportDocument then looks the coverage up again under the same name, has
 * CoverageReportBuilder write the report into that folder and opens the result.
 */
package com.eviware.soapui.reporting.engine.coverage;

import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.report.CoverageReportBuilder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.ReportEngine;
import com.eviware.soapui.reporting.reports.coverage.ProjectCoverageRegistry;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.transform.TransformerException;

public class CoverageReportEngine implements ReportEngine
{

	@Override
	public Collection<? extends GeneratableReport> getGeneratableReports( ModelItemReport report )
	{
		// The list stays empty rather than null when the item has no initialized coverage, so no
		// coverage report is offered.
		List list = new ArrayList();
		// Coverage is keyed by the model item's name, and createReportDocument uses the same name
		// when the report is generated.
		ProjectCoverage projectCoverage = ProjectCoverageRegistry.getProjectCoverage( report.getModelItem().getName() );
		if( projectCoverage != null && projectCoverage.isInitialized() )
		{
			list.add( new GeneratableCoverageReport( report.getModelItem() ) );
		}
		return list;
	}

	public static String createReport( String outFolder, ModelItem modelItem ) throws Exception
	{
		// A null or empty folder opens a directory dialog that starts at the working directory;
		// cancelling it returns null and nothing is written.
		if( StringUtils.isNullOrEmpty( outFolder ) )
		{
			File folder = UISupport.getFileDialogs().saveAsDirectory( null, "Coverage Report Output Directory",
					new File( "." ) );
			if( folder == null )
				return null;

			outFolder = folder.getAbsolutePath();
		}

		if( StringUtils.isNullOrEmpty( outFolder ) )
			outFolder = ".";

		return createReportDocument( outFolder, modelItem );
	}

	protected static String createReportDocument( String outFolder, ModelItem modelItem ) throws IOException,
			TransformerException
	{
		File outFile = new File( outFolder );
		ProjectCoverage projectCoverage = ProjectCoverageRegistry.getProjectCoverage( modelItem.getName() );
		CoverageReportBuilder builder = new CoverageReportBuilder( projectCoverage, outFile );
		File output = builder.generateReport();
		// The generated file is opened for viewing before its absolute path is returned to the
		// caller.
		SoapUITools.openURL( output.getAbsolutePath() );
		return output.getAbsolutePath();
	}

}

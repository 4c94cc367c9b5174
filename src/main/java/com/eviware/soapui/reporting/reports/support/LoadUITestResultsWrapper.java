/*
 * Builds an ordered list of report metric rows from load test results and exposes it as a bean
 * data source with row name "metric". The constructor optionally adds a blank header row, then
 * calls the overridable addMetrics, and creates the data source over that same list only
 * afterwards. Subclasses extend addMetrics and add rows through the protected addMetric overloads.
 * The base rows are twelve values in the test-results category, then two failure ratios in the
 * test-metrics category.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.common.ReportMetric;
import com.eviware.soapui.reporting.reports.common.StaticIconMetricProvider;
import com.eviware.soapui.reporting.reports.common.StaticMetricProvider;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestResultsData;
import com.eviware.soapui.support.MessageSupport;

import java.util.ArrayList;
import java.util.List;

public class LoadUITestResultsWrapper
{
	private final static MessageSupport messages = MessageSupport.getMessages( LoadUITestResultsWrapper.class );
	private static final String testResultsCategory = messages.get( "LoadUITestResultsWrapper.Category.TestResults" );
	private static final String testMetricsCategory = messages.get( "LoadUITestResultsWrapper.Category.TestMetrics" );

	private static final String iconPath = "delay_step.png";

	private final LoadUITestResultsData testResultsData;
	/**
	 * Every addMetric call appends here, so the order of calls is the order of rows in the report.
	 */
	private final List<ReportMetric> metrics = new ArrayList<ReportMetric>();
	protected static final String EMPTY_ICON = "";

	private ExportableJRBeanCollectionDataSource testResults;

	public LoadUITestResultsWrapper( LoadUITestResultsData testResults, boolean addHeader, String name )
	{
		testResultsData = testResults;
		// The header row has an empty category, label, value and icon.
		if( addHeader )
			addMetric( "", "", "", "" );

		// Called from the constructor, so an override runs before any subclass constructor body or
		// subclass instance field initialisers.
		addMetrics();
		this.testResults = new ExportableJRBeanCollectionDataSource( metrics, ReportMetric.class, name, "metric" );

	}

	public LoadUITestResultsData getTestResultsData()
	{
		return testResultsData;
	}

	/**
	 * Parses both strings as doubles, divides y by x, scales by 100 and truncates to int, e.g. x
	 * "8" and y "3" give 37.5, returned as "37%". When x is zero, y is never parsed and the result
	 * is "0%". Null or non-numeric text makes Double.valueOf throw.
	 */
	private String toPercentage( String x, String y )
	{
		double total = 0.0;
		double part = 0.0;

		double _x = Double.valueOf( x );

		if( _x != 0.0 )
			part = Double.valueOf( y ) / _x;

		total = 100 * part;
		return String.valueOf( Double.valueOf( total ).intValue() ) + "%";
	}

	private String requestFailureRatio( LoadUITestResultsData data )
	{
		// Failed target executions as a share of all target executions.
		return toPercentage( data.getTargetNumber(), data.getFailedTargetNumber() );
	}

	private String assertionFailureRatio( LoadUITestResultsData data )
	{
		// Failed assertions as a share of all assertions.
		return toPercentage( data.getAssertionsNumber(), data.getFailedAssertionsNumber() );
	}

	/**
	 * Adds a row with an empty icon path.
	 */
	protected void addMetric( String category, String label, String value )
	{
		addMetric( category, label, value, "" );
	}

	protected void addMetric( String category, String label, String value, String iconPath )
	{
		metrics.add( new ReportMetric( category, new StaticMetricProvider( label, value, iconPath ) ) );
	}

	/**
	 * Uses the icon-carrying provider, which adds a separate value icon beside the label icon, as
	 * the scenario subclass does for the load profile.
	 */
	protected void addMetric( String category, String label, String value, String iconPath, String valueIcon )
	{
		metrics.add( new ReportMetric( category, new StaticIconMetricProvider( label, value, iconPath, valueIcon ) ) );
	}

	protected void addMetrics()
	{

		// The duration, start and end rows use the delay-step icon, and the later count rows use
		// EMPTY_ICON.
		addMetric( testResultsCategory, messages.get( "LoadUITestResultsWrapper.Metric.Duration" ),
				testResultsData.getDuration(), iconPath );
		addMetric( testResultsCategory, messages.get( "LoadUITestResultsWrapper.Metric.StartTime" ),
				testResultsData.getStartTime(), iconPath );
		addMetric( testResultsCategory, messages.get( "LoadUITestResultsWrapper.Metric.EndTime" ),
				testResultsData.getEndTime(), iconPath );
		addMetric( testResultsCategory,
				messages.get( "LoadUITestResultsWrapper.Metric.TargetExecutionsTotalNumber" ),
				testResultsData.getTargetNumber(), EMPTY_ICON );
		addMetric( testResultsCategory, messages.get( "LoadUITestResultsWrapper.Metric.FailedRequestsTotalNumber" ),
				testResultsData.getFailedTargetNumber(), EMPTY_ICON );
		addMetric( testResultsCategory, messages.get( "LoadUITestResultsWrapper.Metric.AssertionsTotalNumber" ),
				testResultsData.getAssertionsNumber(), EMPTY_ICON );
		addMetric( testResultsCategory, messages.get( "LoadUITestResultsWrapper.Metric.FailedAssertionsTotalNumber" ),
				testResultsData.getFailedAssertionsNumber(), EMPTY_ICON );
		addMetric( testResultsCategory,
				messages.get( "LoadUITestResultsWrapper.Metric.MaxRunningVUsDuringTest" ),
				testResultsData.getMaxRunningVUs(), EMPTY_ICON );
		addMetric( testResultsCategory, messages.get( "LoadUITestResultsWrapper.Metric.RequestTimeMax" ),
				testResultsData.getMaxRequestTime(), EMPTY_ICON );
		addMetric( testResultsCategory, messages.get( "LoadUITestResultsWrapper.Metric.RequestTimeAvg" ),
				testResultsData.getAvgRequestTime(), EMPTY_ICON );
		addMetric( testResultsCategory, messages.get( "LoadUITestResultsWrapper.Metric.RequestTimeMin" ),
				testResultsData.getMinRequestTime(), EMPTY_ICON );
		addMetric( testResultsCategory, messages.get( "LoadUITestResultsWrapper.Metric.ExecutionStatus" ),
				testResultsData.getExecutionStatus(), EMPTY_ICON );
		// Both ratios are derived from the same count strings shown above, so those counts must be
		// numeric text for these rows to be built.
		addMetric( testMetricsCategory, messages.get( "LoadUITestResultsWrapper.Metric.RequestFailureRatio" ),
				requestFailureRatio( testResultsData ), EMPTY_ICON );
		addMetric( testMetricsCategory, messages.get( "LoadUITestResultsWrapper.Metric.AssertionFailureRatio" ),
				assertionFailureRatio( testResultsData ), EMPTY_ICON );
	}

	public ExportableJRBeanCollectionDataSource getTestResults()
	{
		return testResults;
	}

}

/*
 * Extends the load test metric table with two scenario-only overview rows, the load profile with
 * its icon and the number of targets. These rows come before the base class's rows.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.loadui.model.LoadUIScenarioTestResultsData;
import com.eviware.soapui.support.MessageSupport;

public class LoadUIScenarioTestResultsWrapper extends LoadUITestResultsWrapper
{
	private final static MessageSupport messages = MessageSupport
			.getMessages( LoadUIScenarioTestResultsWrapper.class );

	private static final String overviewCategory = messages.get( "LoadUIScenarioTestResultsWrapper.Category.Overview" );

	public LoadUIScenarioTestResultsWrapper( LoadUIScenarioTestResultsData testResultsData, boolean addHeader,
			String name )
	{
		super( testResultsData, addHeader, name );
	}

	/**
	 * Runs from the base constructor, so it may use only the test results data and static state.
	 * The cast holds because this constructor accepts only scenario data.
	 */
	@Override
	protected void addMetrics()
	{
		LoadUIScenarioTestResultsData data = ( LoadUIScenarioTestResultsData )getTestResultsData();
		addMetric( overviewCategory, messages.get( "LoadUIScenarioTestResultsWrapper.Metric.LoadProfile" ),
				data.getProfile(), "", data.getProfileIconPath() );
		addMetric( overviewCategory, messages.get( "LoadUIScenarioTestResultsWrapper.Metric.TargetsNumber" ),
				data.getTargetsNumber() );

		// The base rows are added last, so the two overview rows follow the optional header and
		// precede them.
		super.addMetrics();
	}
}

/*
 * Gathers one scenario's results into four report data sources, each built by its own wrapper
 * class from the scenario data. They are a metric table, the load targets, and the top and bottom
 * notable test cases. The scenario name and a caller-supplied scenario count are kept alongside
 * them. Everything is built once in the constructor, and the getters only return what was stored.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.loadui.model.LoadUIScenarioResultsData;

public class LoadUIScenarioResultsWrapper
{
	/**
	 * Stored exactly as passed in, not counted from the scenario data.
	 */
	private int scenariosCount;

	private String scenarioName;
	private ExportableJRBeanCollectionDataSource testResults;
	private ExportableJRBeanCollectionDataSource loadTargets;
	private ExportableJRBeanCollectionDataSource topTestCases;
	private ExportableJRBeanCollectionDataSource bottomTestCases;

	public LoadUIScenarioResultsWrapper( int scenariosCount, LoadUIScenarioResultsData scenarioResults, String name )
	{
		this.scenariosCount = scenariosCount;

		scenarioName = scenarioResults.getScenarioName();
		// The metric table always starts with the blank header row because addHeader is true, and
		// it takes the caller's name as its data name.
		testResults = new LoadUIScenarioTestResultsWrapper( scenarioResults.getScenarioTestResults(), true, name ).getTestResults();
		loadTargets = new LoadUILoadTargetsWrapper( scenarioResults.getLoadTargets() ).getLoadTargets();
		// Top and bottom notable lists get different fixed data names so the report can tell the
		// two sources apart.
		topTestCases = new LoadUIExecutionNotablesWrapper( scenarioResults.getTopTestCases(), "LoadUIScenarioTopTestCases" )
				.getExecutionNotables();
		bottomTestCases = new LoadUIExecutionNotablesWrapper( scenarioResults.getBottomTestCases(),
				"LoadUIScenarioBottomTestCases" ).getExecutionNotables();
	}

	public int getScenariosCount()
	{
		return scenariosCount;
	}

	public String getScenarioName()
	{
		return scenarioName;
	}

	public ExportableJRBeanCollectionDataSource getTestResults()
	{
		return testResults;
	}

	public ExportableJRBeanCollectionDataSource getLoadTargets()
	{
		return loadTargets;
	}

	public ExportableJRBeanCollectionDataSource getTopTestCases()
	{
		return topTestCases;
	}

	public ExportableJRBeanCollectionDataSource getBottomTestCases()
	{
		return bottomTestCases;
	}
}

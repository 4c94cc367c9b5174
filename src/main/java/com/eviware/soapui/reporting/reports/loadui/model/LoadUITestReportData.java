/*
 * Collects everything one load test report shows into a single mutable bean: project and test
 * names, scenario and agent counts, load settings, overall results, per-scenario summaries and
 * results, notable test cases, test step tables, history tables, an overview chart and the names
 * of compared runs. Each setter stores its argument as is and each getter hands back that same
 * object, with no copying or validation, so fields can be filled in any order and nothing is
 * computed from them here.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

import com.eviware.soapui.reporting.reports.common.ChartData;

import java.util.List;

public class LoadUITestReportData {

	private String projectName;
	
	private String loadTestName;
	private String loadTestDescription;
	
	/**
	 * The three counts are primitive ints and read 0 until set, while every object field reads
	 * null, the lists included, so readers must handle null rather than expect an empty list.
	 */
	private int scenariosNumber;
	private int localAgentNumber;
	private int cloudAgentNumber;
	
	private String loadAllocation;
	private String loadType;
	
	/**
	 * Typed as the base LoadUITestResultsData, so a LoadUIScenarioTestResultsData can also be
	 * stored here.
	 */
	private LoadUITestResultsData testResults;

	private List<LoadUIScenarioSummaryData> scenariosSummary;
	
	/**
	 * Both lists reuse LoadUINotableTestCaseData, the same element type LoadUIScenarioResultsData
	 * uses for its per-scenario top and bottom lists.
	 */
	private List<LoadUINotableTestCaseData> topTestCases;
	private List<LoadUINotableTestCaseData> bottomTestCases;
	
	/**
	 * Each entry is a LoadUITestStepsData pairing a test case name with a table of its step
	 * metrics.
	 */
	private List<LoadUITestStepsData> testCasesTestSteps;
	
	private ChartData overviewChart;
	
	private List<LoadUIScenarioResultsData> scenariosResults;

	/**
	 * Test step and statistic histories both carry a name plus a TableModel, but are kept in
	 * separate lists of different types.
	 */
	private List<LoadUITestStepHistoryData> testStepsHistory;
	
	private List<LoadUIStatisticHistoryData> statisticHistory;
	
	/**
	 * Null until set; LoadUICompareRunsData.getEmptyInstance gives a non-null value with empty
	 * names that can be stored here instead.
	 */
	private LoadUICompareRunsData compareRunsData;
	
	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getLoadTestName() {
		return loadTestName;
	}

	public void setLoadTestName(String loadTestName) {
		this.loadTestName = loadTestName;
	}

	public String getLoadTestDescription() {
		return loadTestDescription;
	}

	public void setLoadTestDescription(String loadTestDescription) {
		this.loadTestDescription = loadTestDescription;
	}

	public int getScenariosNumber() {
		return scenariosNumber;
	}

	public void setScenariosNumber(int scenariosNumber) {
		this.scenariosNumber = scenariosNumber;
	}

	public int getLocalAgentNumber() {
		return localAgentNumber;
	}

	public void setLocalAgentNumber(int localAgentNumber) {
		this.localAgentNumber = localAgentNumber;
	}

	public int getCloudAgentNumber() {
		return cloudAgentNumber;
	}

	public void setCloudAgentNumber(int cloudAgentNumber) {
		this.cloudAgentNumber = cloudAgentNumber;
	}

	public String getLoadAllocation() {
		return loadAllocation;
	}

	public void setLoadAllocation(String loadAllocation) {
		this.loadAllocation = loadAllocation;
	}

	public String getLoadType() {
		return loadType;
	}

	public void setLoadType(String loadType) {
		this.loadType = loadType;
	}

	public LoadUITestResultsData getTestResults() {
		return testResults;
	}

	public void setTestResults(LoadUITestResultsData testResults) {
		this.testResults = testResults;
	}

	public List<LoadUIScenarioSummaryData> getScenariosSummary() {
		return scenariosSummary;
	}

	public void setScenariosSummary(List<LoadUIScenarioSummaryData> scenariosSummary) {
		this.scenariosSummary = scenariosSummary;
	}

	public List<LoadUINotableTestCaseData> getTopTestCases() {
		return topTestCases;
	}

	public void setTopTestCases(List<LoadUINotableTestCaseData> topTestCases) {
		this.topTestCases = topTestCases;
	}

	public List<LoadUINotableTestCaseData> getBottomTestCases() {
		return bottomTestCases;
	}

	public void setBottomTestCases(List<LoadUINotableTestCaseData> bottomTestCases) {
		this.bottomTestCases = bottomTestCases;
	}

	public List<LoadUITestStepsData> getTestCasesTestSteps() {
		return testCasesTestSteps;
	}

	public void setTestCasesTestSteps(List<LoadUITestStepsData> testCasesTestSteps) {
		this.testCasesTestSteps = testCasesTestSteps;
	}

	public ChartData getOverviewChart() {
		return overviewChart;
	}

	public void setOverviewChart(ChartData overviewChart) {
		this.overviewChart = overviewChart;
	}

	public List<LoadUIScenarioResultsData> getScenariosResults() {
		return scenariosResults;
	}

	public void setScenariosResults(List<LoadUIScenarioResultsData> scenariosResults) {
		this.scenariosResults = scenariosResults;
	}
	

	public List<LoadUITestStepHistoryData> getTestStepsHistory() {
		return testStepsHistory;
	}

	public void setTestStepsHistory(List<LoadUITestStepHistoryData> testStepsHistory) {
		this.testStepsHistory = testStepsHistory;
	}

	public List<LoadUIStatisticHistoryData> getStatisticHistory() {
		return statisticHistory;
	}

	public void setStatisticHistory(List<LoadUIStatisticHistoryData> statisticHistory) {
		this.statisticHistory = statisticHistory;
	}

	public LoadUICompareRunsData getCompareRunsData() {
		return compareRunsData;
	}

	public void setCompareRunsData(LoadUICompareRunsData compareRunsData) {
		this.compareRunsData = compareRunsData;
	}
	
	
}

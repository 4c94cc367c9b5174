/*
 * Gathers the results of one scenario: its name, a count of scenarios, a
 * LoadUIScenarioTestResultsData with the scenario's totals, and three lists holding load targets
 * and the top and bottom notable test cases. The setters store the passed objects and lists by
 * reference, so later changes a caller makes to a list show through the getters.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

import java.util.List;

public class LoadUIScenarioResultsData {

	/**
	 * Kept as a primitive int, so it reads 0 until set, while every other field here reads null.
	 */
	private int scenariosCount;
	private String scenarioName;
	private LoadUIScenarioTestResultsData scenarioTestResults;
	private List<LoadUILoadTargetData> loadTargets;
	private List<LoadUINotableTestCaseData> topTestCases;
	private List<LoadUINotableTestCaseData> bottomTestCases;

	
	public int getScenariosCount() {
		return scenariosCount;
	}
	
	
	
	public void setScenariosCount(int scenariosCount) {
		this.scenariosCount = scenariosCount;
	}



	public String getScenarioName() {
		return scenarioName;
	}
	
	public void setScenarioName(String scenarioName) {
		this.scenarioName = scenarioName;
	}
	
	public LoadUIScenarioTestResultsData getScenarioTestResults() {
		return scenarioTestResults;
	}
	
	public void setScenarioTestResults(LoadUIScenarioTestResultsData scenarioTestResults) {
		this.scenarioTestResults = scenarioTestResults;
	}
	
	public List<LoadUILoadTargetData> getLoadTargets() {
		return loadTargets;
	}
	
	public void setLoadTargets(List<LoadUILoadTargetData> loadTargets) {
		this.loadTargets = loadTargets;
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
	

	
}

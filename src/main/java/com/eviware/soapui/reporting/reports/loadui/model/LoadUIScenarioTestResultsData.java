/*
 * Extends LoadUITestResultsData with three extra strings for a scenario, a profile, a path to the
 * profile's icon and a number of targets, all stored as given; LoadUIScenarioResultsData holds one
 * of these.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

public class LoadUIScenarioTestResultsData extends LoadUITestResultsData {

	private String profile;
	private String profileIconPath;
	private String targetsNumber;
	
	public String getProfile() {
		return profile;
	}
	
	public void setProfile(String profile) {
		this.profile = profile;
	}
	
	public String getProfileIconPath() {
		return profileIconPath;
	}
	
	public void setProfileIconPath(String profileIconPath) {
		this.profileIconPath = profileIconPath;
	}
	
	public String getTargetsNumber() {
		return targetsNumber;
	}
	
	public void setTargetsNumber(String targetsNumber) {
		this.targetsNumber = targetsNumber;
	}
	
	
}

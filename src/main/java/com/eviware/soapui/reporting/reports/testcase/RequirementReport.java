/*
 * Copies a requirement's fields into strings once at construction, so the getters return that
 * snapshot and later changes to the requirement do not show here.
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.impl.wsdl.project.WsdlRequirement;

/**
 * A wrapper for a requirement which stores its id, name, description,
 * details and status.
 */
public class RequirementReport {
	private String requirementId;
	private String requirementName;
	private String requirementDescription;
	private String requirementDetails;
	private String requirementStatus;
		

	/**
	 * The requirement must be non-null, since each field is read from it here.
	 */
	public RequirementReport(WsdlRequirement requirement) {
		this.requirementId = requirement.getId();
		this.requirementName = requirement.getName();
		this.requirementDescription = requirement.getDescription();
		this.requirementDetails = requirement.getDetails();
		this.requirementStatus = requirement.getStatus();
	}
	
	public String getId()	{
		return requirementId;
	}
	public String getName()	{
		return requirementName;
	}
	public String getDescription()	{
		return requirementDescription;
	}
	public String getDetails() {
		return requirementDetails;
	}

	public String getStatus()	{
		return requirementStatus;
	}
	
}

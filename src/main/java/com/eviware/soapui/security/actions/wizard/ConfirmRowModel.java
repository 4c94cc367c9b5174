package com.eviware.soapui.security.actions.wizard;

/**
 * A row of the wizard's confirmation table: a test step with the names of its security scans, parameters and
 * assertions, each list comma-separated.
 */
public class ConfirmRowModel
{
	private final String testStep;
	private final String securityScans;
	private final String parameters;
	private final String assertions;

	public ConfirmRowModel( String testStep, String securityScans, String parameters, String assertions )
	{
		this.testStep = testStep;
		this.securityScans = securityScans;
		this.parameters = parameters;
		this.assertions = assertions;
	}

	public String getTestStep()
	{
		return testStep;
	}

	public String getSecurityScans()
	{
		return securityScans;
	}

	public String getParameters()
	{
		return parameters;
	}

	public String getAssertions()
	{
		return assertions;
	}
}

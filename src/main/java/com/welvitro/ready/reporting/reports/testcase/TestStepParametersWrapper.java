package com.welvitro.ready.reporting.reports.testcase;

/**
 * One parameter (property) of a test step as it was when the step had run.
 */
public class TestStepParametersWrapper
{
	private final String testStepName;
	private final String name;
	private final String value;

	public TestStepParametersWrapper( String testStepName, String name, String value )
	{
		this.testStepName = testStepName;
		this.name = name;
		this.value = value;
	}

	public String getTestStepName()
	{
		return testStepName;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
}

// Stand-in for the SoapUI host core: the JUnit-style results of one test suite.
package com.eviware.soapui.report;

public class JUnitReport
{
	private final String testSuiteName;
	private int tests;
	private int failures;
	private long time;

	public JUnitReport( String testSuiteName )
	{
		this.testSuiteName = testSuiteName;
	}

	public void addTestCase( long timeTaken, boolean failed )
	{
		tests++ ;
		time += timeTaken;
		if( failed )
			failures++ ;
	}

	public String getTestSuiteName()
	{
		return testSuiteName;
	}

	public int getTests()
	{
		return tests;
	}

	public int getFailures()
	{
		return failures;
	}

	public long getTime()
	{
		return time;
	}
}

/*
 * Formats a snapshot of a Coverage's counts, taken at construction, as percentages and a count
 * fraction; a null coverage makes each method return "?".
 */
package com.eviware.soapui.impl.coverage;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FormatCoverage
{
	private static NumberFormat percentFormat = NumberFormat.getPercentInstance();
	private static DecimalFormat countFormat = new DecimalFormat( "#" );

	private boolean unknown = false;
	private int coverageCount;
	private int elementCount;
	private int assertionCount;
	private boolean assertionsOnly = false;

	public FormatCoverage( Coverage coverage )
	{
		if( coverage != null )
		{
			unknown = false;
			coverageCount = coverage.getCoverageCount();
			elementCount = coverage.getElementCount();
			assertionCount = coverage.getAssertionCoverageCount();
		}
		else
		{
			unknown = true;
		}
	}

	public void setAssertionsOnly( boolean assertionsOnly )
	{
		this.assertionsOnly = assertionsOnly;
	}

	/**
	 * Covered over elements in the default locale's percent format, so 3 of 4 shows as 75%; no
	 * elements gives N/A.
	 */
	public String coveragePercent()
	{
		if( unknown )
			return "?";

		if( elementCount == 0 )
			return "N/A";

		float coverage = (float) coverageCount / elementCount;
		return percentFormat.format( coverage );
	}


	/**
	 * Assertion share in parentheses, empty when there are no elements.
	 */
	public String assertionsPercent()
	{
		if( unknown )
			return "?";

		if( elementCount == 0 )
			return "";

		float coverage = (float) assertionCount / elementCount;
		return " (" + percentFormat.format( coverage ) + ")";
	}


	/**
	 * Uses the larger of message and assertion counts unless assertionsOnly is set: 5 covered, 2
	 * by assertion and 8 elements give 5/8, or 2/8 with assertionsOnly.
	 */
	public String coverageFraction()
	{
		if( unknown )
			return "?";

		int count = assertionsOnly ? assertionCount : Math.max( coverageCount, assertionCount );

		return countFormat.format( count ) + "/"
				+ countFormat.format( elementCount );
	}
}

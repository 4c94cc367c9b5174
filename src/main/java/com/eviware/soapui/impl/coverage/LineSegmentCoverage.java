package com.eviware.soapui.impl.coverage;

/**
 * The coverage of a part of a line of a covered document: the characters from start to end (both included).
 */
public class LineSegmentCoverage
{
	private final int start;
	private final int end;
	private final boolean covered;
	private final boolean assertionCovered;

	public LineSegmentCoverage( int start, int end, boolean covered, boolean assertionCovered )
	{
		this.start = start;
		this.end = end;
		this.covered = covered;
		this.assertionCovered = assertionCovered;
	}

	public int getStart()
	{
		return start;
	}

	public int getEnd()
	{
		return end;
	}

	public boolean isCovered()
	{
		return covered;
	}

	public boolean isAssertionCovered()
	{
		return assertionCovered;
	}
}

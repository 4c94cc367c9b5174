package com.eviware.soapui.impl.coverage;

/**
 * The coverage of a part of a line of a covered document: the characters from start to end (both included), e.g. an
 * attribute or one of the values checked for an element.
 */
public class LineSegmentCoverage extends CoveredElement
{
	private final int start;
	private final int end;

	public LineSegmentCoverage( int start, int end, boolean covered, boolean assertionCovered )
	{
		super( covered, assertionCovered );
		this.start = start;
		this.end = end;
	}

	public int getStart()
	{
		return start;
	}

	public int getEnd()
	{
		return end;
	}
}

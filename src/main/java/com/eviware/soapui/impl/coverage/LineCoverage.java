package com.eviware.soapui.impl.coverage;

import java.util.Collection;

/**
 * The coverage of one line of a covered document, with the coverage of its segments where only parts of it are
 * covered (null when it has none).
 */
public class LineCoverage
{
	public static final LineCoverage[] NO_LINE_COVERAGE = new LineCoverage[0];

	private final boolean covered;
	private final boolean assertionCovered;
	private final Collection<LineSegmentCoverage> segments;

	public LineCoverage( boolean covered, boolean assertionCovered, Collection<LineSegmentCoverage> segments )
	{
		this.covered = covered;
		this.assertionCovered = assertionCovered;
		this.segments = segments;
	}

	public boolean isCovered()
	{
		return covered;
	}

	public boolean isAssertionCovered()
	{
		return assertionCovered;
	}

	public Collection<LineSegmentCoverage> getSegments()
	{
		return segments;
	}
}

package com.eviware.soapui.impl.coverage;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The coverage of one line of a covered document, with the coverage of its segments where only parts of it are
 * covered (null when it has none).
 */
public class LineCoverage extends CoveredElement
{
	public static final LineCoverage[] NO_LINE_COVERAGE = new LineCoverage[0];

	private final Collection<LineSegmentCoverage> segments;

	public LineCoverage( boolean covered, boolean assertionCovered, Collection<LineSegmentCoverage> segments )
	{
		super( covered, assertionCovered );
		this.segments = segments;
	}

	public Collection<LineSegmentCoverage> getSegments()
	{
		return segments;
	}

	/**
	 * The coverage of a line covered in either of two coverages: covered where either is, with the segments of both.
	 */
	public static LineCoverage join( LineCoverage line1, LineCoverage line2 )
	{
		Collection<LineSegmentCoverage> segments = line1.getSegments();
		if( segments == null || segments.isEmpty() )
			segments = line2.getSegments();
		else if( line2.getSegments() != null && !line2.getSegments().isEmpty() )
		{
			segments = new ArrayList<LineSegmentCoverage>( segments );
			segments.addAll( line2.getSegments() );
		}

		return new LineCoverage( line1.isCovered() || line2.isCovered(), line1.isAssertionCovered()
				|| line2.isAssertionCovered(), segments );
	}
}

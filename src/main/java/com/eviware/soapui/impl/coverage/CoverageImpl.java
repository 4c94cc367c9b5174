/*
 * Counts coverage for one model item from a tree of XmlElementCoverage nodes: each non-ignored
 * node and each of its line segments adds one element, plus a covered or assertion-covered hit
 * when the node reports it for the given result or assertion. Per-line results are kept in a map
 * keyed by zero-based line and turned into an array only when getLineCoverage is called, and any
 * change drops that array so it is rebuilt. A copy constructor takes a snapshot of another
 * Coverage's counts and line array.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class CoverageImpl implements Coverage
{
	private int elementCount = 0;
	private int coverageCount = 0;
	private int assertionCount = 0;

	/**
	 * Zero-based line index to its coverage; created on the first put.
	 */
	private LinkedHashMap<Integer, LineCoverage> lineCoverageMap;
	/**
	 * Cached array built from the map, null whenever it must be rebuilt.
	 */
	private LineCoverage[] lineCoverageArray;

	private final ModelItem modelItem;
	private final Coverage.Type type;


	public CoverageImpl( ModelItem modelItem, Coverage.Type type )
	{
		this.modelItem = modelItem;
		this.type = type;
	}


	/**
	 * The first matching instanceof test picks the type, so the order of the checks decides for an
	 * item that matches several.
	 */
	public CoverageImpl( ModelItem modelItem )
	{
		this.modelItem = modelItem;

		if( modelItem instanceof Project )
			type = Coverage.Type.PROJECT;
		else if( modelItem instanceof Interface )
			type = Coverage.Type.INTERFACE;
		else if( modelItem instanceof Operation )
			type = Coverage.Type.OPERATION;
		else if( modelItem instanceof TestSuite )
			type = Coverage.Type.TESTSUITE;
		else if( modelItem instanceof TestCase )
			type = Coverage.Type.TESTCASE;
		else if( modelItem instanceof RestTestRequestStep )
			type = Coverage.Type.RESTREQUEST;
		else if( modelItem instanceof WsdlTestRequestStep )
			type = Coverage.Type.WSDLREQUEST;
		else
			type = Coverage.Type.UNKNOWN;
	}


	/**
	 * Copies counts and the line array but no map, so after clearCounts getLineCoverage returns
	 * NO_LINE_COVERAGE instead of the copied lines.
	 */
	public CoverageImpl( Coverage totals )
	{
		type = totals.getType();
		elementCount = totals.getElementCount();
		coverageCount = totals.getCoverageCount();
		lineCoverageArray = totals.getLineCoverage();
		assertionCount = totals.getAssertionCoverageCount();
		modelItem = totals.getModelItem();
	}


	@Override
	public ModelItem getModelItem()
	{
		return modelItem;
	}


	@Override
	public Type getType()
	{
		return type;
	}


	/**
	 * Builds the counts in one pass with element counting on; result scopes message and assertion
	 * coverage.
	 */
	CoverageImpl( XmlElementCoverage xmlCoverage, ResultContainer result, ModelItem modelItem, Coverage.Type type )
	{
		this.modelItem = modelItem;
		this.type = type;

		accumulate( xmlCoverage, result, null, true );
	}


	/**
	 * With an assertion only assertion hits are counted; covered stays false for every node.
	 */
	CoverageImpl( XmlElementCoverage xmlCoverage, TestAssertion assertion, ModelItem modelItem, Coverage.Type type )
	{
		this.modelItem = modelItem;
		this.type = type;

		accumulate( xmlCoverage, null, assertion, true );
	}


	void reset()
	{
		clearCounts();
	}


	/**
	 * Leaves elementCount and the map's keys intact: each LineCoverage is cleared in place and the
	 * array is dropped for rebuilding.
	 */
	void clearCounts()
	{
		coverageCount = 0;
		assertionCount = 0;

		if( lineCoverageMap != null )
			for( LineCoverage lineCoverage : lineCoverageMap.values() )
				lineCoverage.clear();

		lineCoverageArray = null;
	}


	/**
	 * Visits nodes depth first; an ignored node adds nothing but its children are still visited.
	 * zeroCheck decides whether elements are counted, so a repeat pass over the same tree can add
	 * hits without counting elements again.
	 */
	void accumulate( XmlElementCoverage xmlCoverage, ResultContainer result, TestAssertion assertion, boolean zeroCheck )
	{
		if( xmlCoverage == null )
			return;

		if( !xmlCoverage.isIgnore() )
		{
			if( zeroCheck )
				incrementElementCount();

			boolean covered = false;
			boolean assertionCovered = false;

			// Without an assertion coverage is judged against result, which may be null; an
			// assertion switches to checking that one assertion only.
			if( assertion == null )
			{
				covered = xmlCoverage.isCoveredBy( result );
				assertionCovered = xmlCoverage.isCoveredByAnyAssertionIn( result );
			}
			else
			{
				assertionCovered = xmlCoverage.isCoveredByAssertion( assertion );
			}

			if( covered )
				incrementCoverageCount();

			if( assertionCovered )
				incrementAssertionCount();

			// Copies of the segments carrying this pass's outcome, attached to the node's line
			// coverage.
			LinkedHashSet<LineSegmentCoverage> segments = new LinkedHashSet<>();
			for( LineSegmentCoverage segmentCoverage : xmlCoverage.getLineSegments() )
			{
				if( zeroCheck )
					incrementElementCount();

				boolean segmentCovered = false;
				boolean segmentAssertionCovered = false;
				if( assertion == null )
				{
					segmentCovered = segmentCoverage.isCoveredBy( result );
					segmentAssertionCovered = segmentCoverage.isCoveredByAnyAssertionIn( result );
				}
				else
				{
					segmentAssertionCovered = segmentCoverage.isCoveredByAssertion( assertion );
				}

				if( segmentCovered )
					incrementCoverageCount();

				if( segmentAssertionCovered )
					incrementAssertionCount();

				segments.add( new LineSegmentCoverage( segmentCoverage.getStart(), segmentCoverage.getEnd(), segmentCovered, segmentAssertionCovered ) );
			}

			Integer startLine = xmlCoverage.getStartLine();
			List<NodeRange> lineNumbers = xmlCoverage.getLineNumbers();
			if( lineNumbers != null && ! lineNumbers.isEmpty() )
			{
				for( NodeRange nodeRange : lineNumbers )
				{
					for( int line = nodeRange.startLine; line <= nodeRange.endLine; line++ )
					{
						putLineCoverage( line, new LineCoverage( covered, assertionCovered, segments ));
						segments = null;
					}
				}
			}
			else if( startLine != null )
			{
				final LineCoverage lineCoverage = new LineCoverage( covered, assertionCovered, segments );
				putLineCoverage( startLine, lineCoverage );
			}
		}

		// Children run after their parent, so a child writing the same line replaces the parent's
		// entry.
		for( XmlElementCoverage child : xmlCoverage.getChildren() )
		{
			accumulate( child, result, assertion, zeroCheck );
		}
	}


	@Override
	public int getElementCount()
	{
		return elementCount;
	}


	@Override
	public int getCoverageCount()
	{
		return coverageCount;
	}


	@Override
	public int getAssertionCoverageCount()
	{
		return assertionCount;
	}


	@Override
	public String toString()
	{
		// Gives text like "7(assertionCoverage=3)/10", leaving out the assertion part when it is
		// zero.
		DecimalFormat df = new DecimalFormat( "#" );

		return df.format( coverageCount ) +

				( assertionCount > 0 ? "(assertionCoverage=" + assertionCount + ")" : "" )

				+ "/" + df.format( elementCount );
	}


	void incrementElementCount()
	{
		elementCount++;
	}


	void incrementCoverageCount()
	{
		coverageCount++;
	}


	void incrementAssertionCount()
	{
		assertionCount++;
	}


	@Override
	public LineCoverage[] getLineCoverage()
	{
		ensureLineCoverageArray();
		return lineCoverageArray;
	}


	void putLineCoverage( int lineNumber, LineCoverage lineCoverage )
	{
		if( lineCoverageMap == null )
			lineCoverageMap = new LinkedHashMap<>();

		lineCoverageMap.put( lineNumber - 1, lineCoverage );
		lineCoverageArray = null;
	}


	/**
	 * Builds lazily; NO_LINE_COVERAGE is used when no line was ever put.
	 */
	private void ensureLineCoverageArray()
	{
		if( lineCoverageArray == null )
		{
			if( lineCoverageMap != null )
				lineCoverageArray = buildLineCoverageArray();
			else
				lineCoverageArray = LineCoverage.NO_LINE_COVERAGE;
		}
	}


	/**
	 * Sizes the array by the highest key and leaves gaps null: keys 0 and 4 give length 5 with
	 * indices 1 to 3 null.
	 */
	private LineCoverage[] buildLineCoverageArray()
	{
		int maxLine = 0;
		for( Integer line : lineCoverageMap.keySet() )
		{
			if( line > maxLine )
				maxLine = line;
		}

		LineCoverage[] result = new LineCoverage[maxLine + 1];
		for( Integer line : lineCoverageMap.keySet() )
		{
			result[line] = lineCoverageMap.get( line );
		}

		return result;
	}
}

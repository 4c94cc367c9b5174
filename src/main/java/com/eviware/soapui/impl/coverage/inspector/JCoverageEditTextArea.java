package com.eviware.soapui.impl.coverage.inspector;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.CoverageColors;
import com.eviware.soapui.impl.coverage.LineCoverage;
import com.eviware.soapui.impl.coverage.LineSegmentCoverage;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/**
 * A read-only text area showing a message with its coverage marked line by line: green where covered, dark green
 * where an assertion covered it, red where not covered; segments (attributes, checked values) are marked apart.
 */
@SuppressWarnings( "serial" )
public class JCoverageEditTextArea extends JTextArea
{
	private Coverage coverage;

	public JCoverageEditTextArea()
	{
		setEditable( false );
		setOpaque( false );
		setFont( new Font( Font.MONOSPACED, Font.PLAIN, 12 ) );
	}

	public void setCoverage( Coverage coverage )
	{
		this.coverage = coverage;
		repaint();
	}

	/**
	 * The colour a line is marked with, null when the line has no coverage.
	 */
	Color getLineColor( LineCoverage lineCoverage )
	{
		if( lineCoverage == null )
			return null;
		if( lineCoverage.isAssertionCovered() )
			return CoverageColors.ASSERTION_COVERAGE;
		return lineCoverage.isCovered() ? CoverageColors.MESSAGE_COVERAGE : CoverageColors.NO_COVERAGE;
	}

	Color getSegmentColor( LineSegmentCoverage segment )
	{
		if( segment.isAssertionCovered() )
			return CoverageColors.ASSERTION_COVERAGE;
		return segment.isCovered() ? CoverageColors.MESSAGE_COVERAGE : CoverageColors.NO_COVERAGE;
	}

	@Override
	protected void paintComponent( Graphics g )
	{
		g.setColor( getBackground() );
		g.fillRect( 0, 0, getWidth(), getHeight() );

		LineCoverage[] lines = coverage == null ? null : coverage.getLineCoverage();
		if( lines != null )
		{
			Element root = getDocument().getDefaultRootElement();
			for( int line = 0; line < lines.length && line < root.getElementCount(); line++ )
				paintLine( g, root.getElement( line ), lines[line] );
		}

		super.paintComponent( g );
	}

	private void paintLine( Graphics g, Element line, LineCoverage lineCoverage )
	{
		Color color = getLineColor( lineCoverage );
		if( color == null )
			return;

		try
		{
			Rectangle start = modelToView( line.getStartOffset() );
			if( start == null )
				return;

			g.setColor( color );
			g.fillRect( 0, start.y, getWidth(), start.height );

			if( lineCoverage.getSegments() != null )
				for( LineSegmentCoverage segment : lineCoverage.getSegments() )
				{
					int from = Math.min( line.getStartOffset() + segment.getStart(), line.getEndOffset() - 1 );
					int to = Math.min( line.getStartOffset() + segment.getEnd() + 1, line.getEndOffset() - 1 );
					Rectangle r1 = modelToView( from );
					Rectangle r2 = modelToView( to );
					if( r1 != null && r2 != null )
					{
						g.setColor( getSegmentColor( segment ) );
						g.fillRect( r1.x, r1.y, Math.max( 1, r2.x - r1.x ), r1.height );
					}
				}
		}
		catch( BadLocationException e )
		{
			// the text changed while painting: the next paint marks it
		}
	}
}

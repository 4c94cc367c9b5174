/*
 * Paints a bar behind a label's text that shows message coverage and assertion coverage as
 * fractions of a Coverage's element count. setCoverage only stores the data and the flag;
 * paintComponent draws the fills and a black border, then lets the label paint its text on top.
 */
package com.eviware.soapui.impl.coverage.panels;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.CoverageColors;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JLabel;

@SuppressWarnings( "serial" )
public class CoverageBar extends JLabel
{
	private Coverage coverage = null;
	private boolean showCoverage;

	public void setCoverage( Coverage coverage, boolean showCoverage )
	{
		this.coverage = coverage;
		this.showCoverage = showCoverage;
	}

	@Override
	protected void paintComponent( Graphics g )
	{
		int x = 0;
		int y = 1;
		int width = getWidth();
		int height = getHeight() - 1;

		if( coverage != null )
		{
			int elementCount = coverage.getElementCount();
			int coverageCount = coverage.getCoverageCount();
			int assertionCoverageCount = coverage.getAssertionCoverageCount();
			// Uses a ratio of 1 when there are no elements, which avoids dividing by zero; for
			// example, 3 covered of 4 elements gives 0.75, so a 200 px bar fills 150 px.
			float coverageRatio = elementCount == 0 ? 1 : ((float) coverageCount) / elementCount;
			float assertionRatio = elementCount == 0 ? 1 : ((float) assertionCoverageCount) / elementCount;

			if( showCoverage && elementCount > 0 )
			{
				if( elementCount == 0 )
				{
					g.setColor( CoverageColors.NO_ELEMENTS );
					g.fillRect( x, y, width, height );
				}
				else
				{
					g.setColor( CoverageColors.MESSAGE_COVERAGE );
					float rx = coverageRatio * width;
					g.fillRect( x, y, (int) rx, height );
					g.setColor( CoverageColors.ASSERTION_COVERAGE );
					float rx2 = assertionRatio * width;
					// rx becomes the larger of the two widths so the no-coverage fill starts after
					// the longer bar; with rx 150 and rx2 100, the no-coverage fill starts at 150.
					if( rx2 > rx ) rx = rx2;
					g.fillRect( x, y, (int) rx2, height );
					g.setColor( CoverageColors.NO_COVERAGE );
					g.fillRect( (int) rx, y, width - (int) rx, height );
				}
			}

			g.setColor( Color.BLACK );
			g.drawRect( x, y, width - 1, height - 1 );

			// The text colour changes only when coverage is shown for a Coverage with no elements.
			if( showCoverage && elementCount == 0 )
				setForeground( CoverageColors.NO_ELEMENTS_FG );
			else
				setForeground( Color.BLACK );
		}
		// Called last so the label's text and icon are drawn over the bar.
		super.paintComponent( g );
	}
}

/*
 * Paints a Swing button as a flat 150x30 tab with a 10-pixel arrow tip on the right. When enabled,
 * the tab is filled with the active or inactive color and has white text. When disabled, it uses
 * grey tones, and an optional circled step number sits at the left. setActive and setStepNumber
 * only change fields that paintComponent reads, so the caller must repaint for a change to show.
 * Preferred and minimum size share one mutable Dimension that starts at 160x30 and can grow during
 * painting, while hit testing uses a fixed 160x30 rectangle.
 */
package com.eviware.soapui.ui.readydialog.components;

import com.eviware.soapui.ui.readydialog.support.ReadyApiStyles;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A custom button that looks like a step label
 */
public class StepLabelButton extends JButton
{
    private final Color activeColor = ReadyApiStyles.Colors.ENABLED_BUTTON;
    private final Color disabledBackgroundColor = ReadyApiStyles.Colors.DISABLED_STEP_BUTTON_BACKGROUND;
    private final Color disabledTextColor = ReadyApiStyles.Colors.DISABLED_STEP_TEXT;
    private Color inactiveColor = ReadyApiStyles.Colors.INACTIVE_BUTTON;
    /**
     * Built lazily by contains(int, int) and reused while its bounds still match the component's
     * bounds.
     */
    private Shape clipShape;
    /**
     * The same instance is returned by getPreferredSize and getMinimumSize, so any widening done
     * in paintComponent affects both.
     */
    private Dimension preferredSize = new Dimension( 160, 30  );
    private boolean active = false;
    /**
     * Zero means no circled number is drawn at all.
     */
    private int stepNumber;

    /**
     * With border, content fill and focus painting turned off, paintComponent and the empty
     * paintBorder are the only source of the button's look.
     */
    public StepLabelButton()
    {
        super();
        setBorderPainted( false );
        setContentAreaFilled( false );
        setFocusPainted( false );
        setCursor( new Cursor( Cursor.HAND_CURSOR ) );
    }

    public StepLabelButton( String text )
    {
        super( text );
        setBorderPainted( false );
        setContentAreaFilled( false );
        setFocusPainted( false );
        setBorderPainted( false );
        setCursor( new Cursor( Cursor.HAND_CURSOR ) );
    }

    public StepLabelButton( Action a )
    {
        this();
        setAction( a );
    }

    /**
     * Unlike the no-argument and text constructors, the icon constructors leave the default cursor
     * in place.
     */
    public StepLabelButton( Icon icon )
    {
        super( icon );
        setBorderPainted( false );
        setContentAreaFilled( false );
        setFocusPainted( false );
    }

    public StepLabelButton( String text, Icon icon )
    {
        super( text, icon );
        setBorderPainted( false );
        setContentAreaFilled( false );
        setFocusPainted( false );
    }

    protected void paintComponent( Graphics g )
    {
        Graphics2D g2d = ( Graphics2D )g;
        g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        // The points (150,30), (160,15) and (150,0) form the arrow tip that extends the 0..150
        // rectangle to the full 160 width, with its point at mid-height 15.
        int xPoints[] = { 150, 160, 150};
        int yPoints[] = { 30, 15, 0};
        int nPoints = 3;

        if( isEnabled() )
        {
            if( active )
            {
                g2d.setColor( activeColor );
            }
            else
            {
                g2d.setColor( inactiveColor );
            }

            g.fillRect( 0, 0, 150, 30 );
            g.fillPolygon( xPoints, yPoints, nPoints );

            g2d.setColor( Color.white );
            g2d.setFont( ReadyApiStyles.Fonts.DEFAULT );
            g2d.drawString( this.getText(), 30, 20 );

            if( stepNumber != 0 )
            {
                // A 20-pixel circle at (7,5) covers x 7..27 and y 5..25, which keeps it clear of
                // the label text starting at x=30.
                g2d.fillOval( 7, 5, 20, 20 );

                g2d.setColor( activeColor );
                String number = String.valueOf( getStepNumber() );
                // Multi-digit numbers start 4 pixels further left to stay roughly centred in the
                // circle: "12" is drawn at x=10 and "3" at x=14.
                if( number.length() > 1 )
                {
                    g2d.drawString( number, 10, 20 );
                }
                else
                {
                    g2d.drawString( number, 14, 20 );
                }
            }
        }
        else
        {
            // The disabled look keeps the same shape but inverts the circle, which is filled with
            // the disabled text color and carries a white number.
            g.setColor( disabledBackgroundColor );
            g2d.setFont( ReadyApiStyles.Fonts.DEFAULT );
            g.fillRect( 0, 0, 150, 30 );
            g.fillPolygon( xPoints, yPoints, nPoints );

            g2d.setColor( disabledTextColor );
            g2d.drawString( this.getText(), 30, 20 );
            if( stepNumber != 0 )
            {
                g2d.fillOval( 7, 5, 20, 20 );
                g2d.setColor( Color.white );
                String number = String.valueOf( getStepNumber() );
                if( number.length() > 1 )
                {
                    g2d.drawString( number, 10, 20 );
                }
                else
                {
                    g2d.drawString( number, 14, 20 );
                }
            }
        }

        // If the label is wider than the current preferred width, the size becomes text width + 2
        // by font height + 2. For example, 170-pixel text gives 172 wide, and the height then
        // follows the font rather than 30. The new size only takes effect at the next layout.
        FontMetrics fontMetrics = g.getFontMetrics( ReadyApiStyles.Fonts.DEFAULT );
        int width = fontMetrics.stringWidth( this.getText() );
        int height = fontMetrics.getHeight();

        if( preferredSize.getWidth() < width )
        {
            preferredSize.setSize( width + 2, height + 2 );
        }
    }

    public void setActive( boolean active )
    {
        this.active = active;
    }

    /**
     * Left empty so no border is ever drawn around the custom shape.
     */
    protected void paintBorder( Graphics g )
    {
    }

    public Dimension getPreferredSize()
    {

        return preferredSize;
    }

    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    public int getStepNumber()
    {
        return stepNumber;
    }

    public void setStepNumber( int stepNumber )
    {
        this.stepNumber = stepNumber;
    }

    @Override
    public boolean contains( int x, int y )
    {
        // The rebuilt shape is always the fixed rectangle 0,0,160,30, so clicks count anywhere in
        // that box, including the corners beside the arrow tip.
        if( ( clipShape == null ) || !clipShape.getBounds().equals( getBounds() ) )
        {
            clipShape = new Rectangle2D.Float( 0, 0, 160, 30 );
        }
        return clipShape.contains( x, y );
    }
}

/*
 * Rotates a list of points to follow a line's direction, caches the results as integer coordinate
 * arrays, and draws them as connected segments at an offset. drawLines reads the arrays that
 * rotate fills, so rotate must run first.
 */
package com.eviware.soapui.support.graphics;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;

public class RotatePolygon
{
    private ArrayList<Point> points = new ArrayList<Point>();
    private int[] xCoords;
    private int[] yCoords;
    private Point tempPoint = new Point();

    public void addPoint( Point point )
    {
        points.add( point );
    }

    public void addPoint( int x, int y )
    {
        points.add( new Point( x, y ) );
    }

    // Rotates the points to follow the direction of the line from (x1, v1) to (x2, y2)
    public void rotate( int x1, int v1, int x2, int y2 )
    {
        // Example: a line from (0,0) to (10,0) gives l=10, sin=1, cos=0, so point (0,5) maps to
        // (5,0), while a line along +y leaves points unchanged.
        double l = Math.sqrt( ( ( x2 - x1 ) * (x2 - x1) + (y2 - v1) * (y2 - v1) ) );
        double sin = ( x2 - x1 ) / l;
        double cos = ( y2 - v1 ) / l;
        AffineTransform transform = new AffineTransform( cos, -sin, sin, cos, 0, 0 );

        if( xCoords == null || xCoords.length != points.size() )
        {
            xCoords = new int[points.size()];
            yCoords = new int[points.size()];
        }

        for( int c = 0; c < points.size(); c++ )
        {
            transform.transform( points.get( c ), tempPoint );
            xCoords[c] = tempPoint.x;
            yCoords[c] = tempPoint.y;
        }
    }

    public void drawLines( Graphics graphics, int tx, int ty )
    {
        // Connects consecutive points only, without closing the shape, so n points give n-1
        // segments.
        for( int c = 0; c < xCoords.length - 1; c++ )
        {
            graphics.drawLine( tx + xCoords[c], ty + yCoords[c], tx + xCoords[c + 1], ty + yCoords[c + 1] );
        }
    }
}

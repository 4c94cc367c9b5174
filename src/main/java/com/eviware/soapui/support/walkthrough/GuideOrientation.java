package com.eviware.soapui.support.walkthrough;

/**
 * Where a feature slide stands against the component that shows the feature: above it, or at its bottom edge.
 */
public enum GuideOrientation
{
	TOP, BOTTOM
}

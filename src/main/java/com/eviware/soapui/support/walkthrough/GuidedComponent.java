package com.eviware.soapui.support.walkthrough;

/**
 * A component that can point out where a walkthrough feature is found in it.
 */
public interface GuidedComponent
{
	public void showFeatureSlide( WalkthroughFeature feature );
}

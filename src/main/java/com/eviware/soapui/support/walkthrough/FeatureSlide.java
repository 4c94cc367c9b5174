package com.eviware.soapui.support.walkthrough;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

/**
 * Shows the slide of a walkthrough feature next to the component where the feature is found.
 */
public class FeatureSlide
{
	public static void showFeatureForComponent( WalkthroughFeature feature, JComponent component )
	{
		showFeatureForComponent( feature, component, component.getWidth(), 0 );
	}

	public static void showFeatureForComponent( WalkthroughFeature feature, JComponent component, int x, int y )
	{
		if( component == null || !component.isShowing() )
			return;

		JPopupMenu slide = new JPopupMenu();
		JLabel label = new JLabel( feature.getText() );
		label.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
		slide.add( label );
		slide.show( component, x, y );
	}
}

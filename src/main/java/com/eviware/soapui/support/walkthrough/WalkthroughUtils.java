package com.eviware.soapui.support.walkthrough;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;

import com.eviware.soapui.SoapUI;

/**
 * Keeps which walkthrough features the user has looked at (in the settings), and finds where a feature is shown.
 */
public class WalkthroughUtils
{
	private static String checkedSettingId( WalkthroughFeature feature )
	{
		return WalkthroughFeature.class.getSimpleName() + "@" + feature.name();
	}

	public static boolean isFeatureChecked( WalkthroughFeature feature )
	{
		return SoapUI.getSettings().getBoolean( checkedSettingId( feature ), false );
	}

	public static void setFeatureChecked( WalkthroughFeature feature )
	{
		SoapUI.getSettings().setBoolean( checkedSettingId( feature ), true );
	}

	public static boolean notAllFeaturesChecked( List<WalkthroughFeature> features )
	{
		for( WalkthroughFeature feature : features )
			if( !isFeatureChecked( feature ) )
				return true;
		return false;
	}

	/**
	 * Shows the feature's slide at the main toolbar button with the label (as text or tooltip); nothing if none is
	 * found in the window.
	 */
	public static void showFeatureInMainToolbar( WalkthroughFeature feature, JRootPane rootPane, String buttonLabel )
	{
		if( rootPane == null )
			return;
		AbstractButton button = findButton( rootPane, buttonLabel );
		if( button != null )
			FeatureSlide.showFeatureForComponent( feature, button, button.getWidth() / 2, button.getHeight() );
	}

	private static AbstractButton findButton( Container container, String label )
	{
		for( Component component : container.getComponents() )
		{
			if( component instanceof AbstractButton )
			{
				AbstractButton button = ( AbstractButton )component;
				if( label.equals( button.getText() ) || label.equals( button.getToolTipText() ) )
					return button;
			}
			if( component instanceof JComponent )
			{
				AbstractButton found = findButton( ( Container )component, label );
				if( found != null )
					return found;
			}
		}
		return null;
	}
}

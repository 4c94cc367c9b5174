// Stand-in for the SoapUI host core: animates an item's icon through a series of images while started.
package com.eviware.soapui.impl.wsdl.support;

import javax.swing.ImageIcon;
import javax.swing.Timer;

import com.eviware.soapui.model.support.AnimatableItem;
import com.eviware.soapui.support.UISupport;

public class IconAnimator<T extends AnimatableItem>
{
	private static final int DELAY = 500;

	private final T target;
	private final ImageIcon baseIcon;
	private final ImageIcon[] animateIcons;
	private final Timer timer;
	private int index;

	/**
	 * @param baseIconPath the icon shown when stopped
	 * @param animationBaseIconPath the animation's images are this path with 1..count before the extension
	 */
	public IconAnimator( T target, String baseIconPath, String animationBaseIconPath, int count )
	{
		this.target = target;
		baseIcon = UISupport.createImageIcon( baseIconPath );
		animateIcons = new ImageIcon[count];
		int dot = animationBaseIconPath.lastIndexOf( '.' );
		for( int i = 0; i < count; i++ )
			animateIcons[i] = UISupport.createImageIcon( animationBaseIconPath.substring( 0, dot ) + "_" + ( i + 1 )
					+ animationBaseIconPath.substring( dot ) );
		timer = new Timer( DELAY, e -> {
			index = ( index + 1 ) % animateIcons.length;
			this.target.setIcon( animateIcons[index] );
		} );
	}

	public void start()
	{
		index = 0;
		target.setIcon( animateIcons[0] );
		timer.start();
	}

	public void stop()
	{
		timer.stop();
		target.setIcon( baseIcon );
	}
}

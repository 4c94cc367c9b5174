/*
 * Defines three fixed icons for an assertion step's valid, failed and unknown states, each loaded
 * once from its image path when the enum is initialised.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.support.UISupport;

import javax.swing.ImageIcon;

public enum AssertionStepIcon
{
	VALID("/valid_assertions_step.png"), FAILED("/failed_assertions_step.png"),UNKNOWN("/unknown_assertions_step.png");

	private ImageIcon icon;

	private AssertionStepIcon( String imagePath )
	{
		this.icon = UISupport.createImageIcon( imagePath );
	}

	public ImageIcon getIcon()
	{
		return icon;
	}
}

// Stand-in for the SoapUI host core: an inspector showing a component that hands the focus to one of its children when shown.
package com.eviware.soapui.support.components;

import javax.swing.JComponent;

public class JFocusableComponentInspector<T extends JComponent> extends JComponentInspector<T>
{
	private final JComponent focusTarget;

	public JFocusableComponentInspector( T component, JComponent focusTarget, String title, String description,
			boolean enabled )
	{
		super( component, title, description, enabled );
		this.focusTarget = focusTarget;
	}

	public JFocusableComponentInspector( T component, String title, String description, boolean enabled )
	{
		this( component, component, title, description, enabled );
	}

	/**
	 * The inspector is shown: its focus target gets the focus.
	 */
	public void activate()
	{
		focusTarget.requestFocusInWindow();
	}
}

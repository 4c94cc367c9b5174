package com.eviware.soapui.support.action.swing;

import javax.swing.Action;

/**
 * An action of the View menu that shows or hides a part of the window each time it runs.
 */
public interface ToggleAction extends Action
{
	public void toggle();
}

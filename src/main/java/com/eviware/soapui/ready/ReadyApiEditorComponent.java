package com.eviware.soapui.ready;

import java.awt.Component;

import javax.swing.JPopupMenu;

import com.eviware.soapui.support.action.swing.ActionList;

/**
 * An editor whose edit actions the main window's Edit menu offers while it has the focus (see {@link EditMenuHandler}).
 */
public interface ReadyApiEditorComponent
{
	/**
	 * The actions the Edit menu shows for this editor.
	 */
	ActionList getEditMenuActions();

	/**
	 * The component of the editor that takes the focus.
	 */
	Component getFocusOwner();

	/**
	 * The editor's own popup menu, or null.
	 */
	JPopupMenu getPopupMenu();
}

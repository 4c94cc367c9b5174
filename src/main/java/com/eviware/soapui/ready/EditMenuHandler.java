/*
 * Fills an Edit menu, each time it opens, with the actions of the editor that last reported focus,
 * and hands keyboard focus back to that editor when it held focus. Editor focus events from the
 * event bus set or clear the tracked editor. When no editor is tracked, menuSelected disables
 * whatever items the menu already has. Otherwise it rebuilds the menu from the editor's actions
 * and links any property expansion submenu to the same model item and target as the editor's
 * popup. Menu events from any other source only trigger the focus hand-back.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.support.action.swing.ActionSupport;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.engio.mbassy.listener.Handler;

/**
 * An {@link javax.swing.event.MenuListener} that dynamically populates its {@link JMenu} with the
 * edit actions based on which {@link ReadyApiEditorComponent} last received
 * focus.
 *
 */
public class EditMenuHandler implements MenuListener
{
	private JMenu menu;
	/**
	 * Null until an EditorGotFocusEvent arrives, and null again after any EditorLostFocusEvent.
	 */
	private ReadyApiEditorComponent editor;

	public EditMenuHandler( JMenu menu )
	{
		this.menu = menu;
	}

	@Override
	public void menuCanceled( MenuEvent e )
	{
	}

	@Override
	public void menuDeselected( MenuEvent e )
	{
	}

	@Override
	public void menuSelected( MenuEvent e )
	{

		if( e.getSource() == menu )
		{
			if( editor == null )
			{
				// Without an editor, the items from the last rebuild stay in the menu but are
				// greyed out.
				for( MenuElement menuElement : menu.getPopupMenu().getSubElements() )
				{
					menuElement.getComponent().setEnabled( false );
				}
			}
			else
			{
				// Read before the menu is rebuilt, so it records who held focus as the menu
				// opened.
				Component component = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
				// Clearing first stops actions from piling up across openings.
				menu.removeAll();
				ActionSupport.addActions( editor.getEditMenuActions(), menu );
				JMenu propertyExpansionMenu = PropertyExpansionPopupListener
						.getPropertyExpansionMenu( menu
								.getPopupMenu() );
				if( propertyExpansionMenu != null )
				{
					addPropertyExpansionListener( propertyExpansionMenu );
				}

				// The request is queued with invokeLater so it runs after the current menu event
				// has been handled, and only when the editor's component was the focus owner.
				if(editor != null && editor.getFocusOwner().equals( component )){
					SwingUtilities.invokeLater( new Runnable()
					{

						@Override
						public void run()
						{
							editor.getFocusOwner().requestFocusInWindow();
						}

					} );
				}
			}
		}
		else
		{
			Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			if(editor != null && editor.getFocusOwner().equals( c )){
				SwingUtilities.invokeLater( new Runnable()
				{

					@Override
					public void run()
					{
						editor.getFocusOwner().requestFocusInWindow();
					}

				} );
			}
		}

	}

	/**
	 * Copies the model item and target from the expansion listener on the editor's popup into a
	 * new listener on the Edit menu's popup. Any earlier listener is removed first, so only one
	 * stays attached. Nothing happens if the editor has no popup or that popup has no listener.
	 */
	private void addPropertyExpansionListener( JMenu propertyExpansionMenu )
	{
		JPopupMenu editorPopupMenu = editor.getPopupMenu();

		if( editorPopupMenu != null )
		{
			PropertyExpansionPopupListener listener = PropertyExpansionPopupListener.getExpansionListener( editorPopupMenu );
			if( listener != null )
			{
				PropertyExpansionPopupListener expansionPopupListener = new PropertyExpansionPopupListener
						( propertyExpansionMenu, listener.getModelItem(), listener.getTarget() );
				PropertyExpansionPopupListener oldListener = PropertyExpansionPopupListener.getExpansionListener( menu.getPopupMenu() );
				if( oldListener != null )
					menu.getPopupMenu().removePopupMenuListener( oldListener );
				menu.getPopupMenu().addPopupMenuListener( expansionPopupListener );
			}
		}
	}

	@Handler
	public void handleEditorFocusEvent( EditorGotFocusEvent e )
	{
		editor = e.getEditorComponent();
	}

	@Handler
	public void handleEditorLostFocusEvent(EditorLostFocusEvent e){
		// Any lost-focus event clears the tracked editor, whichever editor sent it.
		editor = null;
	}

}

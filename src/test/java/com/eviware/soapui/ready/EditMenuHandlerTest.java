package com.eviware.soapui.ready;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.event.MenuEvent;

import org.junit.After;
import org.junit.Test;

import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.welvitro.ready.core.ReadyApiCoreModule;

/**
 * The Edit menu offers the edit actions of the editor that has the focus, and nothing when none has it.
 */
public class EditMenuHandlerTest
{
	private EditMenuHandler handler;

	@After
	public void tearDown()
	{
		ReadyApiCoreModule.getEventBus().unregister( handler );
	}

	@Test
	public void offersTheEditActionsOfTheFocusedEditor()
	{
		JMenu editMenu = new JMenu( "Edit" );
		editMenu.add( "Nothing to edit" );
		handler = new EditMenuHandler( editMenu );
		editMenu.addMenuListener( handler );
		ReadyApiCoreModule.getEventBus().register( handler );

		handler.menuSelected( new MenuEvent( editMenu ) );
		assertFalse( editMenu.getItem( 0 ).isEnabled() );

		ReadyApiCoreModule.getEventBus().post( new EditorGotFocusEvent( new TextEditor() ) );
		handler.menuSelected( new MenuEvent( editMenu ) );
		assertEquals( 2, editMenu.getItemCount() );
		assertEquals( "Undo", editMenu.getItem( 0 ).getText() );
		assertTrue( editMenu.getItem( 1 ).isEnabled() );

		ReadyApiCoreModule.getEventBus().post( new EditorLostFocusEvent() );
		handler.menuSelected( new MenuEvent( editMenu ) );
		assertFalse( editMenu.getItem( 1 ).isEnabled() );
	}

	private static class TextEditor implements ReadyApiEditorComponent
	{
		private final JTextArea textArea = new JTextArea();

		public ActionList getEditMenuActions()
		{
			DefaultActionList actions = new DefaultActionList( "Edit" );
			for( String name : new String[] { "Undo", "Redo" } )
				actions.addAction( new AbstractAction( name )
				{
					public void actionPerformed( ActionEvent e )
					{
					}
				} );
			return actions;
		}

		public Component getFocusOwner()
		{
			return textArea;
		}

		public JPopupMenu getPopupMenu()
		{
			return null;
		}
	}
}

// Stand-in for the SoapUI host core: an editable list of strings with buttons to change it.
package com.eviware.soapui.support.components;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class StringListFormComponent extends JPanel
{
	private final DefaultListModel listModel = new DefaultListModel();
	private final JList list = new JList( listModel );
	private final Box buttons = new Box( BoxLayout.Y_AXIS );
	private final List<JButton> selectionButtons = new ArrayList<JButton>();

	/**
	 * @param editOnly when true, entries can be edited but not added or removed
	 */
	public StringListFormComponent( String tooltip, boolean editOnly )
	{
		super( new BorderLayout() );
		list.setToolTipText( tooltip );
		add( new JScrollPane( list ), BorderLayout.CENTER );
		add( buttons, BorderLayout.EAST );

		if( !editOnly )
			addButton( new AddAction(), false );
		addButton( new EditAction(), true );
		if( !editOnly )
			addButton( new RemoveAction(), true );

		list.addListSelectionListener( new ListSelectionListener()
		{
			@Override
			public void valueChanged( ListSelectionEvent e )
			{
				for( JButton button : selectionButtons )
					button.setEnabled( list.getSelectedIndex() != -1 );
			}
		} );
	}

	/**
	 * @param enableOnSelect when true, the button is enabled only while an entry is selected
	 */
	public JButton addButton( Action action, boolean enableOnSelect )
	{
		JButton button = new JButton( action );
		buttons.add( button );
		if( enableOnSelect )
		{
			button.setEnabled( list.getSelectedIndex() != -1 );
			selectionButtons.add( button );
		}
		return button;
	}

	public JList getList()
	{
		return list;
	}

	public void setData( String[] data )
	{
		listModel.clear();
		for( String value : data )
			listModel.addElement( value );
	}

	public String[] getData()
	{
		String[] data = new String[listModel.getSize()];
		for( int i = 0; i < data.length; i++ )
			data[i] = String.valueOf( listModel.getElementAt( i ) );
		return data;
	}

	private class AddAction extends AbstractAction
	{
		AddAction()
		{
			super( "Add" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			String value = JOptionPane.showInputDialog( StringListFormComponent.this, "Enter value" );
			if( value != null )
				listModel.addElement( value );
		}
	}

	private class EditAction extends AbstractAction
	{
		EditAction()
		{
			super( "Edit" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			int ix = list.getSelectedIndex();
			if( ix == -1 )
				return;

			String value = JOptionPane.showInputDialog( StringListFormComponent.this, "Edit value", listModel.getElementAt( ix ) );
			if( value != null )
				listModel.setElementAt( value, ix );
		}
	}

	private class RemoveAction extends AbstractAction
	{
		RemoveAction()
		{
			super( "Remove" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			int ix = list.getSelectedIndex();
			if( ix != -1 )
				listModel.remove( ix );
		}
	}
}

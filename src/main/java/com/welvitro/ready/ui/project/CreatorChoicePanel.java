package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.actions.Labeled;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The body of the new project and add service dialogs: the ways of creating on the left, the panel of the chosen one
 * on the right, and OK and Cancel below. OK creates with the chosen way and closes the dialog when that succeeds.
 */
abstract class CreatorChoicePanel<T extends Labeled> extends JPanel
{
	private final List<T> creators;
	private final Runnable onClose;
	private final JList<T> creatorList;
	private final CardLayout cards = new CardLayout();
	private final JPanel creatorPanels = new JPanel( cards );

	CreatorChoicePanel( List<T> creators, Runnable onClose )
	{
		super( new BorderLayout() );
		this.creators = creators;
		this.onClose = onClose;
		creatorList = new JList<T>( new java.util.Vector<T>( creators ) );
		creatorList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		creatorList.setCellRenderer( new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent( JList<?> list, Object value, int index, boolean selected,
					boolean focused )
			{
				return super.getListCellRendererComponent( list, ( ( Labeled )value ).getLabel(), index, selected, focused );
			}
		} );
		for( int i = 0; i < creators.size(); i++ )
			creatorPanels.add( panelOf( creators.get( i ) ), String.valueOf( i ) );
		creatorList.addListSelectionListener( new ListSelectionListener()
		{
			@Override
			public void valueChanged( ListSelectionEvent e )
			{
				if( !e.getValueIsAdjusting() && creatorList.getSelectedIndex() >= 0 )
				{
					chosen( getChosen() );
					cards.show( creatorPanels, String.valueOf( creatorList.getSelectedIndex() ) );
				}
			}
		} );
		creatorList.setSelectedIndex( 0 );

		JButton ok = new JButton( "OK" );
		ok.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				onOk( e );
			}
		} );
		JButton cancel = new JButton( "Cancel" );
		cancel.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				CreatorChoicePanel.this.onClose.run();
			}
		} );
		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		buttons.add( ok );
		buttons.add( cancel );

		add( new JScrollPane( creatorList ), BorderLayout.WEST );
		add( creatorPanels, BorderLayout.CENTER );
		add( buttons, BorderLayout.SOUTH );
	}

	public T getChosen()
	{
		return creators.get( Math.max( 0, creatorList.getSelectedIndex() ) );
	}

	/**
	 * Chooses a way of creating, as a click on it in the list does.
	 */
	public void choose( int index )
	{
		creatorList.setSelectedIndex( index );
	}

	/**
	 * Creates with the chosen way, if it is armed; closes the dialog when it worked.
	 */
	public void onOk( ActionEvent event )
	{
		T creator = getChosen();
		if( isArmed( creator ) && create( creator ) )
			onClose.run();
	}

	protected abstract Component panelOf( T creator );

	protected abstract boolean isArmed( T creator );

	protected abstract boolean create( T creator );

	protected void chosen( T creator )
	{
	}
}

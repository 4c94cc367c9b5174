package com.welvitro.ready.ui;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * Boxes side by side of which one at most is chosen. Listeners of the selected value hear of each new choice (property
 * {@link #SELECTED_VALUE}).
 */
public class BoxSelectorGroup<T> extends JPanel
{
	public static final String SELECTED_VALUE = "selectedValue";

	private final List<BoxSelector<T>> selectors;
	private final ButtonGroup group = new ButtonGroup();

	public BoxSelectorGroup( List<BoxSelector<T>> selectors )
	{
		super( new FlowLayout( FlowLayout.CENTER, 20, 0 ) );
		setOpaque( false );
		this.selectors = new ArrayList<BoxSelector<T>>( selectors );
		for( final BoxSelector<T> selector : this.selectors )
		{
			group.add( selector );
			add( selector );
			selector.addItemListener( new ItemListener()
			{
				@Override
				public void itemStateChanged( ItemEvent e )
				{
					if( e.getStateChange() == ItemEvent.SELECTED )
						firePropertyChange( SELECTED_VALUE, null, selector.getValue() );
				}
			} );
		}
	}

	public void addSelectedValueChangeListener( PropertyChangeListener listener )
	{
		addPropertyChangeListener( SELECTED_VALUE, listener );
	}

	/**
	 * @return the value of the chosen box, null if none is chosen
	 */
	public T getSelectedValue()
	{
		for( BoxSelector<T> selector : selectors )
			if( selector.isSelected() )
				return selector.getValue();
		return null;
	}
}

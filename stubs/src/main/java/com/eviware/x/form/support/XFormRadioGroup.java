// Stand-in for the SoapUI host core: an XForm field of radio buttons, one per option; its value is the selected one.
package com.eviware.x.form.support;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.impl.swing.AbstractSwingXFormField;

public class XFormRadioGroup extends AbstractSwingXFormField<JPanel> implements XFormOptionsField
{
	private ButtonGroup group = new ButtonGroup();
	private final List<JRadioButton> buttons = new ArrayList<JRadioButton>();

	public XFormRadioGroup( Object[] values )
	{
		super( new JPanel() );
		getComponent().setLayout( new BoxLayout( getComponent(), BoxLayout.Y_AXIS ) );
		setOptions( values );
	}

	public Object[] getOptions()
	{
		Object[] options = new Object[buttons.size()];
		for( int c = 0; c < options.length; c++ )
			options[c] = buttons.get( c ).getText();
		return options;
	}

	/**
	 * A button for each option; the first is selected.
	 */
	public void setOptions( Object[] options )
	{
		getComponent().removeAll();
		buttons.clear();
		group = new ButtonGroup();
		for( Object option : options )
		{
			JRadioButton button = new JRadioButton( String.valueOf( option ) );
			button.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					fireValueChanged( getValue(), null );
				}
			} );
			group.add( button );
			buttons.add( button );
			getComponent().add( button );
		}
		if( !buttons.isEmpty() )
			buttons.get( 0 ).setSelected( true );
		getComponent().revalidate();
	}

	public Object[] getSelectedOptions()
	{
		String value = getValue();
		return value == null ? new Object[0] : new Object[] { value };
	}

	public void setSelectedOptions( Object[] options )
	{
		if( options.length > 0 )
			setValue( String.valueOf( options[0] ) );
	}

	public String getValue()
	{
		for( AbstractButton button : buttons )
			if( button.isSelected() )
				return button.getText();
		return null;
	}

	public void setValue( String value )
	{
		for( AbstractButton button : buttons )
			if( button.getText().equals( value ) )
				button.setSelected( true );
	}

	/**
	 * The button of the option, or null.
	 */
	public JComponent getComponentFromGroup( String option )
	{
		for( JRadioButton button : buttons )
			if( button.getText().equals( option ) )
				return button;
		return null;
	}

	/**
	 * Shows or hides the whole group.
	 */
	public void setVisible( boolean visible )
	{
		getComponent().setVisible( visible );
	}
}

// Stand-in for the SoapUI host core: a form of labelled components in rows, with values read and set by label.
package com.eviware.soapui.support.components;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class SimpleForm
{
	private final JPanel panel = new JPanel( new GridBagLayout() );
	private final Map<String, JComponent> components = new HashMap<String, JComponent>();
	private int row;
	private boolean growRows;

	public JPanel getPanel()
	{
		return panel;
	}

	public void addSpace( int size )
	{
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridy = row++ ;
		panel.add( Box.createVerticalStrut( size ), constraints );
	}

	/**
	 * Sets how the rows appended next are laid out; "grow" lets them take the free height.
	 */
	public void setRowAlignment( String alignment, String rowSize, String resize )
	{
		growRows = "grow".equals( resize );
	}

	public void append( String label, JComponent component )
	{
		GridBagConstraints labelConstraints = new GridBagConstraints();
		labelConstraints.gridx = 0;
		labelConstraints.gridy = row;
		labelConstraints.anchor = GridBagConstraints.NORTHWEST;
		labelConstraints.insets = new Insets( 2, 5, 2, 5 );
		panel.add( new JLabel( label ), labelConstraints );

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = row++ ;
		constraints.weightx = 1;
		constraints.weighty = growRows ? 1 : 0;
		constraints.fill = growRows ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets( 2, 0, 2, 5 );
		panel.add( component, constraints );

		components.put( label, component );
	}

	public JTextField appendTextField( String label, String tooltip )
	{
		JTextField textField = new JUndoableTextField();
		textField.setToolTipText( tooltip );
		append( label, textField );
		return textField;
	}

	public JCheckBox appendCheckBox( String label, String caption, boolean selected )
	{
		JCheckBox checkBox = new JCheckBox( caption, selected );
		append( label, checkBox );
		return checkBox;
	}

	public JComboBox appendComboBox( String label, ComboBoxModel model, String tooltip )
	{
		JComboBox comboBox = new JComboBox( model );
		comboBox.setToolTipText( tooltip );
		append( label, comboBox );
		return comboBox;
	}

	public JComponent getComponent( String label )
	{
		return components.get( label );
	}

	public String getComponentValue( String label )
	{
		JComponent component = components.get( label );
		if( component instanceof JTextComponent )
			return ( ( JTextComponent )component ).getText();
		if( component instanceof JCheckBox )
			return String.valueOf( ( ( JCheckBox )component ).isSelected() );
		if( component instanceof JComboBox )
		{
			Object selected = ( ( JComboBox )component ).getSelectedItem();
			return selected == null ? null : selected.toString();
		}
		if( component instanceof JFormComponent )
			return ( ( JFormComponent )component ).getValue();
		return null;
	}

	public void setComponentValue( String label, String value )
	{
		JComponent component = components.get( label );
		if( component instanceof JTextComponent )
			( ( JTextComponent )component ).setText( value );
		else if( component instanceof JCheckBox )
			( ( JCheckBox )component ).setSelected( Boolean.parseBoolean( value ) );
		else if( component instanceof JComboBox )
			( ( JComboBox )component ).setSelectedItem( value );
		else if( component instanceof JFormComponent )
			( ( JFormComponent )component ).setValue( value );
	}
}

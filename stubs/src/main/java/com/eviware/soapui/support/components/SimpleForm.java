// Stand-in for the SoapUI host core: a form of labelled components in rows, with values read and set by label.
package com.eviware.soapui.support.components;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

public class SimpleForm
{
	private final JPanel panel = new JPanel( new GridBagLayout() );
	private final Map<String, JComponent> components = new HashMap<String, JComponent>();
	private int row;
	private boolean growRows;
	private String rowAlignment = "top";
	private int rowSpacing = 2;
	private int defaultTextFieldColumns = 30;
	private int rightButtonRow = -1;
	private int rightButtonColumn;

	public JPanel getPanel()
	{
		return panel;
	}

	public void addSpace()
	{
		addSpace( 5 );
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
		rowAlignment = alignment;
		growRows = "grow".equals( resize );
	}

	/**
	 * Sets where the labels of the rows appended next sit: "center" centres them on their component, else at its top.
	 */
	public void setRowAlignment( String alignment )
	{
		rowAlignment = alignment;
	}

	public Font getLabelFont()
	{
		return UIManager.getFont( "Label.font" );
	}

	/**
	 * Adds a component on a row of its own, across the label and component columns.
	 */
	public void addComponent( JComponent component )
	{
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = row++ ;
		constraints.gridwidth = 2;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets( rowSpacing, 0, rowSpacing, 0 );
		panel.add( component, constraints );
	}

	/**
	 * Adds a component on a row of its own.
	 */
	public void append( JComponent component )
	{
		addComponent( component );
	}

	public void append( String label, JComponent component )
	{
		GridBagConstraints labelConstraints = new GridBagConstraints();
		labelConstraints.gridx = 0;
		labelConstraints.gridy = row;
		labelConstraints.anchor = "center".equals( rowAlignment ) ? GridBagConstraints.WEST : GridBagConstraints.NORTHWEST;
		labelConstraints.insets = new Insets( rowSpacing, 5, rowSpacing, 5 );
		panel.add( new JLabel( label ), labelConstraints );

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = row++ ;
		constraints.weightx = 1;
		constraints.weighty = growRows ? 1 : 0;
		constraints.fill = growRows ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets( rowSpacing, 0, rowSpacing, 5 );
		panel.add( component, constraints );

		components.put( label, component );
	}

	public JTextField appendTextField( String label, String tooltip )
	{
		JTextField textField = new JUndoableTextField();
		textField.setToolTipText( tooltip );
		if( defaultTextFieldColumns > 0 )
			textField.setColumns( defaultTextFieldColumns );
		append( label, textField );
		return textField;
	}

	public JPasswordField appendPasswordField( String label, String tooltip )
	{
		JPasswordField passwordField = new JPasswordField();
		passwordField.setToolTipText( tooltip );
		if( defaultTextFieldColumns > 0 )
			passwordField.setColumns( defaultTextFieldColumns );
		append( label, passwordField );
		return passwordField;
	}

	public void setDefaultTextFieldColumns( int columns )
	{
		defaultTextFieldColumns = columns;
	}

	public int getRowSpacing()
	{
		return rowSpacing;
	}

	/**
	 * Sets the space above and below the rows appended next.
	 */
	public void setRowSpacing( int rowSpacing )
	{
		this.rowSpacing = rowSpacing;
	}

	/**
	 * Adds a component on a row of its own, in the label column.
	 */
	public void addLeftComponent( JComponent component )
	{
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = row++ ;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets( rowSpacing, 5, rowSpacing, 5 );
		panel.add( component, constraints );
	}

	/**
	 * Adds a button for the action at the right of the last row, after the buttons already there.
	 */
	public JButton addRightButton( Action action )
	{
		if( rightButtonRow != row - 1 )
		{
			rightButtonRow = row - 1;
			rightButtonColumn = 2;
		}
		JButton button = new JButton( action );
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = rightButtonColumn++ ;
		constraints.gridy = rightButtonRow;
		constraints.insets = new Insets( rowSpacing, 0, rowSpacing, 5 );
		panel.add( button, constraints );
		return button;
	}

	public void appendSeparator()
	{
		addComponent( new javax.swing.JSeparator() );
	}

	/**
	 * Appends a button captioned by the label, on a row of its own.
	 */
	public JButton appendButton( String label, String tooltip )
	{
		JButton button = new JButton( label );
		button.setToolTipText( tooltip );
		addLeftComponent( button );
		components.put( label, button );
		return button;
	}

	/**
	 * Appends a captioned button in the component column of a row of its own, calling the listener when pressed.
	 */
	public JButton addButtonWithoutLabelToTheRight( String caption, java.awt.event.ActionListener listener )
	{
		JButton button = new JButton( caption );
		if( listener != null )
			button.addActionListener( listener );
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = row++ ;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets( rowSpacing, 0, rowSpacing, 5 );
		panel.add( button, constraints );
		return button;
	}

	public javax.swing.JTextArea appendTextArea( String label, String tooltip )
	{
		javax.swing.JTextArea textArea = new JUndoableTextArea();
		textArea.setToolTipText( tooltip );
		append( label, new javax.swing.JScrollPane( textArea ) );
		return textArea;
	}

	public JCheckBox appendCheckBox( String label, String caption, boolean selected )
	{
		JCheckBox checkBox = new JCheckBox( caption, selected );
		append( label, checkBox );
		return checkBox;
	}

	public JComboBox appendComboBox( String label, Object[] values, String tooltip )
	{
		return appendComboBox( label, new DefaultComboBoxModel( values ), tooltip );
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

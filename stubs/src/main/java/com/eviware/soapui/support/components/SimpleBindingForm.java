// Stand-in for the SoapUI host core: a form of labelled rows whose fields are bound to the properties of a presentation model's bean.
package com.eviware.soapui.support.components;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.adapter.ComboBoxAdapter;

public class SimpleBindingForm
{
	private final PresentationModel<?> presentationModel;
	private final JPanel panel = new JPanel( new GridBagLayout() );
	private final Map<String, JComponent> components = new HashMap<String, JComponent>();
	private int row;
	private int defaultTextFieldColumns;

	public SimpleBindingForm( PresentationModel<?> presentationModel )
	{
		this.presentationModel = presentationModel;
	}

	public JPanel getPanel()
	{
		return panel;
	}

	public JComponent getComponent( String label )
	{
		return components.get( label );
	}

	/**
	 * Adds a component on a row of its own, over the whole width.
	 */
	public void addComponent( JComponent component )
	{
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = row++ ;
		constraints.gridwidth = 3;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add( component, constraints );
	}

	public void append( JComponent component )
	{
		addComponent( component );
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
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets( 2, 0, 2, 5 );
		panel.add( component, constraints );

		components.put( label, component );
	}

	/**
	 * Adds a button at the right end of the last row.
	 */
	public void addButtonWithoutLabelToTheRight( String text, Action action )
	{
		JButton button = new JButton( action );
		button.setText( text );
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 2;
		constraints.gridy = row - 1;
		panel.add( button, constraints );
	}

	public void setDefaultTextFieldColumns( int columns )
	{
		this.defaultTextFieldColumns = columns;
	}

	public void addSpace( int size )
	{
		addComponent( ( JComponent )javax.swing.Box.createVerticalStrut( size ) );
	}

	public JTextField appendTextField( String propertyName, String label, String tooltip )
	{
		JTextField textField = new JUndoableTextField();
		if( defaultTextFieldColumns > 0 )
			textField.setColumns( defaultTextFieldColumns );
		textField.setToolTipText( tooltip );
		Bindings.bind( textField, presentationModel.getModel( propertyName ) );
		append( label, textField );
		return textField;
	}

	public JTextArea appendTextArea( String propertyName, String label, String tooltip )
	{
		JTextArea textArea = new JUndoableTextArea();
		textArea.setRows( 5 );
		textArea.setToolTipText( tooltip );
		Bindings.bind( textArea, presentationModel.getModel( propertyName ) );
		append( label, new JScrollPane( textArea ) );
		components.put( label, textArea );
		return textArea;
	}

	public JComboBox appendComboBox( String propertyName, String label, Object[] values, String tooltip )
	{
		JComboBox comboBox = new JComboBox( new ComboBoxAdapter<Object>( values, presentationModel.getModel( propertyName ) ) );
		comboBox.setToolTipText( tooltip );
		append( label, comboBox );
		return comboBox;
	}

	public JCheckBox appendCheckBox( String caption, String tooltip, boolean selected )
	{
		JCheckBox checkBox = new JCheckBox( caption, selected );
		checkBox.setToolTipText( tooltip );
		append( "", checkBox );
		return checkBox;
	}
}

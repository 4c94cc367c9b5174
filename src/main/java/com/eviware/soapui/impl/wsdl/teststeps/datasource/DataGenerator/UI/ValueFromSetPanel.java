/*
 * Builds the editor for a generator that draws values from a user-defined list, kept in a
 * one-column table with buttons to add, remove, reorder, load from a text file and clear. Every
 * edit goes through saveValues, which copies the table rows into the descriptor's
 * ValueFromSetProperties and redraws the sample, so the table is the working copy and the
 * properties mirror it. A generation-mode combo box maps index 1 to sequence mode and any other
 * index to non-sequence mode. updateButtons keeps Remove, Move Up and Move Down enabled only when
 * rows, and for moves a suitable selection, exist.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.ValueFromSetDataGeneratorProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.ValueFromSetProperties;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

public class ValueFromSetPanel extends PropertyTypeBasePanel
{
	private static final String PANEL_TYPE = "Value from Set";
	private static final String TXT_EXTENSION = "txt";
	private static final String TEXT_FILES_DESCRIPTION = "Text Files";

	private static final String CUSTOM_VALUES_LABEL = "Custom values";
	private static final String CUSTOM_VALUE_TOOLTIP = "Set custom value";
	/**
	 * Holds the list values, one String per row in column 0; saveValues reads them back out in row
	 * order.
	 */
	private customValuesTableModel tableModel; 
	private JTable valuesTable;

	private static final String ADD_LABEL = "Add";
	private static final String ADD_TOOLTIP = "Add custom value";

	private static final String REMOVE_LABEL = "Remove";
	private static final String REMOVE_TOOLTIP = "Use for remove value";
	private JButton removeButton;

	private static final String MOVE_UP_LABEL = "Move Up";
	private static final String MOVE_UP_TOOLTIP = "Use for move value up";
	private JButton moveUpButton;

	private static final String MOVE_DOWN_LABEL = "Move Down";
	private static final String MOVE_DOWN_TOOLTIP = "Use for move value down";
	private JButton moveDownButton;

	private static final String CLEAR_LABEL = "Clear";
	private static final String CLEAR_TOOLTIP = "Clear all custom values";

	private static final String LOAD_LABEL = "Load";
	private static final String LOAD_TOOLTIP = "Load variables from file";

	private static final String GENERATION_MODE_LABEL = "Generation mode";
	private static final String GENERATION_MODE_TOOLTIP = "Select generation mode";
	private JComboBox generationModeComboBox;
	
	/**
	 * Gates only the generation-mode listener's sample refresh, so setDefaultValue can change the
	 * combo box without redrawing partway through a reset.
	 */
	private boolean listenersEnabled = true;

	public ValueFromSetPanel(GeneratorDescriptor descriptor)
	{
		super( descriptor );
		
		init();
	}

	/**
	 * Resets to an empty list, sequence mode and no duplicates, then redraws the sample once and
	 * updates the button states.
	 */
	protected void setDefaultValue() 
	{
		try
		{
			listenersEnabled = false;
			
			// Removing row 0 until none remain empties the table; saveValues then stores an empty
			// array.
			while( tableModel.getRowCount() > 0 )
				tableModel.removeRow( 0 );
			saveValues();
			
			// Index 1 is the sequence entry, matching the index-1 test in the combo box listener.
			generationModeComboBox.setSelectedIndex( 1 );
	
			setDuplicateSelected(false);
			setDuplicateValue(1);
		}  
		finally
		{
			// Done in finally so the listener is re-enabled and the sample redrawn even if a reset
			// step throws.
			listenersEnabled = true;
			loadSampleTestArea( descriptor );
		}
		
		updateButtons();
	}

	protected String getPanelType() 
	{
		return PANEL_TYPE;
	}

	private void init()
	{
		getForm();
		SimpleForm form = getForm();

		form.addSpace(10);

		form.append(CUSTOM_VALUES_LABEL, createValuesPanel());

		form.addSpace(5);
		
		ValueFromSetProperties properties = (ValueFromSetProperties)descriptor.getProperties();
		generationModeComboBox = form.appendComboBox(GENERATION_MODE_LABEL, ValueFromSetDataGeneratorProvider.GENERATION_MODE_LIST, GENERATION_MODE_TOOLTIP);
		// Maps the stored boolean onto the list: true selects entry 1, false entry 0.
		generationModeComboBox.setSelectedItem( ValueFromSetDataGeneratorProvider.GENERATION_MODE_LIST[ properties.isSequence() ? 1 : 0 ] );
		generationModeComboBox.addItemListener( new ItemListener() 
		{
			public void itemStateChanged( ItemEvent event ) 
			{
				((ValueFromSetProperties)descriptor.getProperties()).setSequence( generationModeComboBox.getSelectedIndex() == 1 );
				if( listenersEnabled )
					loadSampleTestArea( descriptor );
			}
		});

		form.addSpace(5);
		
		appendDuplicate();
		appendSampleField(13);
		appendSetDefaultValueButton();
		loadSampleTestArea( descriptor );
	}

	private void updateButtons() 
	{
		// Remove needs any row; Move Up needs a selection below the top row; Move Down compares
		// the selection with the last index, rowCount - 1.
		boolean en = valuesTable.getRowCount() > 0;
		removeButton.setEnabled( en );
		moveUpButton.setEnabled( en && valuesTable.getSelectedRow() > 0 );
		moveDownButton.setEnabled( en && valuesTable.getSelectedRow() < tableModel.getRowCount()-1 );
	}
	
	private JPanel createValuesPanel()
	{
		JPanel result = new JPanel();
		result.setLayout( new BoxLayout( result, BoxLayout.X_AXIS ) );

		tableModel = new customValuesTableModel();
		valuesTable = new JTable( tableModel );
		// With no header the table shows a plain list; the single column comes from
		// customValuesTableModel.
		valuesTable.setTableHeader( null );
		valuesTable.setToolTipText(CUSTOM_VALUE_TOOLTIP);
		
		ListSelectionModel listModel = valuesTable.getSelectionModel();
		// Single selection keeps the move and remove buttons working on exactly one index.
		listModel.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		listModel.addListSelectionListener( new ListSelectionListener()	
		{
			public void valueChanged( ListSelectionEvent event ) 
			{
				updateButtons();
			}
		});

		JScrollPane tableScroll = new JScrollPane( valuesTable );
		tableScroll.setToolTipText(CUSTOM_VALUE_TOOLTIP);
		tableScroll.setPreferredSize( new Dimension( 250, 80 ) );
		
		// JTable fires bound-property changes such as installing or removing a cell editor when an
		// edit starts or ends, so typed edits reach the properties and sample through here.
		valuesTable.addPropertyChangeListener( new PropertyChangeListener() 
		{
			public void propertyChange(PropertyChangeEvent evt) 
			{
				saveValues();
				loadSampleTestArea( descriptor );
			}
		});
		
		// fill table
		ValueFromSetProperties properties = (ValueFromSetProperties)descriptor.getProperties();
		// A null string array leaves the table empty instead of failing in the loop.
		if( properties.getStrings() != null )
		{
			for( String value : properties.getStrings())
				tableModel.addRow( new Object[] {value} );
		}
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout( new BoxLayout( buttonPanel, BoxLayout.Y_AXIS ) );
		buttonPanel.setAlignmentY( Component.TOP_ALIGNMENT );
		
		buttonPanel.add( createAddButton() );
		buttonPanel.add( Box.createRigidArea( new Dimension( 0, 5 ) ) );
		buttonPanel.add( createRemoveButton() );
		buttonPanel.add( Box.createRigidArea( new Dimension( 0, 5 ) ) );
		buttonPanel.add( createMoveUpButton() );
		buttonPanel.add( Box.createRigidArea( new Dimension( 0, 5 ) ) );
		buttonPanel.add( createMoveDownButton() );
		buttonPanel.add( Box.createRigidArea( new Dimension( 0, 15 ) ) );
		buttonPanel.add( createLoadButton() );
		buttonPanel.add( Box.createRigidArea( new Dimension( 0, 5 ) ) );
		buttonPanel.add( createClearButton() );
		buttonPanel.add( Box.createRigidArea( new Dimension( 0, 5 ) ) );
		
		result.add( tableScroll );
		result.add( Box.createRigidArea( new Dimension( 10, 0 ) ) );
		result.add( buttonPanel );
		
		return result;
	}

	/**
	 * Clearing first then changeSelection with both flags false selects exactly that one row and
	 * scrolls it into view; focus is requested so the selection is visible.
	 */
	private void selectRow( int value )
	{
		valuesTable.clearSelection();
		valuesTable.changeSelection( value, 0, false, false );
		valuesTable.requestFocus();
	}

	/**
	 * Copies column 0 of each row, in order, into a new String array. For example, rows "a","b"
	 * give ["a","b"]; the properties are stored back and the sample redrawn.
	 */
	private void saveValues()
	{
		ValueFromSetProperties properties = (ValueFromSetProperties)descriptor.getProperties();
		
		@SuppressWarnings("unchecked")
		Vector<Vector<String> > data = (Vector) tableModel.getDataVector();
		if( data == null )
		{
			descriptor.setProperties( null );
		}
		else
		{
			String[] values = new String[data.size()];
				
			for( int c = 0; c < data.size(); c++ )
				values[c] = data.get(c).get(0);
	
			properties.setStrings( values );
			descriptor.setProperties( properties );

			loadSampleTestArea( descriptor );
		}
	}

	private JButton createAddButton()
	{
		JButton addButton = createButton(ADD_LABEL, ADD_TOOLTIP);

		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent event )
			{
				// A new empty row is appended and selected so it can be typed into at once; saving
				// right away keeps the stored list the same length as the table.
				tableModel.addRow( new Object[]{ "" } );
				selectRow( tableModel.getRowCount()-1 );
				updateButtons();
				saveValues();
			}
		});

		return addButton;
	}

	private JButton createRemoveButton()
	{
		removeButton = createButton(REMOVE_LABEL, REMOVE_TOOLTIP);

		removeButton.addActionListener( new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// A row being edited takes priority over the selected row; stopping the edit first
				// commits the typed text before the row is removed.
				int index = valuesTable.getEditingRow();
				if( index >= 0 )
				{
					valuesTable.getCellEditor().stopCellEditing();
					tableModel.removeRow( index );
				}
				else
				{
					index = valuesTable.getSelectedRow();

					if( index >= 0 )
						tableModel.removeRow( index );
				}
				
				if( tableModel.getRowCount() > 0 )
				{
					// Keeps the selection on a valid row after removing the last one: with 3 rows,
					// removing index 2 leaves 2 rows, so index drops to 1.
					if( index >= tableModel.getRowCount() )
						index--;
					selectRow( index );
				}
				
				updateButtons();
				saveValues();
			}
		});
		
		return removeButton;
	}

	private JButton createMoveUpButton()
	{
		moveUpButton = createButton( MOVE_UP_LABEL, MOVE_UP_TOOLTIP );

		moveUpButton.addActionListener( new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				int index = valuesTable.getEditingRow();
				if( index >= 0 )
					valuesTable.getCellEditor().stopCellEditing();
				else 
					index = valuesTable.getSelectedRow();
				// Row 0 cannot move up. Otherwise the value is taken out and reinserted one place
				// higher: "c" at index 2 moves to index 1.
				if( index > 0 )
				{
					String data = tableModel.getValueAt(index,0).toString();
					tableModel.removeRow( index );
					tableModel.insertRow( index-1, new Object[] {data} );
				}
				
				// The selection follows the moved row, clamped at 0 so a top-row press keeps row 0
				// selected.
				if( --index < 0 )
					index = 0;
					
				selectRow( index );
				updateButtons();
				saveValues();
			}
		});
		
		return moveUpButton;
	}

	private JButton createMoveDownButton()
	{
		moveDownButton = createButton( MOVE_DOWN_LABEL, MOVE_DOWN_TOOLTIP );

		moveDownButton.addActionListener( new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				int index = valuesTable.getEditingRow();
				if( index >= 0 )
					valuesTable.getCellEditor().stopCellEditing();
				else 
					index = valuesTable.getSelectedRow();
				// Only rows above the last one can move down; the value is reinserted at index +
				// 1.
				if( index >= 0 && index < tableModel.getRowCount()-1 )
				{
					String data = tableModel.getValueAt(index,0).toString();
					tableModel.removeRow( index );
					tableModel.insertRow( index+1, new Object[] {data} );
				}
				
				// The selection follows the row down, clamped to the last index so a press on the
				// bottom row keeps it selected.
				if( ++index > tableModel.getRowCount()-1 )
					index = tableModel.getRowCount()-1;
					
				selectRow( index );
				updateButtons();
				saveValues();
			}
		});
		
		return moveDownButton;
	}

	private JButton createClearButton()
	{
		JButton clearButton = createButton(CLEAR_LABEL, CLEAR_TOOLTIP);

		clearButton.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent event )
			{
				// Rows are removed from the end toward index 0 so each remaining index stays valid
				// during the loop.
				for( int c = tableModel.getRowCount()-1; c >= 0; c-- )
					tableModel.removeRow( c );
				
				updateButtons();
				saveValues();
			}
		});

		return clearButton;
	}

	private JButton createLoadButton()
	{
		JButton loadButton = createButton(LOAD_LABEL, LOAD_TOOLTIP);

		loadButton.addActionListener( new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// A null file means the dialog was cancelled; the table is then left unchanged,
				// though the selection, buttons and save still run below.
				File file = UISupport.getFileDialogs().open( this, null, TXT_EXTENSION, TEXT_FILES_DESCRIPTION, null ); 
				if( file != null )
				{
					BufferedReader reader = null;
					try 
					{
						reader = new BufferedReader(new FileReader(file));

						String line;
						// Each line of the file becomes one row, appended after any existing rows
						// rather than replacing them.
						while( ( line = reader.readLine() ) != null )
							tableModel.addRow( new Object[] { line } );
					
						ValueFromSetProperties properties = (ValueFromSetProperties)descriptor.getProperties();
						
						// Rebuilds the string array from every row, old and loaded, before
						// saveValues stores it again below.
						Object[] values = tableModel.getDataVector().toArray();
						String[] strings = new String[ values.length ];
						for( int c = 0; c < values.length; c++ )
						{
							strings[c] = (String) ((Vector)values[c]).get(0);
						}
						
						properties.setStrings( strings );
					} 
					catch (Exception ex) 
					{
						ex.printStackTrace();
					} 
					finally
					{
						if( reader != null )
						{
							try 
							{
								reader.close();
							} 
							catch (IOException e1) 
							{
								e1.printStackTrace();
							}
						}
					}
				}

				// Selects the first row and saves whether or not a file was read.
				selectRow( 0 );
				updateButtons();
				saveValues();
			}
		});
		
		return loadButton;
	}
	
	/**
	 * Shared factory giving every side button the same fixed 80x20 size so the vertical stack
	 * lines up.
	 */
	private JButton createButton(String label, String tooltip)
	{
		JButton result = new JButton(label);

		result.setToolTipText(tooltip);
		result.setPreferredSize(new Dimension(80,20));
		result.setMaximumSize(new Dimension(80,20));
		return result;
	}

	/**
	 * A DefaultTableModel created without column identifiers would report zero columns; fixing the
	 * count at 1 makes each one-element row visible and editable.
	 */
	private class customValuesTableModel extends DefaultTableModel
	{
		public int getColumnCount()
		{
			return 1;
		}
	}
	
	private class ExtFileFilter extends FileFilter
	{
		private String extension;
		private String description;
		
		ExtFileFilter(String extention, String description ) 
		{
			this.extension = extention;
			this.description = description;
		}

		public boolean accept(File file) 
		{
			if (file != null)
			{
				if (file.isDirectory()) {
					return true;
				}
				
				String extension = getExtension(file);
				if (extension == null) {
					if (this.extension.length()==0)
						return true;
					else
						return false;
				}
				return this.extension.equals(extension);
			}
			
			return false;
		}

		public String getExtension(File file) 
		{
			if (file != null) {
				String filename = file.getName();
				int i = filename.lastIndexOf('.');
				if (i > 0 && i < filename.length() - 1) {
					return filename.substring(i + 1).toLowerCase();
				}
			}
			
			return null;
		}

		public String getDescription() 
		{
			return description;
		}
	}
}

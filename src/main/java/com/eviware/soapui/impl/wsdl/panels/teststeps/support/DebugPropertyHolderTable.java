/*
 * Shows a holder's properties in a read-only table and marks the ones that changed since the last
 * reset. The nested model listens to the holder. On each add, rename or value change it records
 * the property name and refreshes the table, and on value changes it also tells the title
 * highlight listeners. The cell renderer looks up each row's column 0 value in that record and
 * toggles bold on the value column. clearChanged empties the record, and when clearValue is set a
 * removal blanks an optional text area.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.support.components.ComponentTitleHighlightListener;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A JTable for editing properties of a PropertyExpansionHolder
 */

public class DebugPropertyHolderTable extends PropertyHolderTable {

	/**
	 * Filled through the model's addComponentTitleHighlightListener; each listener is told to
	 * highlight on every property value change.
	 */
	private List<ComponentTitleHighlightListener> titleHighlightListeners = new ArrayList<ComponentTitleHighlightListener>();
	/**
	 * When true, propertyRemoved blanks display and its tooltip; it is set through the model's
	 * setClearValue.
	 */
	private boolean clearValue;
	private JTextArea display;

	public DebugPropertyHolderTable(TestPropertyHolder holder) {
		super(holder);
		// The cast requires the current propertiesModel to be a TestPropertyListener before it is
		// added to the holder.
		holder.addTestPropertyListener((TestPropertyListener) this.propertiesModel);
	}

	@Override
	protected JTable buildPropertiesTable() {
		// Swaps in the change-tracking model, which the renderer later casts the table model back
		// to.
		propertiesModel = new DebugDefaultPropertyHolderTableModel(holder);

		propertiesTable = new PropertiesHolderJTable(this);
		propertiesTable.setSurrendersFocusOnKeystroke(true);

		propertiesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int row = propertiesTable.getSelectedRow();

				if (removePropertyAction != null) {
					removePropertyAction.setEnabled(row != -1);
				}

				if (movePropertyUpAction != null) {
					movePropertyUpAction.setEnabled(row > 0);
				}

				if (movePropertyDownAction != null) {
					// Move down needs a row below the selection: with 5 rows, row 3 enables it and
					// row 4 does not.
					movePropertyDownAction.setEnabled(row >= 0 && row < propertiesTable.getRowCount() - 1);
				}
			}
		});

		// Only column 1, the value column, gets the changed-property marking.
		propertiesTable.getColumnModel().getColumn(1).setCellRenderer( new PropertiesTableCellRenderer() );

		return propertiesTable;
	}


	protected class PropertiesTableCellRenderer extends DefaultTableCellRenderer
	{
		public PropertiesTableCellRenderer()
		{
		}

		@Override
		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column )
		{
			JLabel component =
					( JLabel )super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );

			// The cast means this renderer only works on tables backed by
			// DebugDefaultPropertyHolderTableModel.
			ArrayList<String> changedProperties = ((DebugDefaultPropertyHolderTableModel) table.getModel()).getChangedProperties();


			if(changedProperties.contains( table.getModel().getValueAt( row, 0 ) ) )
			{
				Font f = component.getFont();

				// XOR flips the bold bit, so plain text turns bold while an already bold font
				// would turn plain.
				component.setFont( f.deriveFont( f.getStyle() ^ Font.BOLD ) );
			}


			return component;
		}

	}

	public class DebugDefaultPropertyHolderTableModel extends
			DefaultPropertyHolderTableModel implements
			DebugPropertyTableModel, TestPropertyListener
	{
		/**
		 * Names accumulate here until clearChanged, and the same name may be added more than once.
		 */
		ArrayList<String> changedProperties = new ArrayList<String>();

		public DebugDefaultPropertyHolderTableModel( TestPropertyHolder holder)
		{
			super( holder );
			holder.addTestPropertyListener( this );
		}

		/**
		 * Returns false for every column, so the table is read-only whatever the cell.
		 */
		@Override
		public boolean isCellEditable( int arg0, int arg1 )
		{
			switch( arg1 )
			{
				case 0:
					return false;
				case 1:
					return false;
				default:
					return false;
			}
		}

		@Override
		public void propertyValueChanged( String name, String oldValue, String newValue )
		{
			// Only value changes signal the title highlight listeners; renames record the new name
			// and additions the added name, then just refresh.
			changedProperties.add(name);
			getPropertiesModel().fireTableDataChanged();
			highlightTitles( true );
		}

		@Override
		public void propertyRenamed( String oldName, String newName )
		{
			changedProperties.add(newName);
			propertiesModel.fireTableDataChanged();
		}

		@Override
		public void propertyRemoved( String name )
		{
			// Removal is not recorded; it only blanks the text area, which needs setDisplay to
			// have been called while clearValue is true.
			if(clearValue)
			{
				display.setText( "" );
				display.setToolTipText( null );
			}
		}

		@Override
		public void propertyMoved( String name, int oldIndex, int newIndex )
		{
		}

		@Override
		public void propertyAdded( String name )
		{
			changedProperties.add(name);
			propertiesModel.fireTableDataChanged();
		}

		ArrayList<String> getChangedProperties(){
			// Returns the live list rather than a copy, and the renderer reads it on every paint.
			return changedProperties;
		}

		public void clearChanged()
		{
			// After clearing, every value cell is redrawn in its normal font.
			changedProperties.clear();
			propertiesModel.fireTableDataChanged();
		}

		private void highlightTitles( boolean highlight )
		{
			for( ComponentTitleHighlightListener listener : titleHighlightListeners )
				listener.setHighlighted( highlight );
		}


		public void addComponentTitleHighlightListener( ComponentTitleHighlightListener titleHighlightListener )
		{
			titleHighlightListeners.add( titleHighlightListener );
		}

		public void setDisplay( JTextArea jTextArea )
		{
			display = jTextArea;

		}

		public void setClearValue( boolean b )
		{
			clearValue = b;

		}

	}
}

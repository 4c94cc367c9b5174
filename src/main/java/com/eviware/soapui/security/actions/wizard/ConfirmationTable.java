/*
 * Shows the wizard's summary in a four-column table, with one row per ConfirmRowModel giving its
 * test step, security scans, parameters and assertions. The rows live in an outer list that the
 * inner table model reads directly. addRow and clear change that list and then fire a data-changed
 * event so the table refreshes. Each cell is drawn and edited as a wrapped, read-only text area
 * inside a scroll pane, with a line break after every comma.
 */
package com.eviware.soapui.security.actions.wizard;

import com.eviware.soapui.support.swing.JTableFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

import org.jdesktop.swingx.JXTable;

public class ConfirmationTable extends JPanel
{
	private JXTable table;
	private ConfirmationTableModel model;
	/**
	 * Shared with ConfirmationTableModel, which reads it directly; list order is display order and
	 * duplicate rows are kept.
	 */
	private ArrayList<ConfirmRowModel> rows = new ArrayList<ConfirmRowModel>();

	public ConfirmationTable()
	{
		init();
	}

	@SuppressWarnings( "serial" )
	private void init()
	{
		model = new ConfirmationTableModel();
		setLayout( new BorderLayout() );
		table = JTableFactory.getInstance().makeJXTable( model );
		table.setRowHeight( 100 );
		table.setCellSelectionEnabled( false );
		table.setDefaultRenderer( String.class, new ConfimationCellRender() );
		table.setDefaultEditor( String.class, new ConfirmationCellEditor() );
		table.setMaximumSize( new Dimension( 1000, 1000 ) );
		add( new JScrollPane( table ), BorderLayout.CENTER );
		setBackground( Color.RED );
	}

	/**
	 * The parameter hides the model field, hence this.model below; firing the event after the add
	 * makes the table re-read the row count.
	 */
	public void addRow( ConfirmRowModel model )
	{
		rows.add( model );
		this.model.fireTableDataChanged();
	}

	@SuppressWarnings( "serial" )
	private class ConfirmationTableModel extends AbstractTableModel
	{
		String[] columnNames = new String[] {
				"TestStep",
				"Security Scans",
				"Parameters",
				"Assertion" };

		@Override
		public String getColumnName( int column )
		{
			return columnNames[column];
		}

		@Override
		public int getColumnCount()
		{
			return columnNames.length;
		}

		@Override
		public int getRowCount()
		{
			return rows.size();
		}

		@Override
		public boolean isCellEditable( int row, int column )
		{
			// Every cell reports editable so a click installs the editor's scrollable text area,
			// which lets long values be scrolled even though the area itself is read-only.
			return true;
		}

		@Override
		public Class<?> getColumnClass( int column )
		{
			return String.class;
		}

		@Override
		public Object getValueAt( int row, int column )
		{
			// The column index picks the getter; an index outside 0 to 3 returns null, but
			// getColumnCount reports only four columns.
			ConfirmRowModel model = rows.get( row );
			switch( column )
			{
			case 0 :
				return model.getTestStep();
			case 1 :
				return model.getSecurityScans();
			case 2 :
				return model.getParameters();
			case 3 :
				return model.getAssertions();
			}

			return null;
		}

	}

	public void clear()
	{
		rows.clear();
		model.fireTableDataChanged();
	}

	public List<ConfirmRowModel> getData()
	{
		// A read-only view of the live list: callers see later addRow and clear calls but cannot
		// add or remove rows.
		return Collections.unmodifiableList( rows );
	}

	@SuppressWarnings( "serial" )
	private class ConfimationCellRender extends DefaultTableCellRenderer
	{
		@Override
		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column )
		{
			setEnabled( table == null || table.isEnabled() );
			JTextArea area = new JTextArea();
			area.setWrapStyleWord( true );
			area.setLineWrap( true );
			area.setColumns( 20 );
			// The value must be a non-null String. For example, "a,b,c" becomes "a,\nb,\nc", so
			// the items stack; a new area and scroll pane are built on every render.
			area.setText( ( ( String )value ).replaceAll( ",", ",\n" ) );
			return new JScrollPane( area );
		}
	}

	@SuppressWarnings( "serial" )
	private class ConfirmationCellEditor extends AbstractCellEditor implements TableCellEditor
	{
		@Override
		public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row,
				int column )
		{

			JTextArea area = new JTextArea();
			area.setWrapStyleWord( true );
			area.setLineWrap( true );
			area.setColumns( 20 );
			area.setText( ( ( String )value ).replaceAll( ",", ",\n" ) );
			// getCellEditorValue returns null, and the model keeps AbstractTableModel's
			// setValueAt, which does nothing, so ending an edit leaves the rows unchanged.
			area.setEditable( false );
			return new JScrollPane( area );
		}

		@Override
		public Object getCellEditorValue()
		{
			return null;
		}
	}

}

package com.eviware.soapui.impl.wsdl.refactoring.panels.xpaths;

import com.eviware.soapui.impl.wsdl.refactoring.XPathModelItemData;
import com.eviware.soapui.impl.wsdl.refactoring.XPathRefactoringData;
import com.eviware.soapui.impl.wsdl.refactoring.panels.RefactorColors;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Lists the XPath expressions to update, each with its old path and its new one, which the user can edit. An XPath
 * without a new path (shown red) is left unchanged.
 */
public class RefactorXPathsPanel extends JPanel
{
	private final List<XPathRefactoringData> rows = new ArrayList<XPathRefactoringData>();
	private final XPathsTableModel tableModel = new XPathsTableModel();
	private final JTable table = new JTable( tableModel );

	public RefactorXPathsPanel()
	{
		super( new BorderLayout() );
		table.getColumnModel().getColumn( 2 ).setCellRenderer( new DefaultTableCellRenderer()
		{
			@Override
			public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column )
			{
				Component component = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row,
						column );
				component.setForeground( rows.get( row ).newPathIsSet() ? RefactorColors.OK : RefactorColors.ERROR );
				return component;
			}
		} );
		add( new JScrollPane( table ), BorderLayout.CENTER );
	}

	public void setData( XPathModelItemData data )
	{
		rows.clear();
		addRows( data );
		tableModel.fireTableDataChanged();
	}

	private void addRows( XPathModelItemData data )
	{
		rows.addAll( data.getXpathData() );
		for( XPathModelItemData child : data.getChildren() )
			addRows( child );
	}

	/**
	 * Keeps an edit that is still in progress.
	 */
	public void store()
	{
		if( table.isEditing() )
			table.getCellEditor().stopCellEditing();
	}

	private class XPathsTableModel extends AbstractTableModel
	{
		private final String[] columns = { "Item", "Old XPath", "New XPath" };

		public int getRowCount()
		{
			return rows.size();
		}

		public int getColumnCount()
		{
			return columns.length;
		}

		@Override
		public String getColumnName( int column )
		{
			return columns[column];
		}

		@Override
		public boolean isCellEditable( int row, int column )
		{
			return column == 2;
		}

		public Object getValueAt( int row, int column )
		{
			XPathRefactoringData data = rows.get( row );
			return column == 0 ? data.getLabel() : column == 1 ? data.getOldPath() : data.getNewPath();
		}

		@Override
		public void setValueAt( Object value, int row, int column )
		{
			rows.get( row ).setNewPath( ( String )value );
			fireTableCellUpdated( row, column );
		}
	}
}

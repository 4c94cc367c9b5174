package com.eviware.soapui.impl.wsdl.refactoring.panels.transfer_operations;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;

/**
 * Shows each old operation with the new operation it becomes, which the user can change.
 */
public class TransferOperationsPanel extends JPanel
{
	private static final String NONE = "<none>";

	private final OperationPairs operationPairs;
	private final PairsTableModel tableModel = new PairsTableModel();
	private final JTable table = new JTable( tableModel );
	private List<WsdlOperation> oldOperations;

	public TransferOperationsPanel( OperationPairs operationPairs )
	{
		super( new BorderLayout() );
		this.operationPairs = operationPairs;
		add( new JScrollPane( table ), BorderLayout.CENTER );
	}

	public void init( WsdlInterface wsdlInterface, Binding binding )
	{
		operationPairs.init( wsdlInterface, binding );
		oldOperations = operationPairs.getOldOperations();

		JComboBox choices = new JComboBox();
		choices.addItem( NONE );
		for( BindingOperation operation : operationPairs.getNewOperations() )
			choices.addItem( operation.getName() );
		table.getColumnModel().getColumn( 1 ).setCellEditor( new DefaultCellEditor( choices ) );

		tableModel.fireTableDataChanged();
	}

	private class PairsTableModel extends AbstractTableModel
	{
		public int getRowCount()
		{
			return oldOperations == null ? 0 : oldOperations.size();
		}

		public int getColumnCount()
		{
			return 2;
		}

		@Override
		public String getColumnName( int column )
		{
			return column == 0 ? "Old Operation" : "New Operation";
		}

		@Override
		public boolean isCellEditable( int row, int column )
		{
			return column == 1;
		}

		public Object getValueAt( int row, int column )
		{
			WsdlOperation operation = oldOperations.get( row );
			if( column == 0 )
				return operation.getName();
			BindingOperation newOperation = operationPairs.getNewOperation( operation );
			return newOperation == null ? NONE : newOperation.getName();
		}

		@Override
		public void setValueAt( Object value, int row, int column )
		{
			BindingOperation newOperation = null;
			for( BindingOperation operation : operationPairs.getNewOperations() )
				if( operation.getName().equals( value ) )
					newOperation = operation;
			operationPairs.setPair( oldOperations.get( row ), newOperation );
			fireTableDataChanged();
		}
	}
}

// Stand-in for the SoapUI host core: the desktop panel of the Properties step, a table of its properties.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

public class PropertiesStepDesktopPanel extends ModelItemDesktopPanel<WsdlPropertiesTestStep>
{
	private final PropertiesTableModel tableModel = new PropertiesTableModel();
	private final TestPropertyListenerAdapter propertyListener = new TestPropertyListenerAdapter()
	{
		@Override
		public void propertyAdded( String name )
		{
			tableModel.fireTableDataChanged();
		}

		@Override
		public void propertyRemoved( String name )
		{
			tableModel.fireTableDataChanged();
		}
	};

	public PropertiesStepDesktopPanel( WsdlPropertiesTestStep step )
	{
		super( step );
		setLayout( new BorderLayout() );

		JXToolBar toolbar = UISupport.createToolbar();
		toolbar.addFixed( UISupport.createToolbarButton( new AbstractAction( "Add Property" )
		{
			public void actionPerformed( ActionEvent e )
			{
				String name = UISupport.prompt( "Name of the new property", "Add Property", "" );
				if( name != null && name.length() > 0 && !getModelItem().hasProperty( name ) )
					getModelItem().addProperty( name );
			}
		} ) );
		add( toolbar, BorderLayout.NORTH );
		add( new JScrollPane( new JTable( tableModel ) ), BorderLayout.CENTER );
		step.addTestPropertyListener( propertyListener );
	}

	@Override
	protected boolean release()
	{
		getModelItem().removeTestPropertyListener( propertyListener );
		return super.release();
	}

	private class PropertiesTableModel extends AbstractTableModel
	{
		public int getRowCount()
		{
			return getModelItem().getPropertyCount();
		}

		public int getColumnCount()
		{
			return 2;
		}

		@Override
		public String getColumnName( int column )
		{
			return column == 0 ? "Name" : "Value";
		}

		public Object getValueAt( int row, int column )
		{
			return column == 0 ? getModelItem().getPropertyAt( row ).getName() : getModelItem().getPropertyAt( row )
					.getValue();
		}

		@Override
		public boolean isCellEditable( int row, int column )
		{
			return column == 1;
		}

		@Override
		public void setValueAt( Object value, int row, int column )
		{
			getModelItem().setPropertyValue( getModelItem().getPropertyAt( row ).getName(), String.valueOf( value ) );
		}
	}
}

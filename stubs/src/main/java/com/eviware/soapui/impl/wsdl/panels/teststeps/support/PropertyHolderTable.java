// Stand-in for the SoapUI host core: a table of a property holder's properties, names and editable values.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.environment.EnvironmentListener;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

public class PropertyHolderTable extends JPanel
{
	protected final TestPropertyHolder holder;
	protected AbstractTableModel propertiesModel;
	protected JTable propertiesTable;
	/**
	 * Actions of a tool bar over the table; the plain table has none, so they stay null unless a subclass sets them.
	 */
	protected Action removePropertyAction;
	protected Action movePropertyUpAction;
	protected Action movePropertyDownAction;
	private final TestPropertyListener propertyListener = new TestPropertyListenerAdapter()
	{
		public void propertyAdded( String name )
		{
			propertiesModel.fireTableDataChanged();
		}

		public void propertyRemoved( String name )
		{
			propertiesModel.fireTableDataChanged();
		}

		public void propertyRenamed( String oldName, String newName )
		{
			propertiesModel.fireTableDataChanged();
		}

		public void propertyValueChanged( String name, String oldValue, String newValue )
		{
			propertiesModel.fireTableDataChanged();
		}

		public void propertyMoved( String name, int oldIndex, int newIndex )
		{
			propertiesModel.fireTableDataChanged();
		}
	};
	private final ProjectListener projectListener = new ProjectListenerAdapter()
	{
		public void interfaceUpdated( Interface iface )
		{
			propertiesModel.fireTableDataChanged();
		}
	};
	private EnvironmentListener environmentListener;

	public PropertyHolderTable( TestPropertyHolder holder )
	{
		super( new BorderLayout() );
		this.holder = holder;
		holder.addTestPropertyListener( propertyListener );
		add( new JScrollPane( buildPropertiesTable() ), BorderLayout.CENTER );
	}

	/**
	 * Builds the model and the table of the properties (called once, by the constructor).
	 */
	protected JTable buildPropertiesTable()
	{
		propertiesModel = new PropertiesModel();
		propertiesTable = new PropertiesHolderJTable( this );
		return propertiesTable;
	}

	public TestPropertyHolder getHolder()
	{
		return holder;
	}

	public JTable getPropertiesTable()
	{
		return propertiesTable;
	}

	public AbstractTableModel getPropertiesModel()
	{
		return propertiesModel;
	}

	/**
	 * The listener that the owner registered with the project's environment, kept with the table it refreshes.
	 */
	public void setEnvironmentListener( EnvironmentListener environmentListener )
	{
		this.environmentListener = environmentListener;
	}

	/**
	 * A project listener that refreshes the table.
	 */
	public ProjectListener getProjectListener()
	{
		return projectListener;
	}

	public void release()
	{
		holder.removeTestPropertyListener( propertyListener );
	}

	/**
	 * The table of a property holder table, over its model.
	 */
	public static class PropertiesHolderJTable extends JTable
	{
		public PropertiesHolderJTable( PropertyHolderTable propertyHolderTable )
		{
			super( propertyHolderTable.getPropertiesModel() );
		}
	}

	private class PropertiesModel extends AbstractTableModel
	{
		public int getRowCount()
		{
			return holder.getPropertyCount();
		}

		public int getColumnCount()
		{
			return 2;
		}

		public String getColumnName( int column )
		{
			return column == 0 ? "Property" : "Value";
		}

		public Object getValueAt( int row, int column )
		{
			TestProperty property = holder.getPropertyAt( row );
			return column == 0 ? property.getName() : property.getValue();
		}

		public boolean isCellEditable( int row, int column )
		{
			return column == 1 && !holder.getPropertyAt( row ).isReadOnly();
		}

		public void setValueAt( Object value, int row, int column )
		{
			holder.getPropertyAt( row ).setValue( String.valueOf( value ) );
		}
	}
}

/*
 * Shows the custom properties of the selected environment as a two-column Name/Value table and
 * writes edits back through the project. Rows come from the environment, cast to EnvironmentImpl,
 * not from the holder given to the constructor. The table is empty until setEnvironment receives a
 * non-null environment. A rename is first checked against the environment's other property names,
 * then applied to the project and the property. A value edit fires a project-level change event,
 * and every TestPropertyListener callback refreshes the whole table.
 */
package com.eviware.soapui.impl.wsdl.panels.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.DefaultPropertyHolderTableModel;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.environment.Property;
import com.eviware.soapui.model.environment.PropertyImpl;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

import javax.annotation.CheckForNull;

public class CustomPropertiesTableModel extends DefaultPropertyHolderTableModel
	implements TestPropertyListener
{
	private static final MessageSupport messages = MessageSupport.getMessages( CustomPropertiesTableModel.class );
	private static final String propertyNameExistKey = "property.name.exist";
	private String [] columnNames = { "Name", "Value" };
	@CheckForNull
	private Environment environment;

	public CustomPropertiesTableModel( TestPropertyHolder holder )
	{
		super( holder );
	}

	@Override
	public TestPropertyHolder getHolder()
	{
		// params is the holder field inherited from DefaultPropertyHolderTableModel, set by the
		// super constructor.
		return params;
	}

	public void setEnvironment( Environment environment )
	{
		this.environment = environment;
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	@Override
	public String getColumnName( int rowIndex )
	{
		// The parameter is a column index despite its name: 0 gives "Name" and 1 gives "Value".
		return columnNames[rowIndex];
	}

	public int getRowCount()
	{
		// A null environment gives zero rows, so no getValueAt call reaches the environment casts.
		return environment == null ? 0 : ( ( EnvironmentImpl )environment ).getPropertiesCount();
	}

	public Object getValueAt( int rowIndex, int columnIndex )
	{
		if( environment != null )
		{
			Property prop = ( ( EnvironmentImpl )environment ).getPropertyAt( rowIndex );

			switch( columnIndex )
			{
			case 0 :
				return prop.getName();
			case 1 :
				return prop.getValue();
			}
		}

		// An empty string is returned when there is no environment or when the column is outside
		// 0..1.
		return "";
	}

	@Override
	public boolean isCellEditable( int rowIndex, int columnIndex )
	{
		// Every cell is editable, so the Name column also goes through the rename path in
		// setValueAt.
		return true;
	}

	@Override
	public void setValueAt( Object value, int rowIndex, int columnIndex )
	{
		if( environment != null )
		{
			PropertyImpl prop = ( PropertyImpl )( ( EnvironmentImpl )environment ).getPropertyAt( rowIndex );

			// A null edit becomes an empty string, so the toString calls below cannot fail on
			// null.
			if( value == null )
				value = "";

			switch( columnIndex )
			{
			case 0 :
			{
				// If another property already has the trimmed name, the edit is dropped after an
				// error dialog. For example, renaming "a" to " b " when "b" exists leaves "a"
				// unchanged.
				if( propertyExists( value, prop ) )
				{
					return;
				}
				( ( WsdlProjectPro )environment.getProject() ).renameProperty( prop.getName(), value.toString().trim() );
				prop.setName( value.toString().trim() );
				break;
			}
			case 1 :
				// Unlike names, values are stored without trimming.
				prop.setValue( value.toString() );
				// notify listeners
				( ( WsdlProjectPro )environment.getProject() ).firePropertyValueChanged( prop );
				break;
			}
		}
	}

	protected boolean propertyExists( Object value, PropertyImpl prop )
	{
		// The lookup uses the trimmed name. The identity check means renaming a property to its
		// own name is not reported as a clash.
		PropertyImpl foundProperty = ( PropertyImpl )( ( EnvironmentImpl )environment ).getPropertyByName( value.toString()
				.trim() );
		if( foundProperty != null && prop != foundProperty )
		{
			UISupport.showErrorMessage( messages.get( propertyNameExistKey ) );
			return true;
		}
		return false;
	}

	public void propertyAdded( String property )
	{
		// Each callback reloads the entire table rather than updating only the affected row.
		fireTableDataChanged();
	}

	public void propertyRemoved( String property )
	{
		fireTableDataChanged();
	}

	public void propertyRenamed( String oldName, String newName )
	{
		fireTableDataChanged();
	}

	public void propertyValueChanged( String property, String oldValue, String newValue )
	{
		fireTableDataChanged();
	}

	public void propertyMoved( String property, int oldIndex, int newIndex )
	{
		fireTableDataChanged();
	}

}

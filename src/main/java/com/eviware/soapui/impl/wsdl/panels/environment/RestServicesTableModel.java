/*
 * A read-only two-column table listing the selected environment's REST services by name and
 * endpoint string. It has no rows until setEnvironment is given a non-null environment.
 */
package com.eviware.soapui.impl.wsdl.panels.environment;

import com.eviware.soapui.model.environment.EndpointImpl;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.environment.ServiceImpl;

import javax.annotation.CheckForNull;
import javax.swing.table.AbstractTableModel;

public class RestServicesTableModel extends AbstractTableModel
{
	private String [] columnNames = { "Name", "Endpoint" };
	@CheckForNull
	private Environment environment;

	public void setEnvironment( Environment environment )
	{
		this.environment = environment;
	}

	@Override
	public int getColumnCount()
	{
		return columnNames.length;
	}

	@Override
	public int getRowCount()
	{
		// A null environment gives zero rows.
		return environment == null ? 0 : ( ( EnvironmentImpl )environment ).getRestServiceCount();
	}

	@Override
	public boolean isCellEditable( int rowIndex, int columnIndex )
	{
		return false;
	}

	@Override
	public String getColumnName( int columnIndex )
	{
		return columnNames[columnIndex];
	}

	@Override
	public Object getValueAt( int rowIndex, int columnIndex )
	{
		if( environment != null )
		{
			ServiceImpl service = ( ServiceImpl )( ( EnvironmentImpl )environment ).getRestServiceAt( rowIndex );

			EndpointImpl endpoint = ( EndpointImpl )service.getEndpoint();
			// A service without an endpoint or endpoint config shows null in both columns, not
			// only in the Endpoint column.
			if( endpoint == null || endpoint.getConfig() == null )
				return null;

			switch( columnIndex )
			{
			case 0 :
				return service.getName();
			case 1 :
				// The Endpoint column shows the endpoint config's raw string value.
				return endpoint.getConfig().getStringValue();
			}
		}

		// Null is returned when there is no environment or when the column index is not 0 or 1.
		return null;
	}
}

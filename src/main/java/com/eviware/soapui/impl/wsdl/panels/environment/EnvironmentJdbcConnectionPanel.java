/*
 * A database connection panel that switches to the connection container of whichever environment
 * is selected, replacing the container passed at construction.
 */
package com.eviware.soapui.impl.wsdl.panels.environment;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.DatabaseConnectionPanel;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnectionContainer;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;

public class EnvironmentJdbcConnectionPanel extends DatabaseConnectionPanel
{

	public EnvironmentJdbcConnectionPanel( WsdlProject project, DatabaseConnectionContainer container )
	{
		super( project, container );
	}

	public void setSelecetdEnvironment( Environment selecetdEnvironment )
	{
		// The environment must be a non-null EnvironmentImpl, otherwise the cast or the getter
		// call fails.
		setDataConnectionContainer( ( ( EnvironmentImpl )selecetdEnvironment ).getDatabaseConnectionContainer() );
	}

}

// Stand-in for the SoapUI host core: an API of a project (a WSDL binding or a REST service).
package com.eviware.soapui.model.iface;

import java.util.List;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;

public interface Interface extends ModelItem
{
	public static final String UPDATING_PROPERTY = Interface.class.getName() + "@updating";

	public Project getProject();

	public List<? extends Operation> getOperationList();

	public int getOperationCount();

	public Operation getOperationAt( int index );

	/**
	 * The type of the interface, e.g. "wsdl" or "rest".
	 */
	public String getInterfaceType();

	/**
	 * What identifies the API whatever the interface is called, e.g. its binding or the definition it came from.
	 */
	public String getTechnicalId();

	public String[] getEndpoints();

	public void addInterfaceListener( InterfaceListener listener );

	public void removeInterfaceListener( InterfaceListener listener );
}

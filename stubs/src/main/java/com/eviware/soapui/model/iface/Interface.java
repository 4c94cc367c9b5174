// Stand-in for the SoapUI host core: an API of a project (a WSDL binding or a REST service).
package com.eviware.soapui.model.iface;

import java.util.List;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;

public interface Interface extends ModelItem
{
	public Project getProject();

	public List<? extends Operation> getOperationList();

	public String[] getEndpoints();

	public void addInterfaceListener( InterfaceListener listener );

	public void removeInterfaceListener( InterfaceListener listener );
}

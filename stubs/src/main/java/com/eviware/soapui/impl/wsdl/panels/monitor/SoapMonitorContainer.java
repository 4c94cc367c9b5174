// Stand-in for the SoapUI host core: a desktop panel that holds an HTTP monitor of a project.
package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.eviware.soapui.impl.wsdl.WsdlProject;

public interface SoapMonitorContainer
{
	public WsdlProject getProject();
}

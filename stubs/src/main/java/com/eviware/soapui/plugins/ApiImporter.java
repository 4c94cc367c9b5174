// Stand-in for the SoapUI plugins API: imports APIs (from a definition the user gives) into a project.
package com.eviware.soapui.plugins;

import java.util.List;

import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;

public interface ApiImporter
{
	/**
	 * @return the interfaces added to the project; empty when nothing was imported
	 */
	public List<Interface> importApis( Project project );
}

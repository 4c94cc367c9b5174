// Stand-in for the SoapUI host core: a named set of endpoints and settings a project can run against.
package com.eviware.soapui.model.environment;

import com.eviware.soapui.model.project.Project;

public interface Environment
{
	public String getName();

	public Project getProject();

	public void setName( String name );

	public void release();
}

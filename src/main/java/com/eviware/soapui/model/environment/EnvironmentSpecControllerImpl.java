package com.eviware.soapui.model.environment;

import com.eviware.soapui.environmentspec.EnvironmentSpecController;
import com.eviware.soapui.impl.wsdl.WsdlProject;

/**
 * Tells which of a project's environments is active.
 */
public class EnvironmentSpecControllerImpl implements EnvironmentSpecController
{
	private final WsdlProject project;

	public EnvironmentSpecControllerImpl( WsdlProject project )
	{
		this.project = project;
	}

	@Override
	public String getActiveEnvironmentName()
	{
		return project.getActiveEnvironment().getName();
	}
}

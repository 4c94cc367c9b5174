// Stand-in for the SoapUI host core: the environment in use when no other is chosen.
package com.eviware.soapui.model.environment;

import com.eviware.soapui.model.project.Project;

public class DefaultEnvironment implements Environment
{
	private static final String NAME = "Default";
	private static final DefaultEnvironment instance = new DefaultEnvironment();

	public static DefaultEnvironment getInstance()
	{
		return instance;
	}

	@Override
	public String getName()
	{
		return NAME;
	}

	/**
	 * The default environment is shared by all projects, so it belongs to none.
	 */
	@Override
	public Project getProject()
	{
		return null;
	}

	/**
	 * The default environment keeps its name.
	 */
	@Override
	public void setName( String name )
	{
	}

	/**
	 * The default environment holds nothing to release.
	 */
	@Override
	public void release()
	{
	}
}

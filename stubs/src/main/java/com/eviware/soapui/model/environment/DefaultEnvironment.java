// Stand-in for the SoapUI host core: the environment in use when no other is chosen.
package com.eviware.soapui.model.environment;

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
}

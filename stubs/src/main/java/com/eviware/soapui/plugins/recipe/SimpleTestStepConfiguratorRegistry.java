// Stand-in for the SoapUI plugins API: the one registry of test step configurators; no plugin adds any here.
package com.eviware.soapui.plugins.recipe;

public class SimpleTestStepConfiguratorRegistry implements TestStepConfiguratorRegistry
{
	private static final SimpleTestStepConfiguratorRegistry instance = new SimpleTestStepConfiguratorRegistry();

	public static SimpleTestStepConfiguratorRegistry instance()
	{
		return instance;
	}
}

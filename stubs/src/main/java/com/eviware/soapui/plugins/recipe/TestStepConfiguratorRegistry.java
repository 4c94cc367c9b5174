// Stand-in for the SoapUI plugins API: the registry of the test step configurators that recipes use.
package com.eviware.soapui.plugins.recipe;

public interface TestStepConfiguratorRegistry
{
}

package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.model.ModelItem;

/**
 * Checks, before a test item runs from its panel, whether the ServiceV virtual services it depends on stop it from
 * running.
 */
public class ServiceVDependencyChecker
{
	/**
	 * Whether the ServiceV configuration blocks the run of the item. No ServiceV virts are configured as dependencies of
	 * test items in this build, so no run is blocked.
	 */
	public static boolean blockedByServiceVConfig( ModelItem modelItem )
	{
		return false;
	}
}

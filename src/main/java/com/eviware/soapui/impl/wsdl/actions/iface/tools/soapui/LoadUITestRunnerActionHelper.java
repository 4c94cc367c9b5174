/*
 * Declares a single call that turns a load test item into a list of statistic strings.
 */
package com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui;

import com.eviware.soapui.model.load.LoadTestModelItem;

import java.util.List;

public interface LoadUITestRunnerActionHelper
{
	public List<String> getLoadTestStatistics( LoadTestModelItem loadTestItem );
}

/*
 * Defines the contract every data sink type meets. Each sink is a registry entry built from a
 * DataSinkConfig for a WsdlDataSinkTestStep. Within a test run it is prepared, receives outputs as
 * a name-to-value map on each save call, and is finished. It also exposes a Swing component, its
 * configuration, its property expansions and cleanup and resolve hooks.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.config.DataSinkConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.registry.RegistryEntry;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.types.StringToStringMap;

import javax.swing.JComponent;

public interface DataSink extends RegistryEntry<DataSinkConfig, WsdlDataSinkTestStep> {
	void prepare(TestCaseRunner runner, TestCaseRunContext context) throws Exception;

	boolean save(TestCaseRunner runner, TestCaseRunContext context, StringToStringMap outputs) throws Exception;

	JComponent getComponent();

	String getType();

	String getDescription();

	void finish(TestCaseRunner runner, TestCaseRunContext context);

	DataSinkConfig getConfig();

	void setConfig(DataSinkConfig config);

	void release();

	PropertyExpansion[] getPropertyExpansions();

	/**
	 * Lets the sink write its settings into its config before that config is persisted.
	 * AbstractDataSink does this through saveConfig.
	 */
	void beforeSave();

	void resolve(ResolveContext<?> context);

}

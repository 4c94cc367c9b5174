/*
 * Holds the common state of a data sink: its stored configuration, its type and description, and
 * the owning test step. It converts that configuration to and from calls on the subclass's load
 * and save hooks. init must run first: it records the config and step, makes sure a configuration
 * element exists, and passes a reader over that element to load. saveConfig, which beforeSave also
 * runs, goes the other way: save fills a builder, and the builder's result is written into the
 * configuration element. finish, resolve and release do nothing here.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.config.DataSinkConfig;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDataSink implements DataSink {
	private DataSinkConfig config;
	private final String type;
	private final String description;
	private WsdlDataSinkTestStep testStep;

	protected AbstractDataSink(String type, String description) {
		this.type = type;
		this.description = description;
	}

	/*
	 * Returns the container TestCase
	 */
	public WsdlTestCase getTestCase() {
		// Needs init to have run, because the test step is null until then.
		return testStep.getTestCase();
	}

	@Override
	public void finish(TestCaseRunner runner, TestCaseRunContext context) {
	}

	public DataSinkConfig getConfig() {
		return config;
	}

	public String getDescription() {
		return this.description;
	}

	public String getType() {
		return this.type;
	}

	public void resolve(ResolveContext<?> context) {
	}

	public abstract void addExternalDependency(List<ExternalDependency> dependencies);

	public WsdlDataSinkTestStep getDataSinkStep() {
		return testStep;
	}

	public void init(DataSinkConfig config, WsdlDataSinkTestStep testStep) {
		this.config = config;
		this.testStep = testStep;
		// A stored sink may have no configuration element. Creating one here gives load an element
		// to read and gives saveConfig one to write into.
		if (config.getConfiguration() == null) {
			config.addNewConfiguration();
		}
		load(new XmlObjectConfigurationReader(config.getConfiguration()));
	}

	protected abstract void load(XmlObjectConfigurationReader reader);

	/**
	 * Only replaces the reference. Unlike init, it does not load from the new config or add a
	 * configuration element.
	 */
	public void setConfig(DataSinkConfig config) {
		this.config = config;
	}

	public void release() {
	}

	@Override
	public void beforeSave() {
		saveConfig();
	}

	public void saveConfig() {
		XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
		save(builder);

		// The stored configuration content is set to exactly what save wrote into the builder.
		config.getConfiguration().set(builder.finish());
	}

	@Override
	public PropertyExpansion[] getPropertyExpansions() {
		// Nothing is collected here, so the array is empty unless a subclass overrides this
		// method.
		List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();

		return result.toArray(new PropertyExpansion[result.size()]);
	}

	protected abstract void save(XmlObjectConfigurationBuilder builder);
}

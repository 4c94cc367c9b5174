/*
 * Writes the step's own list of named properties, expanded against the run context, to a pluggable
 * data sink built from the step config through the sink registry. The properties live in an
 * XML-backed holder that every property-holder method delegates to. The sink is swapped with
 * setDataSink and is released, resolved and saved along with the step. The runner calls prepare,
 * then run for each write, then finish. When the step is shared and the context carries a
 * load-test context, one sink is prepared once, stored in that context under a name built from the
 * step name, used by every write, and finished by a listener after the load test.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.DataSinkStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.AbstractDataSink;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.DataSink;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.DataSinkRegistry;
import com.eviware.soapui.model.propertyexpansion.CustomPropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionsResult;
import com.eviware.soapui.model.support.LoadTestRunListenerAdapter;
import com.eviware.soapui.model.support.XPathReference;
import com.eviware.soapui.model.support.XPathReferenceContainer;
import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class WsdlDataSinkTestStep extends WsdlTestStepWithProperties implements MutableTestPropertyHolder,
		CustomPropertyExpansion, PropertyExpansionContainer, XPathReferenceContainer {
	public static final String ICON_NAME = "/datasink_step.png";
	public static final String SHARED = WsdlDataSinkTestStep.class.getName() + "@shared";
	public static final String FAILONEMPTY = WsdlDataSinkTestStep.class.getName() + "@failifempty";
	public static final String DATASINK = "dataSink";
	public static final String PROPERTIES = WsdlDataSinkTestStep.class.getName() + "@properties";
	public static final String VALUES = WsdlDataSinkTestStep.class.getName() + "@values";
	/**
	 * Typed view of the step's XML config. It is replaced when the step is moved, and the sink and
	 * property holder are then rebound to it.
	 */
	private DataSinkStepConfig stepConfig;
	private DataSink sink;
	private ImageIcon okIcon;
	private ImageIcon failedIcon;
	private XmlBeansPropertiesTestPropertyHolder propertyHolder;

	private static final Logger logger = Logger.getLogger(WsdlDataSinkTestStep.class);

	/**
	 * Result that also carries the expanded values handed to the sink. They are set only when the
	 * save succeeded, and discard drops them together with the base result data.
	 */
	public class DataSinkTestStepResult extends WsdlTestStepResult {

		private StringToStringMap values;

		public DataSinkTestStepResult() {
			super(WsdlDataSinkTestStep.this);
		}

		public StringToStringMap getValues() {
			return values;
		}

		public void setValues(StringToStringMap values) {
			this.values = values;
		}

		@Override
		public void discard() {
			if (values != null) {
				values = null;
			}
			super.discard();
		}

	}

	public WsdlDataSinkTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
		super(testCase, config, true, forLoadTest);

		if (!forLoadTest) {
			okIcon = UISupport.createImageIcon(ICON_NAME);
			failedIcon = UISupport.createImageIcon("/failed_datasink_step.png");

			setIcon(okIcon);
		}

		// An existing config is re-typed and a new step gets a fresh config element. The sink is
		// built only if the config names one, so a new step has no sink until setDataSink is
		// called.
		if (config.getConfig() != null) {
			stepConfig = (DataSinkStepConfig) config.getConfig().changeType(DataSinkStepConfig.type);
		} else {
			stepConfig = (DataSinkStepConfig) config.addNewConfig().changeType(DataSinkStepConfig.type);
		}

		if (stepConfig.getDataSink() != null) {
			sink = (DataSink) DataSinkRegistry.get().build(stepConfig.getDataSink(), this);
		}

		// The holder wraps the properties element, so that element has to exist before the holder
		// is created.
		if (stepConfig.getProperties() == null) {
			stepConfig.addNewProperties();
		}

		propertyHolder = new XmlBeansPropertiesTestPropertyHolder(this, stepConfig.getProperties());

	}

	@Override
	public void release() {
		super.release();

		if (sink != null) {
			sink.release();
		}
	}

	@Override
	public void resetConfigOnMove(TestStepConfig config) {
		super.resetConfigOnMove(config);
		// The moved step gets a new config object. The sink and the property holder must point at
		// its elements, or later edits would go to the old config.
		stepConfig = (DataSinkStepConfig) config.getConfig().changeType(DataSinkStepConfig.type);

		if (sink != null) {
			sink.setConfig(stepConfig.getDataSink());
		}

		propertyHolder.resetPropertiesConfig(stepConfig.getProperties());
	}

	@Override
	public void resolve(ResolveContext<?> context) {
		super.resolve(context);

		if (sink != null) {
			sink.resolve(context);
		}
	}

	@Override
	protected void addExternalDependencies(List<ExternalDependency> dependencies) {
		super.addExternalDependencies(dependencies);

		if (sink instanceof AbstractDataSink) {
			((AbstractDataSink) sink).addExternalDependency(dependencies);
		}
	}

	@Override
	public TestStepResult run(TestCaseRunner runner, TestCaseRunContext context) {
		
		if (!LicenseManagerServiceFactory.isValidSoapUIProLicensePresent()){
			return createNoLicenseResult();
		}
			
		DataSinkTestStepResult result = new DataSinkTestStepResult();
		result.startTimer();

		try {
			// A missing sink or any exception from write gives a FAILED result with the error
			// attached and the failed icon. The timer is stopped on both paths.
			if (sink == null) {
				throw new Exception("DataSink not set in step [" + getName() + "]");
			}

			StringToStringMap values = write(runner, context);
			// write returns null both when the sink rejects the save and when a shared sink has
			// not been stored yet.
			if (values != null) {
				result.setStatus(TestStepResult.TestStepStatus.OK);
				result.setValues(values);
				setIcon(okIcon);
			} else {
				result.setStatus(TestStepResult.TestStepStatus.FAILED);
				result.addMessage("Failed");
				setIcon(failedIcon);
			}

		} catch (Exception e) {
			result.setStatus(TestStepResult.TestStepStatus.FAILED);
			result.setError(e);
			setIcon(failedIcon);
			SoapUI.logError(e);
		}

		result.stopTimer();
		return result;
	}

	public boolean isSkipOnEmpty() {
		return stepConfig.getSkipOnEmpty();
	}

	/**
	 * Writes the same skip-on-empty flag that isSkipOnEmpty reads. It notifies under the
	 * FAILONEMPTY name, and only when the value changes.
	 */
	public void setFailOnEmpty(boolean skip) {
		boolean old = isSkipOnEmpty();
		if (skip != old) {
			stepConfig.setSkipOnEmpty(skip);
			notifyPropertyChanged(FAILONEMPTY, old, skip);
		}
	}

	public boolean isShared() {
		return stepConfig.getShared();
	}

	public void setShared(boolean shared) {
		boolean old = isShared();
		if (shared != old) {
			stepConfig.setShared(shared);
			notifyPropertyChanged(SHARED, old, shared);
		}
	}

	@Override
	public void finish(TestCaseRunner runner, TestCaseRunContext context) {
		super.finish(runner, context);

		DataSink sinkToFinish = null;

		// A shared sink inside a load test is left open here, because other runs may still write
		// to it. The listener registered in prepare finishes it after the load test.
		if (!isShared() || !context.hasProperty("LoadTestContext")) {
			sinkToFinish = sink;
		}

		if (sinkToFinish != null) {
			sinkToFinish.finish(runner, context);
		}
	}

	@Override
	public void prepare(TestCaseRunner runner, TestCaseRunContext context) throws Exception {
		if (sink == null) {
			throw new Exception("DataSink not set in step [" + getName() + "]");
		}

		// Double-checked on the load-test context. The unlocked check skips the lock once the sink
		// is stored, and the check inside the lock lets only the first thread prepare it, store it
		// and register the finishing listener.
		if (isShared() && context.hasProperty("LoadTestContext")) {
			LoadTestRunContext loadTestContext = (LoadTestRunContext) context.getProperty("LoadTestContext");

			String sharedDataSinkProperty = getSharedDataSinkPropertyName();
			if (!loadTestContext.hasProperty(sharedDataSinkProperty)) {
				synchronized (loadTestContext) {
					if (!loadTestContext.hasProperty(sharedDataSinkProperty)) {
						sink.prepare(runner, context);
						loadTestContext.setProperty(sharedDataSinkProperty, sink);
						loadTestContext.getLoadTestRunner().getLoadTest().addLoadTestRunListener(new SharedLoadTestRunListener());
					}
				}
			}

		} else {
			sink.prepare(runner, context);
		}

		// The base preparation runs only after the sink has been prepared; a missing sink throws
		// before it.
		super.prepare(runner, context);
	}

	public StringToStringMap write(TestCaseRunner runner, TestCaseRunContext context) throws Exception {
		DataSink dataSink = sink;

		// In a shared load-test run the sink comes from the load-test context rather than from
		// this step's field. If prepare has not stored it yet, nothing is written and null is
		// returned.
		if (isShared() && context.hasProperty("LoadTestContext")) {
			LoadTestRunContext loadTestContext = (LoadTestRunContext) context.getProperty("LoadTestContext");

			synchronized (loadTestContext) {
				if ((dataSink = (DataSink) loadTestContext.getProperty(getSharedDataSinkPropertyName())) == null) {
					return null;
				}
			}
		}

		StringToStringMap values = new StringToStringMap();
		// Each value is expanded at write time, so a value containing a property expansion saves
		// the text it expands to in the current context.
		for (String name : propertyHolder.getPropertyNames()) {
			values.put(name,
					PropertyExpander.expandProperties(context, propertyHolder.getPropertyValue(name), false, true));
		}

		// Saves are serialised per sink because a shared sink can receive writes from several
		// threads. The map is returned only when save reports success.
		synchronized (dataSink) {
			return dataSink.save(runner, context, values) ? values : null;
		}
	}

	public String getSharedDataSinkPropertyName() {
		// Key for the shared sink in the load-test context; a step named "Sink" gives
		// "datasink#Sink".
		return "datasink#" + getName();
	}

	public DataSink getDataSink() {
		return sink;
	}

	public DataSink setDataSink(String sinkId) {
		// Choosing the type already in use keeps the current sink and its settings. Otherwise the
		// old sink is released before the registry creates the new one, and listeners get both the
		// old and the new sink.
		if (sink != null && sink.getType().equals(sinkId)) {
			return sink;
		}

		DataSink oldDataSink = sink;
		if (oldDataSink != null) {
			oldDataSink.release();
		}

		sink = (DataSink) DataSinkRegistry.get().create(sinkId, this);
		notifyPropertyChanged(DATASINK, oldDataSink, sink);

		return sink;
	}

	public DataSinkStepConfig getDataSinkStepConfig() {
		return stepConfig;
	}

	@Override
	public void beforeSave() {
		super.beforeSave();

		if (sink != null) {
			sink.beforeSave();
		}
	}

	// CustomPropertyExpansion

	public int getCustomPropertyCount() {
		return propertyHolder.getPropertyCount();
	}

	public Object getCustomPropertyValue(int index) {
		// An index at or past the property count gives null. Indexes follow the order of
		// getPropertyNames.
		if (index >= propertyHolder.getPropertyCount()) {
			return null;
		}

		String[] names = propertyHolder.getPropertyNames();
		return propertyHolder.getPropertyValue(names[index]);
	}

	public boolean setCustomPropertyValue(int index, Object value) {
		// Only String values are accepted. Null, other types and out-of-range indexes return false
		// and change nothing.
		if (value == null || index >= propertyHolder.getPropertyCount()) {
			return false;
		}

		if (value instanceof String) {
			String[] names = propertyHolder.getPropertyNames();
			propertyHolder.setPropertyValue(names[index], value.toString());
			return true;
		} else {
			return false;
		}
	}

	// / PropertyExpansionContainer

	@Override
	public PropertyExpansion[] getPropertyExpansions() {
		// Gathers expansions from the property holder, from the sink if one is set, and from each
		// custom property by index, into one result for this step.
		List<PropertyExpansion> list = new ArrayList<>();

		list.addAll(Arrays.asList(propertyHolder.getPropertyExpansions()));
		if (sink != null) {
			list.addAll(Arrays.asList(sink.getPropertyExpansions()));
		}

		PropertyExpansionsResult result = new PropertyExpansionsResult(this);
		propertyHolder.getPropertyNames();

		int cnt = getCustomPropertyCount();
		for (int c = 0; c < cnt; c++) {
			result.extractCustomPropertyByIndexAndAdd(c);
		}

		result.addAll(list);
		return result.toArray();
	}

	@Override
	public XPathReference[] getXPathReferences() {
		// Returns null when no sink is set or when the sink holds no XPath references.
		if (sink instanceof XPathReferenceContainer) {
			return ((XPathReferenceContainer) sink).getXPathReferences();
		}

		return null;
	}

	// MultiProperty test holder

	@Override
	public boolean renameProperty(String name, String newName) {
		// Success is judged only by whether the rename helper returned a property.
		TestProperty p = PropertyExpansionUtils.renameProperty(propertyHolder.getProperty(name), newName,
				getTestCase());
		if (p != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public TestProperty addProperty(String name) {
		return propertyHolder.addProperty(name);
	}

	@Override
	public void addTestPropertyListener(TestPropertyListener listener) {
		propertyHolder.addTestPropertyListener(listener);
	}

	@Override
	public Map<String, TestProperty> getProperties() {
		return propertyHolder.getProperties();
	}

	@Override
	public TestProperty getProperty(String name) {
		return propertyHolder.getProperty(name);
	}

	@Override
	public TestProperty getPropertyAt(int index) {
		return propertyHolder.getPropertyAt(index);
	}

	public int getPropertyCount() {
		return propertyHolder.getPropertyCount();
	}

	@Override
	public List<TestProperty> getPropertyList() {
		return propertyHolder.getPropertyList();
	}

	@Override
	public String[] getPropertyNames() {
		return propertyHolder.getPropertyNames();
	}

	@Override
	public String getPropertyValue(String name) {
		return propertyHolder.getPropertyValue(name);
	}

	@Override
	public TestProperty removeProperty(String name) {
		return propertyHolder.removeProperty(name);
	}

	@Override
	public void removeTestPropertyListener(TestPropertyListener listener) {
		propertyHolder.removeTestPropertyListener(listener);
	}

	@Override
	public boolean hasProperty(String name) {
		return propertyHolder.hasProperty(name);
	}

	@Override
	public void setPropertyValue(String name, String value) {
		propertyHolder.setPropertyValue(name, value);
	}

	/**
	 * Object values are stored as their String.valueOf text, so 42 becomes "42" and null becomes
	 * "null".
	 */
	public void setPropertyValue(String name, Object value) {
		setPropertyValue(name, String.valueOf(value));
	}

	@Override
	public void moveProperty(String propertyName, int index) {
		propertyHolder.moveProperty(propertyName, index);
	}

	/**
	 * prepare registers this listener once per shared load test. After the load test it finishes
	 * the shared sink with no runner or context, then unregisters itself so it does not fire on
	 * later runs.
	 */
	private class SharedLoadTestRunListener extends LoadTestRunListenerAdapter {

		@Override
		public void afterLoadTest(LoadTestRunner runner, LoadTestRunContext context) {
			sink.finish(null, null);
			runner.getLoadTest().removeLoadTestRunListener(this);
		}

	}

}

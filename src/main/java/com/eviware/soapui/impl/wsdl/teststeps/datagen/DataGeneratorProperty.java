package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.config.DataGeneratorPropertyConfig;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.registry.RegistryEntry;

import javax.swing.JComponent;

/**
 * A property of the DataGenerator step that generates its value.
 */
public interface DataGeneratorProperty extends TestProperty,
		RegistryEntry<DataGeneratorPropertyConfig, WsdlDataGeneratorTestStep>
{
	/**
	 * STEP: a new value is generated each time the step runs; READ: each time the property is read.
	 */
	public enum GenerateMode
	{
		STEP, READ
	}

	JComponent getComponent();

	void setName( String name );

	String getTypeName();

	void setTypeName( String type );

	String getCurrentValue();

	GenerateMode getMode();

	void setMode( GenerateMode mode );

	boolean isShared();

	void setShared( boolean shared );

	DataGeneratorPropertyConfig getConfig();

	void resetConfigOnMove( DataGeneratorPropertyConfig config );

	void prepare( TestCaseRunContext context, TestCaseRunner testCaseRunner );

	void finish();

	void release();
}

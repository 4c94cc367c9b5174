// Stand-in for the SoapUI host core: base of the test steps of a WsdlTestCase.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.model.iface.Interface;
import java.util.Set;
import java.util.HashSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;

public abstract class WsdlTestStep extends AbstractWsdlModelItem<TestStepConfig> implements TestStep
{
	public static final String DISABLED_PROPERTY = WsdlTestStep.class.getName() + "@disabled";
	public static final String NO_LICENSE_MESSAGE = "A valid Ready! API license is required to run this test step";

	private final WsdlTestCase testCase;
	private final boolean forLoadTest;
	private final boolean hasEditor;

	protected WsdlTestStep( WsdlTestCase testCase, TestStepConfig config, boolean hasEditor, boolean forLoadTest )
	{
		super( config, testCase, null );
		this.testCase = testCase;
		this.hasEditor = hasEditor;
		this.forLoadTest = forLoadTest;
	}

	public WsdlTestCase getTestCase()
	{
		return testCase;
	}

	public WsdlProject getProject()
	{
		return testCase.getTestSuite().getProject();
	}

	public boolean isForLoadTest()
	{
		return forLoadTest;
	}

	/**
	 * The property that a transfer to this step targets by default; none by default.
	 */
	public String getDefaultTargetPropertyName()
	{
		return null;
	}

	public boolean hasEditor()
	{
		return hasEditor;
	}

	public boolean isDisabled()
	{
		return getConfig().getDisabled();
	}

	public void setDisabled( boolean disabled )
	{
		boolean old = isDisabled();
		if( old == disabled )
			return;
		getConfig().setDisabled( disabled );
		notifyPropertyChanged( DISABLED_PROPERTY, old, disabled );
	}

	public String getLabel()
	{
		return isDisabled() ? getName() + " (disabled)" : getName();
	}

	/**
	 * The interfaces of the project that the step needs (e.g. the one of its request); a plain step needs none.
	 */
	public Set<Interface> getRequiredInterfaces()
	{
		return new HashSet<Interface>();
	}

	public void resetConfigOnMove( TestStepConfig config )
	{
		setConfig( config );
	}

	/**
	 * Adds a copy of this step, under the given name, to the target test case.
	 */
	public WsdlTestStep clone( WsdlTestCase targetTestCase, String name )
	{
		beforeSave();
		TestStepConfig copy = ( TestStepConfig )getConfig().copy();
		copy.setName( name );
		return targetTestCase.addTestStep( copy );
	}

	/**
	 * Called on the copy of a step once it was copied from the source test case; a plain step refers to nothing there.
	 */
	public void afterCopy( WsdlTestSuite newTestSuite, WsdlTestCase sourceTestCase )
	{
	}

	public void prepare( TestCaseRunner testRunner, TestCaseRunContext testRunContext ) throws Exception
	{
	}

	public abstract TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext );

	public boolean cancel()
	{
		return false;
	}

	public void finish( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
	}

	/**
	 * The result of a step that may not run because no valid licence is present.
	 */
	protected WsdlTestStepResult createNoLicenseResult()
	{
		WsdlTestStepResult result = new WsdlTestStepResult( this );
		result.setStatus( TestStepResult.TestStepStatus.FAILED );
		result.addMessage( NO_LICENSE_MESSAGE );
		return result;
	}

	// a plain step holds no properties; WsdlTestStepWithProperties does

	public String[] getPropertyNames()
	{
		return new String[0];
	}

	public void setPropertyValue( String name, String value )
	{
	}

	public String getPropertyValue( String name )
	{
		return null;
	}

	public TestProperty getProperty( String name )
	{
		return null;
	}

	public Map<String, TestProperty> getProperties()
	{
		return Collections.emptyMap();
	}

	public void addTestPropertyListener( TestPropertyListener listener )
	{
	}

	public void removeTestPropertyListener( TestPropertyListener listener )
	{
	}

	public boolean hasProperty( String name )
	{
		return false;
	}

	public ModelItem getModelItem()
	{
		return this;
	}

	public int getPropertyCount()
	{
		return 0;
	}

	public List<TestProperty> getPropertyList()
	{
		return Collections.emptyList();
	}

	public TestProperty getPropertyAt( int index )
	{
		return null;
	}

	public String getPropertiesLabel()
	{
		return "Test Properties";
	}
}

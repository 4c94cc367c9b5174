// Stand-in for the SoapUI host core: disables a panel's components while its test case runs.
package com.eviware.soapui.impl.wsdl.panels.support;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class TestRunComponentEnabler implements TestRunListener
{
	private final List<JComponent> components = new ArrayList<JComponent>();
	private final List<Boolean> states = new ArrayList<Boolean>();
	private final WsdlTestCase testCase;

	public TestRunComponentEnabler( WsdlTestCase testCase )
	{
		this.testCase = testCase;
		testCase.addTestRunListener( this );
	}

	public void add( JComponent component )
	{
		components.add( component );
	}

	public void release()
	{
		testCase.removeTestRunListener( this );
	}

	public void beforeRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
		states.clear();
		for( JComponent component : components )
		{
			states.add( component.isEnabled() );
			component.setEnabled( false );
		}
	}

	public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
	}

	public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep )
	{
	}

	public void afterStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result )
	{
	}

	public void afterRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
		for( int i = 0; i < states.size(); i++ )
			components.get( i ).setEnabled( states.get( i ) );
	}
}

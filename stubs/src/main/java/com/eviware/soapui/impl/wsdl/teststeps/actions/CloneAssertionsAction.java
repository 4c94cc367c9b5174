// Stand-in for the SoapUI host core: the action that copies the assertions of a request step to another step.
package com.eviware.soapui.impl.wsdl.teststeps.actions;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class CloneAssertionsAction extends AbstractSoapUIAction<ModelItem>
{
	public CloneAssertionsAction()
	{
		super( "Clone Assertions", "Copies the assertions of this step to another step of the project" );
	}

	/**
	 * Asks for the step (of those in the project that hold assertions) that gets a copy of each assertion of this one.
	 */
	public void perform( ModelItem source, Object param )
	{
		Assertable sourceAssertable = assertableOf( source );
		List<TestStep> targets = new ArrayList<TestStep>();
		List<String> labels = new ArrayList<String>();
		for( TestSuite testSuite : ModelSupport.getModelItemProject( source ).getTestSuiteList() )
			for( TestCase testCase : testSuite.getTestCaseList() )
				for( TestStep step : testCase.getTestStepList() )
					if( step != source && assertableOf( step ) != null )
					{
						targets.add( step );
						labels.add( testSuite.getName() + " / " + testCase.getName() + " / " + step.getName() );
					}
		if( sourceAssertable == null || sourceAssertable.getAssertionCount() == 0 || targets.isEmpty() )
		{
			UISupport.showErrorMessage( "No assertions to clone, or no other step to clone them to" );
			return;
		}

		Object target = UISupport.prompt( "Select the step to clone the assertions to", getName(), labels.toArray() );
		if( target == null )
			return;
		Assertable targetAssertable = assertableOf( targets.get( labels.indexOf( target ) ) );
		for( TestAssertion assertion : sourceAssertable.getAssertionList() )
			targetAssertable.cloneAssertion( assertion, assertion.getName() );
	}

	/**
	 * The assertions of a step: the step's own, or those of its request.
	 */
	private static Assertable assertableOf( ModelItem step )
	{
		if( step instanceof Assertable )
			return ( Assertable )step;
		if( step instanceof HttpTestRequestStep )
			return ( ( HttpTestRequestStep )step ).getTestRequest();
		if( step instanceof RestTestRequestStep && ( ( RestTestRequestStep )step ).getTestRequest() instanceof Assertable )
			return ( Assertable )( ( RestTestRequestStep )step ).getTestRequest();
		return null;
	}
}

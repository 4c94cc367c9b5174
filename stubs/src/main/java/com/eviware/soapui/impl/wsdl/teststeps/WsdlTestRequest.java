// Stand-in for the SoapUI host core: the SOAP request of a test request step; its content, endpoint and assertions live in the step's config.
package com.eviware.soapui.impl.wsdl.teststeps;

import java.util.List;
import java.util.Map;

import com.eviware.soapui.config.RequestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;

public class WsdlTestRequest extends WsdlRequest implements TestRequest, Assertable
{
	private final WsdlTestRequestStep testStep;
	private final RequestStepConfig requestStepConfig;

	protected WsdlTestRequest( WsdlOperation operation, String name, WsdlTestRequestStep testStep,
			RequestStepConfig requestStepConfig )
	{
		super( operation, name );
		this.testStep = testStep;
		this.requestStepConfig = requestStepConfig;
		super.setRequestContent( requestStepConfig.getRequestContent() );
		if( requestStepConfig.isSetEndpoint() )
			super.setEndpoint( requestStepConfig.getEndpoint() );
	}

	@Override
	public void setRequestContent( String requestContent )
	{
		if( requestContent != null )
			requestStepConfig.setRequestContent( requestContent );
		else if( requestStepConfig.isSetRequestContent() )
			requestStepConfig.unsetRequestContent();
		super.setRequestContent( requestContent );
	}

	@Override
	public void setEndpoint( String endpoint )
	{
		if( endpoint != null )
			requestStepConfig.setEndpoint( endpoint );
		else if( requestStepConfig.isSetEndpoint() )
			requestStepConfig.unsetEndpoint();
		super.setEndpoint( endpoint );
	}

	public WsdlTestRequestStep getTestStep()
	{
		return testStep;
	}

	/**
	 * The step holds the assertions on the request's response.
	 */
	public ModelItem getModelItem()
	{
		return testStep;
	}

	public TestAssertion addAssertion( String selection )
	{
		return testStep.addAssertion( selection );
	}

	public void removeAssertion( TestAssertion assertion )
	{
		testStep.removeAssertion( assertion );
	}

	public int getAssertionCount()
	{
		return testStep.getAssertionCount();
	}

	public TestAssertion getAssertionAt( int c )
	{
		return testStep.getAssertionAt( c );
	}

	public AssertionStatus getAssertionStatus()
	{
		return testStep.getAssertionStatus();
	}

	public List<TestAssertion> getAssertionList()
	{
		return testStep.getAssertionList();
	}

	public Map<String, TestAssertion> getAssertions()
	{
		return testStep.getAssertions();
	}

	public TestAssertion getAssertionByName( String name )
	{
		return testStep.getAssertionByName( name );
	}

	public String getAssertableContentAsXml()
	{
		return testStep.getAssertableContentAsXml();
	}

	public String getAssertableContent()
	{
		return testStep.getAssertableContent();
	}

	public String getDefaultAssertableContent()
	{
		return testStep.getDefaultAssertableContent();
	}

	public void addAssertionsListener( AssertionsListener listener )
	{
		testStep.addAssertionsListener( listener );
	}

	public void removeAssertionsListener( AssertionsListener listener )
	{
		testStep.removeAssertionsListener( listener );
	}

	public TestAssertionRegistry.AssertableType getAssertableType()
	{
		return testStep.getAssertableType();
	}

	public Interface getInterface()
	{
		return testStep.getInterface();
	}

	public TestAssertion cloneAssertion( TestAssertion source, String name )
	{
		return testStep.cloneAssertion( source, name );
	}

	public TestAssertion moveAssertion( int ix, int offset )
	{
		return testStep.moveAssertion( ix, offset );
	}
}

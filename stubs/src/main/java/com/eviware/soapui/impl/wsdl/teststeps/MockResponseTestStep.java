// Stand-in for the SoapUI host core: base of the mock response steps: a step that runs a mock service and waits for one request.
package com.eviware.soapui.impl.wsdl.teststeps;

import java.util.List;
import java.util.Map;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertionsSupport;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockRunListener;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class MockResponseTestStep<T extends GenericMockResponse> extends WsdlTestStepWithProperties implements
		Assertable
{
	protected T mockResponse;
	protected MockRunner mockRunner;
	protected AssertionsSupport assertionsSupport;
	private WsdlTestStep startStep;
	private MockResult lastResult;
	private WsdlTestStepResult testStepResult;

	protected MockResponseTestStep( WsdlTestCase testCase, TestStepConfig config, boolean hasEditor, boolean forLoadTest )
	{
		super( testCase, config, hasEditor, forLoadTest );
		setConfig( config );
	}

	/**
	 * The name of the property whose change tells listeners that the assertion status changed.
	 */
	protected abstract String getStatusProperty();

	protected abstract void writeStartStepToConfig( String label );

	protected abstract TestAssertionConfig addAssertionToConfig();

	protected abstract void initTestMockResponse( TestCaseRunContext context );

	protected abstract CommonMockRunListener getMockRunListener();

	protected abstract MockRunner startMockService( WsdlTestRunContext context ) throws Exception;

	protected abstract MockService getMockService();

	/**
	 * The step at whose start the mock service starts listening; empty when the service starts with this step.
	 */
	public String getStartStep()
	{
		return startStep == null ? "" : startStep.getName();
	}

	public void setStartStep( String label )
	{
		writeStartStepToConfig( label );
		initStartStep( label );
	}

	protected void initStartStep( String label )
	{
		startStep = label == null || label.length() == 0 ? null : getTestCase().getTestStepByName( label );
	}

	/**
	 * If the start step is a mock response step of this same kind, whose service then receives the request first.
	 */
	protected boolean isStartStepOfTheSameClass()
	{
		return startStep != null && startStep.getClass() == getClass();
	}

	/**
	 * Listens to the start step's mock service too, so that a request it receives reaches this step.
	 */
	protected void initStartStepMockRunListener( TestCaseRunContext context )
	{
		if( isStartStepOfTheSameClass() && getMockRunListener() != null )
			( ( MockResponseTestStep<?> )startStep ).getMockService().addMockRunListener( getMockRunListener() );
	}

	protected void releaseStartStepMockRunListener()
	{
		if( isStartStepOfTheSameClass() && getMockRunListener() != null )
			( ( MockResponseTestStep<?> )startStep ).getMockService().removeMockRunListener( getMockRunListener() );
	}

	/**
	 * The stand-in keeps no per-run state in its assertions; nothing to reset.
	 */
	protected void prepareAssertions( TestCaseRunner testRunner, TestCaseRunContext context )
	{
	}

	/**
	 * Keeps the received result as what the assertions check, and tells listeners the assertion status.
	 */
	protected void assertResult( MockResult result, TestCaseRunContext context )
	{
		lastResult = result;
		notifyPropertyChanged( getStatusProperty(), null, getAssertionStatus() );
	}

	protected void setTestStepResult( WsdlTestStepResult testStepResult )
	{
		this.testStepResult = testStepResult;
		if( testStepResult.getStatus() == TestStepResult.TestStepStatus.UNKNOWN )
			testStepResult.setStatus( getAssertionStatus() == AssertionStatus.FAILED ? TestStepResult.TestStepStatus.FAILED
					: TestStepResult.TestStepStatus.OK );
	}

	public T getMockResponse()
	{
		return mockResponse;
	}

	public TestAssertion addAssertion( String selection )
	{
		return assertionsSupport.addAssertion( selection );
	}

	public void removeAssertion( TestAssertion assertion )
	{
		assertionsSupport.removeAssertion( assertion );
	}

	public int getAssertionCount()
	{
		return assertionsSupport.getAssertionCount();
	}

	public TestAssertion getAssertionAt( int c )
	{
		return assertionsSupport.getAssertionAt( c );
	}

	public AssertionStatus getAssertionStatus()
	{
		return assertionsSupport.getAssertionStatus();
	}

	public List<TestAssertion> getAssertionList()
	{
		return assertionsSupport.getAssertionList();
	}

	public Map<String, TestAssertion> getAssertions()
	{
		return assertionsSupport.getAssertions();
	}

	public TestAssertion getAssertionByName( String name )
	{
		return assertionsSupport.getAssertionByName( name );
	}

	/**
	 * The request received by the last run, which the assertions check; null if none was received.
	 */
	public String getAssertableContent()
	{
		return lastResult == null || lastResult.getMockRequest() == null ? null : lastResult.getMockRequest()
				.getRequestContent();
	}

	public String getAssertableContentAsXml()
	{
		return getAssertableContent();
	}

	public String getDefaultAssertableContent()
	{
		return null;
	}

	public WsdlTestStep getTestStep()
	{
		return this;
	}

	public void addAssertionsListener( AssertionsListener listener )
	{
		assertionsSupport.addAssertionsListener( listener );
	}

	public void removeAssertionsListener( AssertionsListener listener )
	{
		assertionsSupport.removeAssertionsListener( listener );
	}

	public TestAssertionRegistry.AssertableType getAssertableType()
	{
		return TestAssertionRegistry.AssertableType.REQUEST;
	}

	/**
	 * A mock response step answers for no interface of the project.
	 */
	public Interface getInterface()
	{
		return null;
	}

	public TestAssertion cloneAssertion( TestAssertion source, String name )
	{
		TestAssertionConfig assertionConfig = addAssertionToConfig();
		assertionConfig.set( ( ( com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion )source ).getConfig() );
		assertionConfig.setName( name );
		assertionsSupport.refresh();
		return assertionsSupport.getAssertionAt( assertionsSupport.getAssertionCount() - 1 );
	}

	public TestAssertion moveAssertion( int ix, int offset )
	{
		return assertionsSupport.moveAssertion( ix, offset );
	}

	/**
	 * Waits for the one request the step answers; canceled when the step is.
	 */
	public static class CommonMockRunListener implements MockRunListener
	{
		private final MockResponseTestStep<?> testStep;
		private MockResult lastResult;
		private boolean waiting;
		private boolean canceled;

		public CommonMockRunListener( MockResponseTestStep<?> testStep )
		{
			this.testStep = testStep;
		}

		public boolean hasResult()
		{
			return lastResult != null;
		}

		/**
		 * Waits until a result comes, the listener is canceled or the timeout (ms; 0 waits without end) passes.
		 */
		public synchronized void waitForRequest( long timeout ) throws InterruptedException
		{
			waiting = true;
			long end = System.currentTimeMillis() + timeout;
			while( lastResult == null && !canceled )
			{
				long left = end - System.currentTimeMillis();
				if( timeout > 0 && left <= 0 )
					break;
				wait( timeout > 0 ? left : 0 );
			}
			waiting = false;
		}

		public MockResult getLastResult()
		{
			return lastResult;
		}

		public void setLastResult( MockResult lastResult )
		{
			this.lastResult = lastResult;
		}

		public boolean isCanceled()
		{
			return canceled;
		}

		public synchronized void cancel()
		{
			canceled = true;
			notifyAll();
		}

		public boolean isWaiting()
		{
			return waiting;
		}

		public void setWaiting( boolean waiting )
		{
			this.waiting = waiting;
		}

		public void onMockRunnerStart( MockRunner mockRunner )
		{
		}

		public void onMockRunnerStop( MockRunner mockRunner )
		{
		}

		/**
		 * The listener lets the service answer every request.
		 */
		public MockResult onMockRequest( MockRunner runner, HttpServletRequest request, HttpServletResponse response )
		{
			return null;
		}

		public synchronized void onMockResult( MockResult result )
		{
			if( lastResult == null && result != null && result.getMockResponse() == testStep.getMockResponse() )
			{
				lastResult = result;
				notifyAll();
			}
		}
	}
}

// Stand-in for the SoapUI host core: a test step that holds properties and notifies their changes; request steps run their request through it.
package com.eviware.soapui.impl.wsdl.teststeps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.WsdlSubmit;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.model.testsuite.TestStepResult;

public abstract class WsdlTestStepWithProperties extends WsdlTestStep
{
	private final List<TestProperty> properties = new ArrayList<TestProperty>();
	private final List<TestPropertyListener> listeners = new ArrayList<TestPropertyListener>();

	protected WsdlTestStepWithProperties( WsdlTestCase testCase, TestStepConfig config, boolean hasEditor,
			boolean forLoadTest )
	{
		super( testCase, config, hasEditor, forLoadTest );
	}

	protected void addProperty( TestProperty property )
	{
		addProperty( property, false );
	}

	protected void addProperty( TestProperty property, boolean notify )
	{
		properties.add( property );
		if( notify )
			firePropertyAdded( property.getName() );
	}

	protected TestProperty deleteProperty( String name, boolean notify )
	{
		TestProperty property = getProperty( name );
		if( property != null )
		{
			properties.remove( property );
			if( notify )
				firePropertyRemoved( name );
		}
		return property;
	}

	/**
	 * Moves the property to the index and notifies the listeners.
	 */
	public void moveProperty( String propertyName, int targetIndex )
	{
		TestProperty property = getProperty( propertyName );
		if( property == null )
			return;

		int oldIndex = properties.indexOf( property );
		properties.remove( oldIndex );
		properties.add( targetIndex, property );
		firePropertyMoved( property.getName(), oldIndex, targetIndex );
	}

	private List<TestPropertyListener> listenersCopy()
	{
		return new ArrayList<TestPropertyListener>( listeners );
	}

	public void firePropertyAdded( String name )
	{
		for( TestPropertyListener listener : listenersCopy() )
			listener.propertyAdded( name );
	}

	public void firePropertyRemoved( String name )
	{
		for( TestPropertyListener listener : listenersCopy() )
			listener.propertyRemoved( name );
	}

	public void firePropertiesAdded( List<String> names )
	{
		for( String name : names )
			firePropertyAdded( name );
	}

	public void firePropertiesRemoved( List<String> names )
	{
		for( String name : names )
			firePropertyRemoved( name );
	}

	/**
	 * Tells the listeners that the property known as oldName has been renamed to the name it now reports.
	 */
	protected void propertyRenamed( String oldName )
	{
		TestProperty property = getProperty( oldName );
		if( property != null )
			firePropertyRenamed( oldName, property.getName() );
	}

	public void firePropertyRenamed( String oldName, String newName )
	{
		for( TestPropertyListener listener : listenersCopy() )
			listener.propertyRenamed( oldName, newName );
	}

	public void firePropertyValueChanged( String name, String oldValue, String newValue )
	{
		for( TestPropertyListener listener : listenersCopy() )
			listener.propertyValueChanged( name, oldValue, newValue );
	}

	public void firePropertyMoved( String name, int oldIndex, int newIndex )
	{
		for( TestPropertyListener listener : listenersCopy() )
			listener.propertyMoved( name, oldIndex, newIndex );
	}

	/**
	 * Adds the properties of a request step: Request (the request's body) and the read-only Response (the content of
	 * the last response).
	 */
	protected void addRequestProperties( final AbstractHttpRequest<?> request )
	{
		addProperty( new DefaultTestStepProperty( "Request", false, new DefaultTestStepProperty.PropertyHandler()
		{
			public String getValue( DefaultTestStepProperty property )
			{
				return request.getRequestContent();
			}

			public void setValue( DefaultTestStepProperty property, String value )
			{
				request.setRequestContent( value );
			}
		}, this ) );
		addProperty( new DefaultTestStepProperty( "Response", true, new DefaultTestStepProperty.PropertyHandlerAdapter()
		{
			public String getValue( DefaultTestStepProperty property )
			{
				return request.getResponse() == null ? null : request.getResponse().getContentAsString();
			}
		}, this ) );
	}

	/**
	 * Submits the request (its submit listeners are told), records the exchange in the result and checks the response
	 * with the assertions: the step fails when one of them fails or the request could not be sent.
	 */
	protected WsdlSingleMessageExchangeTestStepResult runRequest( AbstractHttpRequest<?> request, Assertable assertable,
			TestCaseRunContext context )
	{
		WsdlSingleMessageExchangeTestStepResult result = new WsdlSingleMessageExchangeTestStepResult( this );
		result.startTimer();
		WsdlSubmit submit = request.submit( context, false );
		result.stopTimer();
		if( submit.getStatus() != WsdlSubmit.Status.FINISHED )
		{
			result.setStatus( submit.getStatus() == WsdlSubmit.Status.CANCELED ? TestStepResult.TestStepStatus.CANCELED
					: TestStepResult.TestStepStatus.FAILED );
			result.setError( submit.getError() );
			return result;
		}

		HttpResponse response = submit.getResponse();
		result.setTimeTaken( response.getTimeTaken() );
		result.setSize( response.getContentLength() );
		WsdlResponseMessageExchange exchange = new WsdlResponseMessageExchange( request, response );
		result.setMessageExchange( exchange );
		for( TestAssertion assertion : assertable.getAssertionList() )
		{
			if( assertion instanceof WsdlMessageAssertion )
			{
				( ( WsdlMessageAssertion )assertion ).assertResponse( exchange, context );
				if( assertion.getErrors() != null )
					for( AssertionError error : assertion.getErrors() )
						result.addMessage( "[" + assertion.getName() + "] " + error.getMessage() );
			}
		}
		result.setStatus( assertable.getAssertionStatus() == Assertable.AssertionStatus.FAILED ? TestStepResult.TestStepStatus.FAILED
				: TestStepResult.TestStepStatus.OK );
		return result;
	}

	@Override
	public String[] getPropertyNames()
	{
		String[] names = new String[properties.size()];
		for( int c = 0; c < names.length; c++ )
			names[c] = properties.get( c ).getName();
		return names;
	}

	@Override
	public TestProperty getProperty( String name )
	{
		for( TestProperty property : properties )
			if( property.getName().equalsIgnoreCase( name ) )
				return property;
		return null;
	}

	@Override
	public String getPropertyValue( String name )
	{
		TestProperty property = getProperty( name );
		return property == null ? null : property.getValue();
	}

	@Override
	public void setPropertyValue( String name, String value )
	{
		TestProperty property = getProperty( name );
		if( property != null && !property.isReadOnly() )
			property.setValue( value );
	}

	@Override
	public Map<String, TestProperty> getProperties()
	{
		Map<String, TestProperty> result = new LinkedHashMap<String, TestProperty>();
		for( TestProperty property : properties )
			result.put( property.getName(), property );
		return result;
	}

	@Override
	public void addTestPropertyListener( TestPropertyListener listener )
	{
		listeners.add( listener );
	}

	@Override
	public void removeTestPropertyListener( TestPropertyListener listener )
	{
		listeners.remove( listener );
	}

	@Override
	public boolean hasProperty( String name )
	{
		return getProperty( name ) != null;
	}

	@Override
	public int getPropertyCount()
	{
		return properties.size();
	}

	@Override
	public List<TestProperty> getPropertyList()
	{
		return new ArrayList<TestProperty>( properties );
	}

	@Override
	public TestProperty getPropertyAt( int index )
	{
		return properties.get( index );
	}
}

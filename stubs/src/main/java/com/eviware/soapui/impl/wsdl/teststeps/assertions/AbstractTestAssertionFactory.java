// Stand-in for the SoapUI host core: the base of the assertion factories that the assertion registry holds.
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import java.lang.reflect.InvocationTargetException;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;

public abstract class AbstractTestAssertionFactory
{
	private final String id;
	private final String label;
	private final Class<? extends TestAssertion> assertionClass;
	private final Class<?>[] targetClasses;

	public AbstractTestAssertionFactory( String id, String label, Class<? extends TestAssertion> assertionClass )
	{
		this( id, label, assertionClass, new Class<?>[0] );
	}

	public AbstractTestAssertionFactory( String id, String label, Class<? extends TestAssertion> assertionClass,
			Class<?> targetClass )
	{
		this( id, label, assertionClass, new Class<?>[] { targetClass } );
	}

	public AbstractTestAssertionFactory( String id, String label, Class<? extends TestAssertion> assertionClass,
			Class<?>[] targetClasses )
	{
		this.id = id;
		this.label = label;
		this.assertionClass = assertionClass;
		this.targetClasses = targetClasses;
	}

	public String getAssertionId()
	{
		return id;
	}

	public String getAssertionLabel()
	{
		return label;
	}

	/**
	 * An assertion with target classes applies only to assertables of one of them
	 */
	public boolean canAssert( Assertable assertable )
	{
		if( targetClasses.length == 0 )
			return true;

		for( Class<?> targetClass : targetClasses )
		{
			if( targetClass.isInstance( assertable ) )
				return true;
		}
		return false;
	}

	public boolean canAssert( TestPropertyHolder modelItem, String property )
	{
		return true;
	}

	public TestAssertion buildAssertion( TestAssertionConfig config, Assertable assertable )
	{
		try
		{
			return assertionClass.getConstructor( TestAssertionConfig.class, Assertable.class ).newInstance( config,
					assertable );
		}
		catch( InvocationTargetException e )
		{
			throw new IllegalStateException( "Could not create assertion [" + id + "]", e.getCause() );
		}
		catch( ReflectiveOperationException e )
		{
			throw new IllegalStateException( "Could not create assertion [" + id + "]", e );
		}
	}

	public abstract String getCategory();

	public abstract Class<? extends WsdlMessageAssertion> getAssertionClassType();

	public abstract AssertionListEntry getAssertionListEntry();
}

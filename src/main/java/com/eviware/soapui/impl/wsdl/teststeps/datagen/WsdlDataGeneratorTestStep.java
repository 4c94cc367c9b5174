/*
 * A test step holding an ordered list of generator properties, each wrapped in a proxy that caches
 * its last generated value by name in lastValues. afterLoad builds the properties from the step
 * configuration in order, so list index c matches configuration entry c, which resetConfigOnMove,
 * removeProperty and moveProperty rely on. prepare readies each property and clears the cache; run
 * clears it again and evaluates STEP-mode properties once so later reads in that step return the
 * same value, while READ-mode properties regenerate on every read. In a load test, shared
 * properties are swapped for a single instance stored in the load test context.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.config.DataGeneratorPropertyConfig;
import com.eviware.soapui.config.DataGeneratorStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepWithProperties;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.DisplayableTestProperty;
import com.eviware.soapui.model.testsuite.EvaluatedOnReadTestProperty;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

public class WsdlDataGeneratorTestStep extends WsdlTestStepWithProperties implements
		MutableTestPropertyHolder
{
	public static final String ICON_NAME = "/datagen_step.png";

	private DataGeneratorStepConfig stepConfig;

	/**
	 * Delegates to the wrapped property, or to sharedProperty once prepare has set it; release and
	 * resetConfigOnMove go to the wrapped property, because the shared instance belongs to the
	 * load test's own step.
	 */
	private class PropertyProxy implements DataGeneratorProperty, EvaluatedOnReadTestProperty
	{
		private final DataGeneratorProperty wrapped;
		private DataGeneratorProperty sharedProperty;
		/**
		 * Guards against reentry: if firing the change event leads back into getValue for this
		 * property, the inner call returns the cache instead of generating again.
		 */
		private boolean evaluating;

		public PropertyProxy( DataGeneratorProperty wrapped )
		{
			this.wrapped = wrapped;
		}

		public JComponent getComponent()
		{
			return getProperty().getComponent();
		}

		public DataGeneratorProperty getProperty()
		{
			return sharedProperty == null ? wrapped : sharedProperty;
		}

		public String getDescription()
		{
			return getProperty().getDescription();
		}

		public ModelItem getModelItem()
		{
			return getProperty().getModelItem();
		}

		public String getName()
		{
			return getProperty().getName();
		}

		public void setName( String name )
		{
			getProperty().setName( name );
		}

		public QName getType()
		{
			return getProperty().getType();
		}

		public String getTypeName()
		{
			return getProperty().getTypeName();
		}

		public void setTypeName( String type )
		{
			changePropertyType( this, type );
		}

		/**
		 * In READ mode each call generates a fresh value; otherwise only the first read after the
		 * cache is cleared does. For a STEP property, run clears the cache and generates, say,
		 * "7", and every later read returns "7" until the next clear.
		 */
		public synchronized String getValue()
		{
			String propertyName = getName();

			if( getProperty().getMode() == GenerateMode.READ || !lastValues.containsKey( propertyName ) )
			{
				if( !evaluating )
				{
					evaluating = true;
					String value = getProperty().getValue();
					// Stored before the event fires so listeners reading the property already see
					// the new value.
					lastValues.put( propertyName, value );
					try
					{
						firePropertyValueChanged( propertyName, null, value );
					}
					finally
					{
						evaluating = false;
					}
				}
			}

			// A reentrant call made before anything is cached returns null.
			return lastValues.get( propertyName );
		}

		public void setValue( String value )
		{
			getProperty().setValue( value );
		}

		public String getCurrentValue()
		{
			return getProperty().getCurrentValue();
		}

		public void init( DataGeneratorPropertyConfig config, WsdlDataGeneratorTestStep dataGeneratorTestStep )
		{
			getProperty().init( config, dataGeneratorTestStep );
		}

		public boolean isReadOnly()
		{
			return getProperty().isReadOnly();
		}

		public void release()
		{
			wrapped.release();
		}

		public void resetConfigOnMove( DataGeneratorPropertyConfig config )
		{
			wrapped.resetConfigOnMove( config );
		}

		public GenerateMode getMode()
		{
			return getProperty().getMode();
		}

		public void setMode( GenerateMode mode )
		{
			getProperty().setMode( mode );
			// Dropping the cached value makes the next read generate under the new mode.
			lastValues.remove( getName() );
		}

		public DataGeneratorPropertyConfig getConfig()
		{
			return getProperty().getConfig();
		}

		public void prepare( TestCaseRunContext context, TestCaseRunner testCaseRunner )
		{
			// The shared path is taken once per prepare, only in a load test and only while no
			// shared instance is set; otherwise the wrapped property is prepared.
			if( sharedProperty == null && isShared() && context.hasProperty( "LoadTestContext" ) )
			{
				// Locking the run context and then the load test context lets only one thread
				// register and prepare the shared instance; later threads find the key present and
				// reuse it.
				synchronized( context )
				{
					LoadTestRunContext loadContext = ( LoadTestRunContext )context
							.getProperty( "LoadTestContext" );
					String propertyName = buildSharedKey();

					synchronized( loadContext )
					{
						if( !loadContext.hasProperty( propertyName ) )
						{
							LoadTest loadTest = loadContext.getLoadTestRunner().getLoadTest();
							DataGeneratorProperty propertyToPrepare = null;
							if( loadTest != null )
							{
								// The shared instance is the property of the same-named step in
								// the load test's own test case, so all threads generate from one
								// object.
								WsdlDataGeneratorTestStep dataGeneratorStep = ( WsdlDataGeneratorTestStep )loadTest
										.getTestCase().getTestStepByName( WsdlDataGeneratorTestStep.this.getName() );
								PropertyProxy dataGeneratorProperty = ( PropertyProxy )dataGeneratorStep
										.getProperty( getName() );
								propertyToPrepare = dataGeneratorProperty.getProperty();
								loadContext.setProperty( propertyName, propertyToPrepare );
								propertyToPrepare.prepare( context, testCaseRunner );
							}
						}
						// When the load test is null nothing is registered, sharedProperty stays
						// null and the proxy keeps delegating to the wrapped property.
						sharedProperty = ( DataGeneratorProperty )loadContext.getProperty( propertyName );
					}
				}
			}
			else
			{
				wrapped.prepare( context, testCaseRunner );
			}
		}

		private String buildSharedKey()
		{
			// For step "Gen" and property "id" the key is "Gen#id".
			StringBuilder propertyNameBuilder = new StringBuilder();
			propertyNameBuilder.append( WsdlDataGeneratorTestStep.this.getName() );
			propertyNameBuilder.append( "#" );
			propertyNameBuilder.append( getName() );

			return propertyNameBuilder.toString();
		}

		public String getDefaultValue()
		{
			return getProperty().getDefaultValue();
		}

		public boolean isShared()
		{
			return getProperty().isShared();
		}

		public void setShared( boolean shared )
		{
			getProperty().setShared( shared );
		}

		public void finish()
		{
			if( sharedProperty == null )
			{
				// A shared instance is not finished here; only the reference is dropped, so the
				// next prepare looks it up again.
				getProperty().finish();
			}
			else
			{
				sharedProperty = null;
			}
		}

		public boolean isRequestPart()
		{
			return false;
		}

		public SchemaType getSchemaType()
		{
			// Resolved by type name in the XMLBeans built-in type system.
			return XmlBeans.getBuiltinTypeSystem().findType( getType() );
		}
	}

	private List<DataGeneratorProperty> properties = new ArrayList<DataGeneratorProperty>();
	/**
	 * Keyed by property name and cleared by prepare and run; getLastReturnedValue reads it
	 * directly.
	 */
	private StringToStringMap lastValues = new StringToStringMap();

	public WsdlDataGeneratorTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, true, forLoadTest );

		// Reuses the existing configuration element or adds a new one, in both cases viewed as the
		// step configuration type.
		if( config.getConfig() != null )
		{
			stepConfig = ( DataGeneratorStepConfig )config.getConfig().changeType( DataGeneratorStepConfig.type );
		}
		else
		{
			stepConfig = ( DataGeneratorStepConfig )config.addNewConfig().changeType( DataGeneratorStepConfig.type );
		}

		setIcon( UISupport.createImageIcon( ICON_NAME ) );
	}

	@Override
	public void afterLoad()
	{
		super.afterLoad();

		// Building in configuration order keeps list positions aligned with configuration entries.
		for( DataGeneratorPropertyConfig propertyConfig : stepConfig.getPropertyList() )
		{
			DataGeneratorPropertyRegistry registry = DataGeneratorPropertyRegistry.get();
			DataGeneratorProperty dataGeneratorProperty = registry.build( propertyConfig, this );
			DataGeneratorProperty wrapped = wrapProperty( dataGeneratorProperty );
			super.addProperty( wrapped );
			properties.add( wrapped );
		}
	}

	@Override
	public void resetConfigOnMove( TestStepConfig config )
	{
		super.resetConfigOnMove( config );
		stepConfig = ( DataGeneratorStepConfig )config.getConfig().changeType( DataGeneratorStepConfig.type );

		for( int c = 0; c < properties.size(); c++ )
		{
			// Relies on index c in the list and in the configuration array naming the same
			// property.
			properties.get( c ).resetConfigOnMove( stepConfig.getPropertyArray( c ) );
		}
	}

	public DataGeneratorProperty addProperty( String name, String type )
	{
		// Returns null and changes nothing when the name is already taken; otherwise the new proxy
		// is registered before the added event fires.
		if( getProperty( name ) == null )
		{
			DataGeneratorPropertyRegistry registry = DataGeneratorPropertyRegistry.get();
			DataGeneratorProperty dataGeneratorProperty = registry.create( type, this );
			DataGeneratorProperty wrapped = wrapProperty( dataGeneratorProperty );
			wrapped.setName( name );
			properties.add( wrapped );
			super.addProperty( wrapped );
			firePropertyAdded( name );
			return wrapped;
		}

		return null;
	}

	@Override
	public void prepare( TestCaseRunner testCaseRunner, TestCaseRunContext runContext ) throws Exception
	{
		super.prepare( testCaseRunner, runContext );
		for( DataGeneratorProperty property : properties )
		{
			property.prepare( runContext, testCaseRunner );
		}
		// Cleared after preparing so the first read in the run generates a value.
		lastValues.clear();
	}

	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
		// Without a valid license the step returns the no-license result and evaluates nothing.
		if( !LicenseManagerServiceFactory.isValidSoapUIProLicensePresent() )
			return createNoLicenseResult();
		WsdlTestStepResult result = new WsdlTestStepResult( this );
		// Clearing forces a new value for each STEP property on every run of the step.
		lastValues.clear();

		result.startTimer();
		for( DataGeneratorProperty property : properties )
		{
			// Properties in other modes are left to generate when first read.
			if( property.getMode() == DataGeneratorProperty.GenerateMode.STEP )
				property.getValue();
		}

		result.stopTimer();
		result.setStatus( TestStepResult.TestStepStatus.OK );
		return result;
	}

	public DataGeneratorStepConfig getDataGeneratorStepConfig()
	{
		return stepConfig;
	}

	public DataGeneratorProperty getPropertyAt( int index )
	{
		return properties.get( index );
	}

	public int getPropertyCount()
	{
		return properties.size();
	}

	public TestProperty removeProperty( String name )
	{
		DataGeneratorProperty property = getProperty( name );
		if( property != null )
		{
			// The same index is removed from both the list and the configuration, keeping them
			// aligned; the property is released before being deleted from the holder.
			int ix = properties.indexOf( property );
			properties.remove( ix );
			property.release();
			stepConfig.removeProperty( ix );

			return deleteProperty( name, true );
		}

		return null;
	}

	@Override
	public void finish( TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
		for( DataGeneratorProperty property : properties )
		{
			property.finish();
		}
	}

	public DataGeneratorProperty changePropertyType( DataGeneratorProperty property, String type )
	{
		// Called with the proxy itself from setTypeName, so indexOf finds it in the list.
		DataGeneratorPropertyConfig config = property.getConfig();
		config.setType( type );
		// The configuration is reset to empty XML so the new type starts from its defaults instead
		// of reading the old type's settings.
		config.setConfiguration( XmlObject.Factory.newInstance() );
		property.release();
		int ix = properties.indexOf( property );

		DataGeneratorPropertyRegistry registry = DataGeneratorPropertyRegistry.get();
		DataGeneratorProperty dataGeneratorProperty = registry.build( config, this );
		DataGeneratorProperty wrapped = wrapProperty( dataGeneratorProperty );
		// Replacing at the same index keeps list and configuration order aligned; re-adding under
		// the same name registers the new proxy in the holder.
		properties.set( ix, wrapped );
		super.addProperty( wrapped );
		return wrapped;
	}

	public TestProperty addProperty( String name )
	{
		// New properties take the first type the registry lists.
		return addProperty( name, DataGeneratorPropertyRegistry.get().getTypes()[0] );
	}

	public DataGeneratorProperty getProperty( String name )
	{
		return ( DataGeneratorProperty )super.getProperty( name );
	}

	public boolean renameProperty( String oldName, String newName )
	{
		if( PropertyExpansionUtils.renameProperty( getProperty( oldName ), newName, getTestCase() ) != null )
			return true;

		return false;
	}

	/**
	 * Swaps two properties in both the list and the configuration, then rebinds each to the
	 * configuration element now at its position.
	 */
	public void moveProperty( int ix, int targetIx )
	{
		DataGeneratorProperty sourceProperty = properties.get( ix );
		DataGeneratorProperty targetProperty = properties.get( targetIx );

		properties.set( targetIx, sourceProperty );
		properties.set( ix, targetProperty );

		try
		{
			// A parsed copy is needed because setting the source entry at targetIx overwrites the
			// target entry's content, which is then taken from the copy.
			DataGeneratorStepConfig tempConfig = DataGeneratorStepConfig.Factory.parse( stepConfig.toString() );
			DataGeneratorPropertyConfig sourceConfig = stepConfig.getPropertyArray( ix );
			DataGeneratorPropertyConfig targetConfig = tempConfig.getPropertyArray( targetIx );
			stepConfig.setPropertyArray( targetIx, sourceConfig );
			stepConfig.setPropertyArray( ix, targetConfig );

			sourceProperty.resetConfigOnMove( stepConfig.getPropertyArray( targetIx ) );
			targetProperty.resetConfigOnMove( stepConfig.getPropertyArray( ix ) );

		}
		catch( XmlException e )
		{
		}
	}

	public int getPropertyIndex( String name )
	{
		// Linear search by name; returns -1 when no property has that name.
		for( int c = 0; c < properties.size(); c++ )
		{
			if( properties.get( c ).getName().equals( name ) )
				return c;
		}

		return -1;
	}

	public String getLastReturnedValue( String propertyName )
	{
		// Null when the property has not generated a value since the cache was last cleared.
		return lastValues.get( propertyName );
	}

	@Override
	public void release()
	{
		super.release();

		for( DataGeneratorProperty property : properties )
		{
			property.release();
		}
	}

	private DataGeneratorProperty wrapProperty( DataGeneratorProperty wrapped )
	{
		// Displayable properties get the subclass so their display name stays reachable through
		// the proxy.
		if( wrapped instanceof DisplayableTestProperty )
			return new DisplayablePropertyProxy( wrapped );
		else
			return new PropertyProxy( wrapped );
	}

	private class DisplayablePropertyProxy extends PropertyProxy implements DisplayableTestProperty
	{
		public DisplayablePropertyProxy( DataGeneratorProperty wrapped )
		{
			super( wrapped );
		}

		public String getDisplayName()
		{
			return ( ( DisplayableTestProperty )getProperty() ).getDisplayName();
		}
	}
}

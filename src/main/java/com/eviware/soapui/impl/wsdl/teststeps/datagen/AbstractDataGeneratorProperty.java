package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.config.DataGeneratorPropertyConfig;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import javax.swing.JComponent;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlString;

/**
 * Base of the DataGenerator properties: keeps the name, mode and sharing in the property's config and its own
 * settings in the config's configuration; a subclass generates the value for a run.
 */
public abstract class AbstractDataGeneratorProperty implements DataGeneratorProperty
{
	private final String type;
	private final String description;
	private final boolean shareable;
	private DataGeneratorPropertyConfig config;
	private WsdlDataGeneratorTestStep dataGeneratorStep;
	private JComponent component;
	private TestCaseRunContext runContext;
	private TestCaseRunner runner;
	private String currentValue;

	/**
	 * @param shareable whether the property may be shared by the threads of a load test
	 */
	protected AbstractDataGeneratorProperty( String type, String description, boolean shareable )
	{
		this.type = type;
		this.description = description;
		this.shareable = shareable;
	}

	@Override
	public void init( DataGeneratorPropertyConfig config, WsdlDataGeneratorTestStep dataGeneratorStep )
	{
		this.config = config;
		this.dataGeneratorStep = dataGeneratorStep;

		if( config.getConfiguration() == null )
			config.addNewConfiguration();

		load( new XmlObjectConfigurationReader( config.getConfiguration() ) );
	}

	protected abstract void load( XmlObjectConfigurationReader reader );

	protected abstract void save( XmlObjectConfigurationBuilder builder );

	protected abstract JComponent buildUI();

	public abstract String getValue( TestCaseRunContext context, TestCaseRunner runner );

	protected void saveConfig()
	{
		XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
		save( builder );
		config.getConfiguration().set( builder.finish() );
	}

	public WsdlDataGeneratorTestStep getDataGeneratorStep()
	{
		return dataGeneratorStep;
	}

	public WsdlTestCase getTestCase()
	{
		return dataGeneratorStep.getTestCase();
	}

	@Override
	public ModelItem getModelItem()
	{
		return dataGeneratorStep;
	}

	@Override
	public JComponent getComponent()
	{
		if( component == null )
			component = buildUI();

		return component;
	}

	@Override
	public String getName()
	{
		return config.getName();
	}

	@Override
	public void setName( String name )
	{
		config.setName( name );
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	@Override
	public String getTypeName()
	{
		return type;
	}

	@Override
	public void setTypeName( String type )
	{
		dataGeneratorStep.changePropertyType( this, type );
	}

	@Override
	public QName getType()
	{
		return XmlString.type.getName();
	}

	@Override
	public SchemaType getSchemaType()
	{
		return XmlBeans.getBuiltinTypeSystem().findType( getType() );
	}

	/**
	 * Generates a value, in the run the property was prepared for or else in a run of its own.
	 */
	@Override
	public String getValue()
	{
		if( runContext == null )
		{
			MockTestRunner mockRunner = new MockTestRunner( getTestCase() );
			currentValue = getValue( new MockTestRunContext( mockRunner, dataGeneratorStep ), mockRunner );
		}
		else
		{
			currentValue = getValue( runContext, runner );
		}

		return currentValue;
	}

	@Override
	public String getCurrentValue()
	{
		return currentValue;
	}

	/**
	 * Generated values can't be set.
	 */
	@Override
	public void setValue( String value )
	{
	}

	@Override
	public boolean isReadOnly()
	{
		return true;
	}

	@Override
	public String getDefaultValue()
	{
		return "";
	}

	@Override
	public GenerateMode getMode()
	{
		return config.getMode() == null ? GenerateMode.STEP : GenerateMode.valueOf( config.getMode() );
	}

	@Override
	public void setMode( GenerateMode mode )
	{
		config.setMode( mode.name() );
	}

	@Override
	public boolean isShared()
	{
		return shareable && config.getShared();
	}

	@Override
	public void setShared( boolean shared )
	{
		config.setShared( shared );
	}

	@Override
	public DataGeneratorPropertyConfig getConfig()
	{
		return config;
	}

	@Override
	public void resetConfigOnMove( DataGeneratorPropertyConfig config )
	{
		this.config = config;
	}

	@Override
	public void prepare( TestCaseRunContext context, TestCaseRunner testCaseRunner )
	{
		runContext = context;
		runner = testCaseRunner;
		currentValue = null;
	}

	@Override
	public void finish()
	{
		runContext = null;
		runner = null;
	}

	@Override
	public void release()
	{
		component = null;
	}
}

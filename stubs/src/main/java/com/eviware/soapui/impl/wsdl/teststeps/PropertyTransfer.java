// Stand-in for the SoapUI host core: one transfer of a Property Transfer step, from a source step's property (and path) to a target's.
package com.eviware.soapui.impl.wsdl.teststeps;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.xml.xpath.XPathFactory;

import com.eviware.soapui.config.PropertyTransferConfig;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.xml.XmlUtils;

public class PropertyTransfer
{
	public static final String SOURCE_TYPE_PROPERTY = PropertyTransfer.class.getName() + "@sourceProperty";
	public static final String TARGET_TYPE_PROPERTY = PropertyTransfer.class.getName() + "@targetProperty";

	private final PropertyTransfersTestStep testStep;
	private final PropertyTransferConfig config;
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );

	public PropertyTransfer( PropertyTransfersTestStep testStep, PropertyTransferConfig config )
	{
		this.testStep = testStep;
		this.config = config;
	}

	public void addPropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.addPropertyChangeListener( listener );
	}

	public void removePropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.removePropertyChangeListener( listener );
	}

	public String getName()
	{
		return config.getName();
	}

	public String getSourceStepName()
	{
		return config.getSourceStep();
	}

	public void setSourceStepName( String name )
	{
		config.setSourceStep( name );
	}

	public String getSourcePropertyName()
	{
		return config.getSourceType();
	}

	public void setSourcePropertyName( String name )
	{
		String old = getSourcePropertyName();
		config.setSourceType( name );
		propertyChangeSupport.firePropertyChange( SOURCE_TYPE_PROPERTY, old, name );
	}

	public String getSourcePath()
	{
		return config.getSourcePath();
	}

	public void setSourcePath( String path )
	{
		config.setSourcePath( path );
	}

	public PathLanguage getSourcePathLanguage()
	{
		return config.getSourcePathLanguage() == null ? null : PathLanguage.valueOf( config.getSourcePathLanguage() );
	}

	public void setSourcePathLanguage( PathLanguage language )
	{
		config.setSourcePathLanguage( language == null ? null : language.name() );
	}

	public String getTargetStepName()
	{
		return config.getTargetStep();
	}

	public void setTargetStepName( String name )
	{
		config.setTargetStep( name );
	}

	public String getTargetPropertyName()
	{
		return config.getTargetType();
	}

	public void setTargetPropertyName( String name )
	{
		String old = getTargetPropertyName();
		config.setTargetType( name );
		propertyChangeSupport.firePropertyChange( TARGET_TYPE_PROPERTY, old, name );
	}

	public String getTargetPath()
	{
		return config.getTargetPath();
	}

	public void setTargetPath( String path )
	{
		config.setTargetPath( path );
	}

	public PathLanguage getTargetPathLanguage()
	{
		return config.getTargetPathLanguage() == null ? null : PathLanguage.valueOf( config.getTargetPathLanguage() );
	}

	public void setTargetPathLanguage( PathLanguage language )
	{
		config.setTargetPathLanguage( language == null ? null : language.name() );
	}

	public TestProperty getSourceProperty()
	{
		return findProperty( getSourceStepName(), getSourcePropertyName() );
	}

	public TestProperty getTargetProperty()
	{
		return findProperty( getTargetStepName(), getTargetPropertyName() );
	}

	private TestProperty findProperty( String stepName, String propertyName )
	{
		TestStep step = stepName == null ? null : testStep.getTestCase().getTestStepByName( stepName );
		return step == null || propertyName == null ? null : step.getProperty( propertyName );
	}

	/**
	 * Copies the source value (the XPath result when an XPath source path is set) into the target property.
	 */
	public String transfer() throws Exception
	{
		TestProperty source = getSourceProperty();
		TestProperty target = getTargetProperty();
		if( source == null || target == null )
			throw new Exception( "Missing source or target property in transfer [" + getName() + "]" );

		String value = source.getValue();
		if( StringUtils.hasContent( getSourcePath() ) && getSourcePathLanguage() == PathLanguage.XPATH )
			value = XPathFactory.newInstance().newXPath().evaluate( getSourcePath(), XmlUtils.parseXml( value ) );
		target.setValue( value );
		return value;
	}
}

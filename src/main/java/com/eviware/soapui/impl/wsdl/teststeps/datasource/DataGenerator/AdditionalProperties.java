package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

/**
 * The settings of one generator type; subclasses hold the fields of their type.
 */
public abstract class AdditionalProperties
{
	/**
	 * Set by every setter: the settings have changed since they were created or loaded.
	 */
	protected boolean isUpdated;
}

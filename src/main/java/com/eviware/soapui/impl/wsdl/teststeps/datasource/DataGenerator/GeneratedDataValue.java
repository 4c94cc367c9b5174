package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

/**
 * A generator of values for one DataGenerator property.
 */
public interface GeneratedDataValue
{
	/**
	 * The next value of the series: repeated as the repetition settings say.
	 */
	public String getValue();

	/**
	 * A newly generated value, regardless of repetition.
	 */
	public String getNewValue();
}

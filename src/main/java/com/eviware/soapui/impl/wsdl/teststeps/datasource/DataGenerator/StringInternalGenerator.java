package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks values at random from a list; an empty list gives empty strings.
 */
public class StringInternalGenerator extends BaseParrotProvider implements GeneratedDataValue
{
	private final List<String> values;

	public StringInternalGenerator( List<String> values )
	{
		this.values = new ArrayList<String>( values );
	}

	@Override
	public String getValue()
	{
		return getNextValue( getNewValue() );
	}

	@Override
	public String getNewValue()
	{
		if( values.isEmpty() )
			return "";
		return values.get( RandomUtils.getNext( 0, values.size() ) );
	}
}

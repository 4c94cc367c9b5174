package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

/**
 * Values taken from a set, at random or in order (starting over after the last); an empty set gives empty strings.
 */
public class ValueFromSetDataGeneratorProvider extends BaseParrotProvider implements GeneratedDataValue
{
	public static final String[] GENERATION_MODE_LIST = { "Random", "Sequential" };

	private final String[] values;
	private final boolean sequence;
	private int index = -1;

	public static GeneratorDescriptor getDefaultDescriptor()
	{
		GeneratorDescriptor result = new GeneratorDescriptor();
		result.setTab( null );
		result.setType( GeneratorType.valueFromSet );
		result.setRepetitionCount( 0 );
		result.setRepeatValues( false );
		ValueFromSetProperties properties = new ValueFromSetProperties();
		properties.setStrings( new String[0] );
		properties.setSequence( false );
		result.setProperties( properties );
		return result;
	}

	public ValueFromSetDataGeneratorProvider( ValueFromSetProperties properties )
	{
		values = properties.getStrings() == null ? new String[0] : properties.getStrings().clone();
		sequence = properties.isSequence();
	}

	private String nextFromSet()
	{
		if( values.length == 0 )
			return "";

		if( sequence )
		{
			index = ( index + 1 ) % values.length;
			return values[index];
		}

		return values[RandomUtils.getNext( 0, values.length )];
	}

	@Override
	public String getValue()
	{
		// a value that is repeated does not move the sequence on
		boolean newValueDue = !repeatValues || repetition == 0 || counter == 0 || counter >= repetition;
		return getNextValue( newValueDue ? nextFromSet() : lastValue );
	}

	@Override
	public String getNewValue()
	{
		return nextFromSet();
	}
}

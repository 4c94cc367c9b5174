package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

/**
 * The Integer generator: whole numbers from min to max (both inclusive), at random or in sequence, written in
 * decimal or as two-digit hex.
 */
public class IntegerGeneratedValueProviderInternal extends IntegerInternalGenerator implements GeneratedDataValue
{
	public enum Radix
	{
		Decimal, Hex
	}

	private final Radix radix;

	public static GeneratorDescriptor getDefaultDescriptor()
	{
		GeneratorDescriptor result = new GeneratorDescriptor();

		result.setTab( null );
		result.setType( GeneratorType.integer );
		result.setRepetitionCount( 0 );
		result.setRepeatValues( false );

		IntegerProperties properties = new IntegerProperties();
		properties.setMin( 1 );
		properties.setMax( 100 );
		properties.setStep( 1 );
		properties.setSequent( false );
		result.setProperties( properties );
		return result;
	}

	public IntegerGeneratedValueProviderInternal( long min, long max, Radix radix, boolean sequent, long step )
	{
		super( min, max, sequent, step );
		this.radix = radix;
	}

	@Override
	protected long randomValue()
	{
		return RandomUtils.getNext( min, max + 1 );
	}

	private String format( long value )
	{
		return radix == Radix.Hex ? String.format( "%02X", value ) : String.valueOf( value );
	}

	@Override
	public String getValue()
	{
		return format( getNextValue() );
	}

	@Override
	public String getNewValue()
	{
		return format( getNewValueInt() );
	}
}

package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

/**
 * Generates whole numbers from min on, either at random (min inclusive, max exclusive) or in sequence by step
 * (min to max inclusive, starting again at the other end when passed).
 */
public class IntegerInternalGenerator extends DataGeneratorProviderConfig
{
	protected long min;
	protected long max;
	protected long lastGeneratedValue;
	protected long step;
	protected boolean consequent;

	public IntegerInternalGenerator( long min, long max, boolean consequent, long step )
	{
		if( min > max )
		{
			throw new IllegalArgumentException( "Minimal value can't be greater than maximum." );
		}
		this.min = min;
		this.max = max;
		this.consequent = consequent;
		this.step = step;
		this.lastGeneratedValue = step >= 0 ? min - step : max - step;
	}

	/**
	 * The next value of the series, honouring the repetition settings.
	 */
	public long getNextValue()
	{
		long current = consequent ? wrap( lastGeneratedValue + step ) : randomValue();

		if( repeatValues )
		{
			if( repetition == 0 || counter == 0 || counter >= repetition )
			{
				lastGeneratedValue = current;
				counter = 1;
			}
			else
			{
				counter++;
			}
		}
		else
		{
			lastGeneratedValue = current;
		}

		return lastGeneratedValue;
	}

	/**
	 * A new random value.
	 */
	public long getNewValueInt()
	{
		return randomValue();
	}

	protected long randomValue()
	{
		return RandomUtils.getNext( min, max );
	}

	private long wrap( long value )
	{
		if( value > max )
			return min;
		if( value < min )
			return max;
		return value;
	}
}

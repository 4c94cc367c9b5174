package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates and times between the minimum and the maximum (both inclusive), at random or in sequence by the step
 * (starting over at the other end when passed), written in the chosen format.
 */
public class DateTimeGeneratedValueProvider extends BaseParrotProvider implements GeneratedDataValue
{
	public static final String[] GENERATION_MODE_LIST = { "Random", "Sequential" };

	private final long min;
	private final long max;
	private final boolean sequent;
	private final long step;
	private final SimpleDateFormat format;
	private long current;

	public static GeneratorDescriptor getDefaultDescriptor()
	{
		GeneratorDescriptor result = new GeneratorDescriptor();
		result.setTab( null );
		result.setType( GeneratorType.dateTime );
		result.setRepetitionCount( 0 );
		result.setRepeatValues( false );

		DateTimeProperties properties = new DateTimeProperties();
		Calendar minDate = Calendar.getInstance();
		minDate.set( Calendar.HOUR_OF_DAY, 0 );
		minDate.set( Calendar.MINUTE, 0 );
		minDate.set( Calendar.SECOND, 0 );
		minDate.set( Calendar.MILLISECOND, 0 );
		Calendar maxDate = ( Calendar )minDate.clone();
		maxDate.add( Calendar.YEAR, 1 );
		properties.setMinDate( minDate );
		properties.setMaxDate( maxDate );
		properties.setFormat( DateSetting.format6 );
		properties.setCustomFormat( DateSetting.format6.getRawFormat() );
		properties.setSequent( false );
		properties.setStepDays( 1 );
		result.setProperties( properties );
		return result;
	}

	public static long convertDateToMillis( Calendar calendar )
	{
		return calendar.getTimeInMillis();
	}

	public DateTimeGeneratedValueProvider( DateTimeProperties properties )
	{
		min = convertDateToMillis( properties.getMinDate() );
		max = convertDateToMillis( properties.getMaxDate() );
		if( min > max )
		{
			throw new IllegalArgumentException( "Minimal value can't be greater than maximum." );
		}

		sequent = properties.isSequent();
		step = ( ( properties.getStepDays() * 24L + properties.getStepHours() ) * 60L + properties.getStepMins() ) * 60000L
				+ properties.getStepSeconds() * 1000L;
		current = step >= 0 ? min - step : max - step;

		DateSetting setting = properties.getFormat() == null ? DateSetting.formatISO : properties.getFormat();
		String pattern = setting == DateSetting.formatCustom ? properties.getCustomFormat() : setting.getRawFormat();
		format = new SimpleDateFormat( pattern == null ? "" : pattern );
	}

	private long nextMillis()
	{
		if( !sequent )
		{
			return randomMillis();
		}

		current += step;
		if( current > max )
			current = min;
		else if( current < min )
			current = max;
		return current;
	}

	private long randomMillis()
	{
		// whole seconds, so that the maximum can be reached
		return min + RandomUtils.getNext( 0, ( max - min ) / 1000 + 1 ) * 1000;
	}

	private String formatDate( long millis )
	{
		return format.format( new Date( millis ) );
	}

	@Override
	public String getValue()
	{
		boolean newValueDue = !repeatValues || repetition == 0 || counter == 0 || counter >= repetition;
		return getNextValue( newValueDue ? formatDate( nextMillis() ) : lastValue );
	}

	@Override
	public String getNewValue()
	{
		return formatDate( randomMillis() );
	}
}

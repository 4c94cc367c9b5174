package com.eviware.soapui.support.editor.views.xml.form2.components.content.fields;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormFieldTest
{
	/**
	 * The field shows the time of an xs:time value without its timezone, also when the value has no offset or is UTC.
	 */
	@Test
	public void showsTimeWithoutTimezone()
	{
		TimeFormField field = TimeFormField.build();

		field.setValue( "12:20:31.4000-05:00" );
		assertEquals( "12:20:31.4000", field.getValue() );

		field.setValue( "08:15:45.1000" );
		assertEquals( "08:15:45.1000", field.getValue() );

		field.setValue( "23:05:09.0000Z" );
		assertEquals( "23:05:09.0000", field.getValue() );
	}
}

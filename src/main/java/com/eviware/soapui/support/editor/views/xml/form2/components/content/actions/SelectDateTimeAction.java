/*
 * Opens a dialog for a full date and time with timezone, seeded from the editor's current text,
 * and writes the result back as an XML Schema dateTime string. The dialog is built once on first
 * use and reused. The editor value is parsed with GDate, or today is used when it is empty or
 * unparsable, to fill Year, Month, Day and Timezone, while the Time field receives the raw text.
 * On OK the date is set first, then the inherited helpers apply the time and timezone, and
 * XmlDateTime serialises the Calendar.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.DayViewFormField;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.MonthViewFormField;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.TimeFormField;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.YearViewFormField;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.impl.swing.SwingXFormDialogBuilder;

import java.awt.event.ActionEvent;
import java.util.Calendar;

import org.apache.xmlbeans.GDate;
import org.apache.xmlbeans.XmlDateTime;

public class SelectDateTimeAction extends AbstractDateTimeAction
{

	private XFormDialog dialog;
	/**
	 * Assigned in createDialog; the Year and Month listeners forward their values to it so the day
	 * view tracks the chosen year and month.
	 */
	private DayViewFormField dayField;
	private final ContentEditor editor;

	public SelectDateTimeAction( ContentEditor editor )
	{
		this.editor = editor;
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		if( dialog == null )
			createDialog();

		String value = editor.getFieldValue();
		GDate date = new GDate( Calendar.getInstance() );
		try
		{
			if( !StringUtils.isNullOrEmpty( value ) )
				date = new GDate( value );
		}
		catch( RuntimeException x )
		{
			// unparsable value, keep the current date
		}

		dialog.setIntValue( "Year", date.getYear() );
		// Stores Calendar's 0-based month: a parsed month of 3 (March) becomes 2.
		dialog.setIntValue( "Month", date.getMonth() - 1 );
		dialog.setIntValue( "Day", date.getDay() );
		// The whole unparsed field text goes to the time field, not a time taken from the parsed
		// GDate.
		dialog.setValue( "Time", value );
		dialog.setValue( "Timezone", getTimezone( date ) );

		if( dialog.show() )
		{
			Calendar calendar = Calendar.getInstance();
			int year = dialog.getIntValue( "Year", calendar.get( Calendar.YEAR ) );
			int month = dialog.getIntValue( "Month", calendar.get( Calendar.MONTH ) );
			int day = dialog.getIntValue( "Day", calendar.get( Calendar.DAY_OF_MONTH ) );
			// set(year, month, day) leaves the current time of day in place; extractTime then
			// replaces it with the value from the Time field.
			calendar.set( year, month, day );
			extractTime( calendar, dialog.getValue( "Time" ) );
			extractTimezone( calendar, dialog.getValue( "Timezone" ) );

			XmlDateTime xmlDate = XmlDateTime.Factory.newInstance();
			xmlDate.setCalendarValue( calendar );
			editor.setFieldValue( xmlDate.getStringValue() );
		}
	}

	private void createDialog()
	{
		SwingXFormDialogBuilder builder = new SwingXFormDialogBuilder( "Set DateTime" );
		XForm builderForm = builder.createForm( "Main" );

		XFormField yearField = builderForm.addComponent( "Year", new YearViewFormField() );
		yearField.addFormFieldListener( new XFormFieldListener()
		{

			public void valueChanged( XFormField sourceField, String newValue, String oldValue )
			{
				try
				{
					// Parse failures are printed and skipped, so the day view keeps its previous
					// year.
					dayField.setYear( Integer.parseInt( newValue ) );
				}
				catch( NumberFormatException e )
				{
					e.printStackTrace();
				}
			}
		} );

		XFormField monthField = builderForm.addComponent( "Month", new MonthViewFormField() );
		monthField.addFormFieldListener( new XFormFieldListener()
		{

			public void valueChanged( XFormField sourceField, String newValue, String oldValue )
			{
				try
				{
					dayField.setMonth( Integer.parseInt( newValue ) );
				}
				catch( NumberFormatException e )
				{
					e.printStackTrace();
				}
			}
		} );

		dayField = new DayViewFormField();
		builderForm.addComponent( "Day", dayField );
		builderForm.addComponent( "Time", TimeFormField.build() );

		addTimezones( builderForm );

		dialog = builder.buildDialog( builder.buildOkCancelActions(), "Specify the desired Date, Time and Timezone",
				null );
	}

}

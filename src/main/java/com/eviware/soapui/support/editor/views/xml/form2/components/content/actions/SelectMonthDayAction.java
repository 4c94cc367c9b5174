/*
 * Lets the user pick a month, a day of month and a timezone, then writes them to the editor as an
 * XML Schema gMonthDay value. The dialog is built once, with a month view, a 1 to 31 day combo box
 * and timezone choices. Its fields are seeded from the editor text parsed with GDate, or from
 * today when that text is empty or unparsable.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.MonthViewFormField;
import com.eviware.soapui.support.types.StringList;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.impl.swing.SwingXFormDialogBuilder;

import java.awt.event.ActionEvent;
import java.util.Calendar;

import org.apache.xmlbeans.GDate;
import org.apache.xmlbeans.XmlGMonthDay;

public class SelectMonthDayAction extends AbstractDateTimeAction
{

	private XFormDialog dialog;
	private final ContentEditor editor;

	public SelectMonthDayAction( ContentEditor editor )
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

		// Calendar's 0-based month: a parsed month of 1 (January) is stored as 0.
		dialog.setIntValue( "Month", date.getMonth() - 1 );
		dialog.setIntValue( "Day", date.getDay() );
		dialog.setValue( "Timezone", getTimezone( date ) );

		if( dialog.show() )
		{
			Calendar calendar = Calendar.getInstance();
			// The fallback day is read before the month changes, so it comes from today's date
			// rather than from a recomputed calendar.
			int day = dialog.getIntValue( "Day", calendar.get( Calendar.DAY_OF_MONTH ) );
			calendar.set( Calendar.MONTH, dialog.getIntValue( "Month", calendar.get( Calendar.MONTH ) ) );
			calendar.set( Calendar.DAY_OF_MONTH, day );
			extractTimezone( calendar, dialog.getValue( "Timezone" ) );

			// XmlGMonthDay keeps only the month, day and timezone.
			XmlGMonthDay xmlDate = XmlGMonthDay.Factory.newInstance();
			xmlDate.setCalendarValue( calendar );
			editor.setFieldValue( xmlDate.getStringValue() );
		}
	}

	private void createDialog()
	{
		SwingXFormDialogBuilder builder = new SwingXFormDialogBuilder( "Set MonthDay" );
		XForm builderForm = builder.createForm( "Main" );

		builderForm.addComponent( "Month", new MonthViewFormField() );

		StringList days = new StringList();
		// Builds the labels "1" (c = 0) through "31" (c = 30).
		for( int c = 0; c < 31; c++ )
			days.add( String.valueOf( c + 1 ) );

		builderForm.addComboBox( "Day", days.toStringArray(), "Day of month" );

		addTimezones( builderForm );

		dialog = builder.buildDialog( builder.buildOkCancelActions(), "Specify the desired Month, Day and Timezone",
				null );
	}

}

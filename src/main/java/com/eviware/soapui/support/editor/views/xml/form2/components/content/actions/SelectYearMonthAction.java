/*
 * Lets the user pick a year, month and timezone and writes them to the editor as an XML Schema
 * gYearMonth value. The dialog is built once and reused. It is seeded from the editor text parsed
 * with GDate, or from today when that text is empty or unparsable. On OK the chosen values go into
 * a Calendar that XmlGYearMonth serialises.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.MonthViewFormField;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.YearViewFormField;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.impl.swing.SwingXFormDialogBuilder;

import java.awt.event.ActionEvent;
import java.util.Calendar;

import org.apache.xmlbeans.GDate;
import org.apache.xmlbeans.XmlGYearMonth;

public class SelectYearMonthAction extends AbstractDateTimeAction
{

	private XFormDialog dialog;
	private final ContentEditor editor;

	public SelectYearMonthAction( ContentEditor editor )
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
		// GDate's month of 1 to 12 becomes Calendar's 0-based index, so "2023-11" stores 10.
		dialog.setIntValue( "Month", date.getMonth() - 1 );

		dialog.setValue( "Timezone", getTimezone( date ) );

		if( dialog.show() )
		{
			Calendar calendar = Calendar.getInstance();
			// Pinning day 1 first keeps the chosen year and month: if today is 31 January and
			// February is chosen, or 29 February and a non-leap year is chosen, the date would
			// otherwise resolve into March.
			calendar.set( Calendar.DAY_OF_MONTH, 1 );
			calendar.set( Calendar.YEAR, dialog.getIntValue( "Year", calendar.get( Calendar.YEAR ) ) );
			calendar.set( Calendar.MONTH, dialog.getIntValue( "Month", calendar.get( Calendar.MONTH ) ) );
			extractTimezone( calendar, dialog.getValue( "Timezone" ) );

			XmlGYearMonth xmlDate = XmlGYearMonth.Factory.newInstance();
			xmlDate.setCalendarValue( calendar );
			editor.setFieldValue( xmlDate.getStringValue() );
		}
	}

	private void createDialog()
	{
		SwingXFormDialogBuilder builder = new SwingXFormDialogBuilder( "Set YearMonth" );
		XForm builderForm = builder.createForm( "Main" );

		builderForm.addComponent( "Year", new YearViewFormField() );
		builderForm.addComponent( "Month", new MonthViewFormField() );

		addTimezones( builderForm );

		dialog = builder.buildDialog( builder.buildOkCancelActions(), "Specify the desired Year, Month and Timezone",
				null );
	}

}

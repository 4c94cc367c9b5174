/*
 * Lets the user pick a month and timezone and stores them in the editor as an XML Schema gMonth
 * value. The dialog is created once and reused; it is seeded from the parsed editor text, or from
 * today when the text is empty or unparsable, and read back into a Calendar on OK.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.MonthViewFormField;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.impl.swing.SwingXFormDialogBuilder;

import java.awt.event.ActionEvent;
import java.util.Calendar;

import org.apache.xmlbeans.GDate;
import org.apache.xmlbeans.XmlGMonth;

public class SelectMonthAction extends AbstractDateTimeAction
{

	private XFormDialog dialog;
	private final ContentEditor editor;

	public SelectMonthAction( ContentEditor editor )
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

		// Stores Calendar's 0-based month, so a parsed month of 12 becomes 11.
		dialog.setIntValue( "Month", date.getMonth() - 1 );

		dialog.setValue( "Timezone", getTimezone( date ) );

		if( dialog.show() )
		{
			Calendar calendar = Calendar.getInstance();
			// Setting day 1 before the month keeps the chosen month intact: on the 31st, choosing
			// month index 1 (February) without it would resolve to a day in March.
			calendar.set( Calendar.DAY_OF_MONTH, 1 );
			calendar.set( Calendar.MONTH, dialog.getIntValue( "Month", calendar.get( Calendar.MONTH ) ) );
			extractTimezone( calendar, dialog.getValue( "Timezone" ) );

			XmlGMonth xmlDate = XmlGMonth.Factory.newInstance();
			// XmlGMonth keeps only the month and timezone from the Calendar.
			xmlDate.setCalendarValue( calendar );
			editor.setFieldValue( xmlDate.getStringValue() );
		}
	}

	private void createDialog()
	{
		SwingXFormDialogBuilder builder = new SwingXFormDialogBuilder( "Set Month" );
		XForm builderForm = builder.createForm( "Main" );

		builderForm.addComponent( "Month", new MonthViewFormField() );

		addTimezones( builderForm );

		dialog = builder.buildDialog( builder.buildOkCancelActions(), "Specify the desired Month and Timezone", null );
	}

}

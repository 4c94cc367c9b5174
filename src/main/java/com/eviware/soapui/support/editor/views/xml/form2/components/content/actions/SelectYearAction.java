/*
 * Lets the user pick a year and timezone and writes them to the editor as an XML Schema gYear
 * value. The dialog is built once and reused; it is seeded from the editor text parsed with GDate,
 * or from today when that text is empty or unparsable.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.YearViewFormField;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.impl.swing.SwingXFormDialogBuilder;

import java.awt.event.ActionEvent;
import java.util.Calendar;

import org.apache.xmlbeans.GDate;
import org.apache.xmlbeans.XmlGYear;

public class SelectYearAction extends AbstractDateTimeAction
{

	private XFormDialog dialog;
	private final ContentEditor editor;

	public SelectYearAction( ContentEditor editor )
	{
		this.editor = editor;
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		// Built lazily on the first action and reused, so later calls only refresh its values.
		if( dialog == null )
			createDialog();

		String value = editor.getFieldValue();
		// Default when the editor text is empty or GDate rejects it; the catch below leaves this
		// value in place.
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
		dialog.setValue( "Timezone", getTimezone( date ) );

		if( dialog.show() )
		{
			Calendar calendar = Calendar.getInstance();
			// Only the year changes; month and day stay at today's values, and XmlGYear keeps just
			// the year and timezone.
			calendar.set( Calendar.YEAR, dialog.getIntValue( "Year", calendar.get( Calendar.YEAR ) ) );
			extractTimezone( calendar, dialog.getValue( "Timezone" ) );

			XmlGYear xmlDate = XmlGYear.Factory.newInstance();
			xmlDate.setCalendarValue( calendar );
			editor.setFieldValue( xmlDate.getStringValue() );
		}
	}

	private void createDialog()
	{
		SwingXFormDialogBuilder builder = new SwingXFormDialogBuilder( "Set Year" );
		XForm builderForm = builder.createForm( "Main" );

		builderForm.addComponent( "Year", new YearViewFormField() );

		addTimezones( builderForm );

		dialog = builder.buildDialog( builder.buildOkCancelActions(), "Specify the desired Year and Timezone", null );
	}

}

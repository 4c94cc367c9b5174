/*
 * Lets the user pick a time of day and timezone and stores them in the editor as an XML Schema
 * time value. The dialog is created on first use and reused. Its Time field is given the raw
 * editor text, and its Timezone field gets the zone of the parsed GDate, or of now when the text
 * is empty or unparsable. On OK the inherited helpers apply both to a Calendar for today, which
 * XmlTime serialises.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.TimeFormField;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.impl.swing.SwingXFormDialogBuilder;

import java.awt.event.ActionEvent;
import java.util.Calendar;

import org.apache.xmlbeans.GDate;
import org.apache.xmlbeans.XmlTime;

public class SelectTimeAction extends AbstractDateTimeAction
{

	private XFormDialog dialog;
	private final ContentEditor editor;

	public SelectTimeAction( ContentEditor editor )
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

		dialog.setValue( "Time", value );
		dialog.setValue( "Timezone", getTimezone( date ) );

		if( dialog.show() )
		{
			// The date part of this Calendar is today, but it does not appear in the xs:time
			// result.
			Calendar calendar = Calendar.getInstance();
			extractTime( calendar, dialog.getValue( "Time" ) );
			extractTimezone( calendar, dialog.getValue( "Timezone" ) );

			XmlTime xmlDate = XmlTime.Factory.newInstance();
			xmlDate.setCalendarValue( calendar );
			editor.setFieldValue( xmlDate.getStringValue() );
		}
	}

	private void createDialog()
	{
		SwingXFormDialogBuilder builder = new SwingXFormDialogBuilder( "Set Time" );
		XForm builderForm = builder.createForm( "Main" );

		builderForm.addComponent( "Time", TimeFormField.build() );

		addTimezones( builderForm );

		dialog = builder.buildDialog( builder.buildOkCancelActions(), "Select the desired time and timezone", null );
	}

}

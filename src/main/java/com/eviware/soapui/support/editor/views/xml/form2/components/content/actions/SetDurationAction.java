/*
 * Edits an XML Schema duration through a dialog built from the annotated Form interface. The
 * editor text is parsed with GDuration, or an empty duration is used when it does not parse, and
 * each part fills one dialog field, with the sign shown as the Negative checkbox. On OK a
 * GDurationBuilder is filled from the fields, and its lexical form replaces the editor value. The
 * dialog is created on the first action and reused.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AField.AFieldType;
import com.eviware.x.form.support.AForm;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;

import javax.swing.AbstractAction;

import org.apache.xmlbeans.GDuration;
import org.apache.xmlbeans.GDurationBuilder;

public class SetDurationAction extends AbstractAction
{

	private final ContentEditor editor;
	private XFormDialog dialog;

	public SetDurationAction( ContentEditor editor )
	{
		// Sets the Swing action name, which is the text shown on its button or menu item.
		super( "..." );
		this.editor = editor;
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		if( dialog == null )
		{
			dialog = ADialogBuilder.buildDialog( Form.class );
		}

		GDuration duration = new GDuration();
		try
		{
			duration = new GDuration( editor.getFieldValue() );
		}
		catch( RuntimeException x )
		{
			// unparsable value, keep the empty duration
		}

		// For "-P1DT6.5S" this ticks Negative, sets Days to 1 and Seconds to 6, and puts the
		// string form of 0.5 in Fraction.
		dialog.setBooleanValue( Form.NEGATIVE, duration.getSign() < 0 );
		dialog.setIntValue( Form.YEARS, duration.getYear() );
		dialog.setIntValue( Form.MONTHS, duration.getMonth() );
		dialog.setIntValue( Form.DAYS, duration.getDay() );
		dialog.setIntValue( Form.HOURS, duration.getHour() );
		dialog.setIntValue( Form.MINUTES, duration.getMinute() );
		dialog.setIntValue( Form.SECONDS, duration.getSecond() );
		dialog.setValue( Form.FRACTION, duration.getFraction().toString() );

		if( dialog.show() )
		{
			GDurationBuilder builder = new GDurationBuilder();
			// 0 is passed as the default for each integer part.
			builder.setYear( dialog.getIntValue( Form.YEARS, 0 ) );
			builder.setMonth( dialog.getIntValue( Form.MONTHS, 0 ) );
			builder.setDay( dialog.getIntValue( Form.DAYS, 0 ) );
			builder.setHour( dialog.getIntValue( Form.HOURS, 0 ) );
			builder.setMinute( dialog.getIntValue( Form.MINUTES, 0 ) );
			builder.setSecond( dialog.getIntValue( Form.SECONDS, 0 ) );
			try
			{
				// BigDecimal rejects blank or non-numeric text with NumberFormatException; the
				// catch turns that into an unset fraction instead of an aborted edit.
				builder.setFraction( new BigDecimal( dialog.getValue( Form.FRACTION ) ) );
			}
			catch( RuntimeException x )
			{
				// invalid fraction, leave it unset
			}
			// The sign is always set explicitly: 1 unless Negative is ticked.
			builder.setSign( dialog.getBooleanValue( Form.NEGATIVE ) ? -1 : 1 );

			editor.setFieldValue( builder.toString() );
		}
	}

	/**
	 * The constants serve both as the field names ADialogBuilder creates from the annotations and
	 * as the keys this action uses to read and write those fields.
	 */
	@AForm( name = "Set Duration", description = "Specify duration values" )
	protected interface Form
	{
		@AField( description = "The number of years in your duration", name = "Years", type = AFieldType.INT )
		public final static String YEARS = "Years";
		@AField( description = "The number of months in your duration", name = "Months", type = AFieldType.INT )
		public final static String MONTHS = "Months";
		@AField( description = "The number of days in your duration", name = "Days", type = AFieldType.INT )
		public final static String DAYS = "Days";
		@AField( description = "The number of hours in your duration", name = "Hours", type = AFieldType.INT )
		public final static String HOURS = "Hours";
		@AField( description = "The number of minutes in your duration", name = "Minutes", type = AFieldType.INT )
		public final static String MINUTES = "Minutes";
		@AField( description = "The number of seconds in your duration", name = "Seconds", type = AFieldType.INT )
		public final static String SECONDS = "Seconds";
		@AField( description = "The fraction of seconds in your duration", name = "Fraction", type = AFieldType.STRING )
		public final static String FRACTION = "Fraction";
		@AField( description = "If the duration should be negative", name = "Negative", type = AFieldType.BOOLEAN )
		public final static String NEGATIVE = "Negative";
	}

}

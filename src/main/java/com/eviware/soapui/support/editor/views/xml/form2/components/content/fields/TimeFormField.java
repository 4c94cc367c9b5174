/*
 * A time-of-day form field built on a masked text field with the pattern "##:##:##.####". setValue
 * checks the input with GDate first. It then strips everything up to a 'T' and any trailing zone
 * marker before showing the text. getValue returns the masked text exactly as it is displayed.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.fields;

import com.eviware.x.impl.swing.AbstractSwingXFormField;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.MaskFormatter;

import org.apache.xmlbeans.GDate;

public class TimeFormField extends AbstractSwingXFormField<JFormattedTextField> {
	protected TimeFormField(MaskFormatter mask) {
		super(new JFormattedTextField(mask));
	}

	/**
	 * Builds the field with its mask; if the mask pattern fails to parse, the trace is printed and
	 * null is returned, so callers get null instead of an exception.
	 */
	public static TimeFormField build() {
		TimeFormField instance = null;
		MaskFormatter timeFormat;
		try {
			timeFormat = new MaskFormatter("##:##:##.####");
			// Unfilled mask positions show '0', so an untouched field reads 00:00:00.0000.
			timeFormat.setPlaceholderCharacter('0');

			instance = new TimeFormField(timeFormat);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return instance;
	}

	@Override
	public String getValue() {
		return getComponent().getText();
	}

	@Override
	public void setValue(String newValue) {
		// Input that GDate rejects throws a RuntimeException, and the empty catch leaves the
		// displayed text unchanged.
		try {
			// check if valid xs:time
			new GDate(newValue);

			// extract time part with local offset (i.e. 12:20:31.400-05:00)
			int timeStart = newValue.indexOf('T');

			// get time without the trailing timezone offset
			String time = newValue.substring(timeStart + 1);
			// For "12:20:31.400-05:00" the length is 18 and the character at 12 is '-', so end
			// becomes 12 and "12:20:31.400" remains. "12:20:31Z" loses only the 'Z'.
			int end = time.length();
			if (time.endsWith("Z")) {
				end -= 1;
			} else if (end >= 6 && (time.charAt(end - 6) == '+' || time.charAt(end - 6) == '-')) {
				end -= 6;
			}
			String noZone = time.substring(0, end);
			getComponent().setText(noZone);
		} catch (RuntimeException e) {
		}
	}
}

/*
 * Presents a year chooser as a form field whose string value is the selected year. The field
 * listens to the chooser and passes "year" property events on as value-changed notifications.
 * setDay calls setYear with its argument while the listener is detached, so that change does not
 * notify. setValue keeps the listener, so a change made through it does notify.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.fields;

import com.eviware.x.impl.swing.AbstractSwingXFormField;
import com.toedter.calendar.JYearChooser;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

public class YearViewFormField extends AbstractSwingXFormField<JYearChooser> implements
		PropertyChangeListener {
	public YearViewFormField() {
		super(new JYearChooser());
		getComponent().addPropertyChangeListener(this);
		getComponent().setToolTipText("Select the desired Year");
		// Preferred size of 70 by 20 pixels gives the spinner a narrow fixed footprint.
		getComponent().setPreferredSize(new Dimension(70, 20));
	}

	/**
	 * Detaching the listener around the change means propertyChange never sees this year change.
	 */
	public void setDay(int day) {
		getComponent().removePropertyChangeListener(this);
		getComponent().setYear(day);
		getComponent().addPropertyChangeListener(this);
	}

	@Override
	public String getValue() {
		try {
			// Returns the year as decimal text, for example "2010"; if the chooser throws, it
			// prints the trace and returns null.
			return Integer.toString(getComponent().getYear());
		} catch (RuntimeException e) {
			e.printStackTrace();

			return null;
		}
	}

	@Override
	public void setValue(String newValue) {
		try {
			getComponent().setYear(Integer.parseInt(newValue));
		} catch (NumberFormatException nfe) {
			// Null or non-numeric text throws NumberFormatException, which falls back to the
			// current calendar year.
			getComponent().setYear(Calendar.getInstance().get(Calendar.YEAR));
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("year")) {
			fireValueChanged(evt.getNewValue().toString(), evt.getOldValue()
					.toString());
		}
	}
}

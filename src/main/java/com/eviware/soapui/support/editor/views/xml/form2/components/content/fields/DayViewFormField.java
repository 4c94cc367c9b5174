/*
 * Presents a calendar day chooser as a form field whose string value is the selected day of the
 * month. The constructor styles the chooser and registers this field as its property listener.
 * propertyChange turns the chooser's "day" events into value-changed notifications. setDay,
 * setMonth and setYear detach that listener around their change, so the chooser moves without
 * notifying anyone. setValue keeps the listener attached, so the same change made through it does
 * notify.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.fields;

import com.eviware.x.impl.swing.AbstractSwingXFormField;
import com.toedter.calendar.JDayChooser;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

import javax.swing.BorderFactory;

public class DayViewFormField extends AbstractSwingXFormField<JDayChooser> implements
		PropertyChangeListener {
	public DayViewFormField() {
		this(true);
	}

	/**
	 * When showWeekOfYear is false the week-number column is hidden; the no-argument constructor
	 * passes true.
	 */
	public DayViewFormField(boolean showWeekOfYear) {
		super(new JDayChooser());
		getComponent().setDayBordersVisible(false);
		getComponent().addPropertyChangeListener(this);
		getComponent().setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
		getComponent().getDayPanel().setBackground(Color.WHITE);
		getComponent().setDecorationBackgroundColor(Color.WHITE);
		getComponent().setWeekOfYearVisible(showWeekOfYear);
		getComponent().setToolTipText("Select the desired Day");
	}

	public void setDay(int day) {
		getComponent().removePropertyChangeListener(this);
		getComponent().setDay(day);
		getComponent().addPropertyChangeListener(this);
	}

	public void setMonth(int day) {
		getComponent().removePropertyChangeListener(this);
		getComponent().setMonth(day);
		getComponent().addPropertyChangeListener(this);
	}

    public void setYear(int year) {
        getComponent().removePropertyChangeListener(this);
        getComponent().setYear(year);
        getComponent().addPropertyChangeListener(this);
    }

	/**
	 * Returns the day as decimal text, for example "17", or null after printing the trace if the
	 * chooser throws.
	 */
	@Override
	public String getValue() {
		try {
			return Integer.toString(getComponent().getDay());
		} catch (RuntimeException e) {
			e.printStackTrace();

			return null;
		}
	}

	@Override
	public void setValue(String newValue) {
		// The listener stays attached here, so a successful setDay reaches propertyChange and
		// fires a value change.
		try {
			getComponent().setDay(Integer.parseInt(newValue));
		} catch (NumberFormatException nfe) {
			// Both null and non-numeric text make parseInt throw NumberFormatException, so "abc"
			// selects today's day of the month instead.
			getComponent().setDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The chooser reports other properties as well; only "day" is forwarded, with old and new
		// values passed as text.
		if (evt.getPropertyName().equals("day")) {
			fireValueChanged(evt.getNewValue().toString(), evt.getOldValue().toString());
		}
	}
}

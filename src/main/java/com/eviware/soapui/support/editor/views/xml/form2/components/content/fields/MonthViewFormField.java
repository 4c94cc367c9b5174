/*
 * Presents a month chooser as a form field whose string value is the selected month number. The
 * field listens to the chooser and passes "month" property events on as value-changed
 * notifications. setDay calls setMonth with its argument while the listener is detached, so that
 * change fires nothing. setValue leaves the listener attached, so a change made through it does
 * fire.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.fields;

import com.eviware.x.impl.swing.AbstractSwingXFormField;
import com.toedter.calendar.JMonthChooser;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

public class MonthViewFormField extends AbstractSwingXFormField<JMonthChooser>
		implements PropertyChangeListener {
	public MonthViewFormField() {
		super(new JMonthChooser());
		getComponent().addPropertyChangeListener(this);
		getComponent().setToolTipText("Select the desired Month");
		// Fixed preferred size of 100 by 20 pixels keeps the chooser compact inside the form
		// layout.
		getComponent().setPreferredSize(new Dimension(100, 20));
	}

	public void setDay(int day) {
		getComponent().removePropertyChangeListener(this);
		getComponent().setMonth(day);
		getComponent().addPropertyChangeListener(this);
	}

	@Override
	public String getValue() {
		// The value is whatever getMonth returns, as decimal text; if the chooser throws, the
		// trace is printed and null is returned.
		try {
			return Integer.toString(getComponent().getMonth());
		} catch (RuntimeException e) {
			e.printStackTrace();

			return null;
		}
	}

	@Override
	public void setValue(String newValue) {
		try {
			getComponent().setMonth(Integer.parseInt(newValue));
		} catch (NumberFormatException nfe) {
			// Calendar.MONTH counts from zero, so in March this fallback passes 2; it is used
			// whenever the text is null or not an integer.
			getComponent().setMonth(Calendar.getInstance().get(Calendar.MONTH));
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("month")) {
			fireValueChanged(evt.getNewValue().toString(), evt.getOldValue()
					.toString());
		}
	}
}

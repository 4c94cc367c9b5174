/*
 * Builds the editing form for a generated date-and-time value and keeps the descriptor's
 * DateTimeProperties in step with it. Each widget listener writes its value into the properties
 * and then refreshes the sample area, in most cases only while sampleReloadEnabled is set. The
 * minimum and the maximum are each split across a date picker and a time-only spinner, which
 * combineDateTime merges into one Calendar. The four listeners on those widgets clamp the edited
 * bound so that it does not cross the other bound. The syncingDates flag lets a listener rewrite
 * its partner widget without that widget's listener running the clamp again.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.DateSetting;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.DateTimeGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.DateTimeProperties;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

import org.jdesktop.swingx.JXDatePicker;

public class DateAndTimePanel extends PropertyTypeBasePanel {
	private static final String TYPE_NAME = "Date and Time";

	private static final String FORMAT_LABEL = "Date/time format";
	private static final String CUSTOM_FORMAT_LABEL = "Format string";
	private static final String GENERATION_MODE_LABEL = "Generation mode";
	private static final String MIN_VALUE_LABEL = "Minimum value";
	private static final String MAX_VALUE_LABEL = "Maximum value";
	private static final String INCREMENT_LABEL = "Increment value";
	private static final String DAYS_LABEL_TEXT = "Day(s)";
	private static final String HOURS_LABEL_TEXT = "Hour(s)";
	private static final String MINUTES_LABEL_TEXT = "Minute(s)";
	private static final String SECONDS_LABEL_TEXT = "Second(s)";

	private static final String FORMAT_TOOLTIP = "Select state name format";
	private static final String CUSTOM_FORMAT_TOOLTIP = "Enter custom format string";
	private static final String GENERATION_MODE_TOOLTIP = "Select generation mode";
	private static final String MIN_DATE_TOOLTIP = "Set minimum value of date";
	private static final String MIN_TIME_TOOLTIP = "Set minimum value of time";
	private static final String MAX_DATE_TOOLTIP = "Set maximum value of date";
	private static final String MAX_TIME_TOOLTIP = "Set maximum value of time";
	private static final String INCREMENT_TOOLTIP = "Set increment";

	/**
	 * The single pattern both pickers use to show and parse dates as day.month.four-digit year.
	 */
	private static final String[] DATE_FORMATS = new String[] { "dd.MM.yyyy" };

	private JComboBox formatCombo;
	private JTextField customFormatField;
	private JComboBox generationModeCombo;
	private JXDatePicker minDatePicker;
	private JXDatePicker maxDatePicker;
	private JSpinner minTimeSpinner;
	private JSpinner maxTimeSpinner;
	private JSpinner daysSpinner;
	private JSpinner hoursSpinner;
	private JSpinner minutesSpinner;
	private JSpinner secondsSpinner;
	private JLabel daysLabel;
	private JLabel hoursLabel;
	private JLabel minutesLabel;
	private JLabel secondsLabel;

	/**
	 * While false, every listener except the format combo's skips the sample refresh, so
	 * setDefaultValue can change many widgets and reload only once.
	 */
	private boolean sampleReloadEnabled;
	/**
	 * True means the date/time listeners reconcile min and max; a listener clears it while it
	 * writes to a partner widget, so that widget's own listener only refreshes the sample.
	 */
	private boolean syncingDates;

	public DateAndTimePanel(GeneratorDescriptor descriptor) {
		super(descriptor);
		// Both flags must be set before buildForm, because the listeners and the final sample load
		// inside buildForm read them.
		sampleReloadEnabled = true;
		syncingDates = true;
		buildForm();
	}

	private void buildForm() {
		SimpleForm form = getForm();
		form.addSpace(10);

		// Read once here for initial values only; each listener fetches the properties from the
		// descriptor again when it fires.
		DateTimeProperties properties = (DateTimeProperties) descriptor.getProperties();
		formatCombo = form.appendComboBox(FORMAT_LABEL, DateSetting.getDisplayStrings(), FORMAT_TOOLTIP);
		// The selection is set before the listener is attached, so the initial value is not
		// written back and the listener cannot reach customFormatField, which is still null at
		// this point.
		formatCombo.setSelectedItem(properties.getFormat().getDisplayString());
		formatCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				DateTimeProperties properties = (DateTimeProperties) descriptor.getProperties();
				properties.setFormat(DateSetting.getValueByDisplayString(formatCombo.getSelectedItem().toString()));
				customFormatField.setEnabled(DateSetting.formatCustom.getDisplayString().equals(
						formatCombo.getSelectedItem().toString()));
				// When the user switches to the custom entry, the text already in the field is
				// pushed to the properties, because the document listener fires only on edits.
				if (DateSetting.formatCustom.getDisplayString().equals(formatCombo.getSelectedItem().toString())) {
					properties.setCustomFormat(customFormatField.getText());
				}
				// This reload does not check sampleReloadEnabled.
				loadSampleTestArea(descriptor);
			}
		});

		form.addSpace(5);
		customFormatField = form.appendTextField(CUSTOM_FORMAT_LABEL, CUSTOM_FORMAT_TOOLTIP);
		// The text is filled in before the document listener is added, so the initial value does
		// not trigger a write or a reload.
		customFormatField.setText(properties.getCustomFormat());
		customFormatField.setEnabled(DateSetting.formatCustom.getDisplayString()
				.equals(formatCombo.getSelectedItem().toString()));
		customFormatField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void update(Document document) {
				((DateTimeProperties) descriptor.getProperties()).setCustomFormat(customFormatField.getText());
				if (sampleReloadEnabled) {
					loadSampleTestArea(descriptor);
				}
			}
		});

		form.addSpace(5);
		generationModeCombo = form.appendComboBox(GENERATION_MODE_LABEL,
				DateTimeGeneratedValueProvider.GENERATION_MODE_LIST, GENERATION_MODE_TOOLTIP);
		// Index 1 of GENERATION_MODE_LIST stands for sequential generation and index 0 for the
		// other mode; the listener below uses the same mapping.
		generationModeCombo.setSelectedItem(properties.isSequent() ? DateTimeGeneratedValueProvider.GENERATION_MODE_LIST[1]
				: DateTimeGeneratedValueProvider.GENERATION_MODE_LIST[0]);
		generationModeCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				DateTimeProperties properties = (DateTimeProperties) descriptor.getProperties();
				properties.setSequent(generationModeCombo.getSelectedIndex() == 1);
				// The increment spinners and their labels can be edited only in sequential mode.
				setStepFieldsEnabled(properties.isSequent());
				if (sampleReloadEnabled) {
					loadSampleTestArea(descriptor);
				}
			}
		});

		form.addSpace(5);
		form.append(MIN_VALUE_LABEL, createMinPanel());
		form.addSpace(5);
		form.append(MAX_VALUE_LABEL, createMaxPanel());
		form.addSpace(5);
		form.append(INCREMENT_LABEL, createDaysPanel());
		form.addSpace(5);
		form.append("", createHoursPanel());
		form.addSpace(5);
		form.append("", createMinutesPanel());
		form.addSpace(5);
		form.append("", createSecondsPanel());
		form.addSpace(5);
		// Must follow the panel builders above, because it dereferences the spinners and labels
		// they assign.
		setStepFieldsEnabled(properties.isSequent());

		appendDuplicate();
		appendSampleField(8);
		appendSetDefaultValueButton();

		// Always true here, since the constructor set it, so the sample shows the loaded settings.
		if (sampleReloadEnabled) {
			loadSampleTestArea(descriptor);
		}
	}

	private void setStepFieldsEnabled(boolean enabled) {
		daysSpinner.setEnabled(enabled);
		daysLabel.setEnabled(enabled);

		hoursSpinner.setEnabled(enabled);
		hoursLabel.setEnabled(enabled);

		minutesSpinner.setEnabled(enabled);
		minutesLabel.setEnabled(enabled);

		secondsSpinner.setEnabled(enabled);
		secondsLabel.setEnabled(enabled);
	}

	@Override
	protected void setDefaultValue() {
		try {
			// Reloads are switched off so that the widget changes below do not each rebuild the
			// sample; the finally block restores the flag even if a setter throws.
			sampleReloadEnabled = false;
			formatCombo.setSelectedIndex(5);
			generationModeCombo.setSelectedIndex(1);
			// The min date and time both take the current moment, and their listeners merge and
			// clamp them as usual.
			minDatePicker.setDate(new Date(System.currentTimeMillis()));
			minTimeSpinner.getModel().setValue(new Date(System.currentTimeMillis()));
			// one day later
			maxDatePicker.setDate(new Date(System.currentTimeMillis() + 86400000L));
			// The max time also takes the current moment, so once both halves are merged the range
			// is about one day wide.
			maxTimeSpinner.getModel().setValue(new Date(System.currentTimeMillis()));
			// The step becomes 12 h 24 min 12 s; the days spinner keeps its current value.
			hoursSpinner.setValue(12);
			minutesSpinner.setValue(24);
			secondsSpinner.setValue(12);
			// The duplicate option is turned off and its count is set to 1.
			setDuplicateSelected(false);
			setDuplicateValue(1);
			if (getPanelType() != null) {
				loadSampleTestArea(descriptor);
			}
		}
		finally {
			sampleReloadEnabled = true;
		}
	}

	@Override
	protected String getPanelType() {
		return TYPE_NAME;
	}

	private JPanel createDaysPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		DateTimeProperties properties = (DateTimeProperties) descriptor.getProperties();
		// The model is built from int arguments, so it holds Integer values and accepts steps from
		// -99999 to 99999 in units of 1; this is why the listener casts getValue to Integer.
		SpinnerNumberModel model = new SpinnerNumberModel(properties.getStepDays(), -99999, 99999, 1);
		daysSpinner = new JSpinner(model);
		daysSpinner.setToolTipText(INCREMENT_TOOLTIP);
		// Each change goes straight into stepDays, and the sample is then rebuilt unless reloads
		// are off.
		daysSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				((DateTimeProperties) descriptor.getProperties()).setStepDays((Integer) daysSpinner.getValue());
				if (sampleReloadEnabled) {
					loadSampleTestArea(descriptor);
				}
			}
		});
		panel.add(daysSpinner);
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		daysLabel = new JLabel(DAYS_LABEL_TEXT);
		panel.add(daysLabel);
		return panel;
	}

	private JPanel createHoursPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		DateTimeProperties properties = (DateTimeProperties) descriptor.getProperties();
		// Same layout and rules as the days panel, bound to stepHours.
		SpinnerNumberModel model = new SpinnerNumberModel(properties.getStepHours(), -99999, 99999, 1);
		hoursSpinner = new JSpinner(model);
		hoursSpinner.setToolTipText(INCREMENT_TOOLTIP);
		hoursSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				((DateTimeProperties) descriptor.getProperties()).setStepHours((Integer) hoursSpinner.getValue());
				if (sampleReloadEnabled) {
					loadSampleTestArea(descriptor);
				}
			}
		});
		panel.add(hoursSpinner);
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		hoursLabel = new JLabel(HOURS_LABEL_TEXT);
		panel.add(hoursLabel);

		return panel;
	}

	private JPanel createMinutesPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		DateTimeProperties properties = (DateTimeProperties) descriptor.getProperties();
		// Same layout and rules as the days panel, bound to stepMins.
		SpinnerNumberModel model = new SpinnerNumberModel(properties.getStepMins(), -99999, 99999, 1);
		minutesSpinner = new JSpinner(model);
		minutesSpinner.setToolTipText(INCREMENT_TOOLTIP);
		minutesSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				((DateTimeProperties) descriptor.getProperties()).setStepMins((Integer) minutesSpinner.getValue());
				if (sampleReloadEnabled) {
					loadSampleTestArea(descriptor);
				}
			}
		});
		panel.add(minutesSpinner);
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		minutesLabel = new JLabel(MINUTES_LABEL_TEXT);
		panel.add(minutesLabel);

		return panel;
	}

	private JPanel createSecondsPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		DateTimeProperties properties = (DateTimeProperties) descriptor.getProperties();
		// Same layout and rules as the days panel, bound to stepSeconds.
		SpinnerNumberModel model = new SpinnerNumberModel(properties.getStepSeconds(), -99999, 99999, 1);
		secondsSpinner = new JSpinner(model);
		secondsSpinner.setToolTipText(INCREMENT_TOOLTIP);
		secondsSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				((DateTimeProperties) descriptor.getProperties()).setStepSeconds((Integer) secondsSpinner.getValue());
				if (sampleReloadEnabled) {
					loadSampleTestArea(descriptor);
				}
			}
		});
		panel.add(secondsSpinner);
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		secondsLabel = new JLabel(SECONDS_LABEL_TEXT);
		panel.add(secondsLabel);

		return panel;
	}

	private JPanel createMinPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		DateTimeProperties properties = (DateTimeProperties) descriptor.getProperties();
		minDatePicker = createDatePicker(MIN_DATE_TOOLTIP);
		// The picker is seeded from the stored minimum through convertDateToMillis; the time
		// spinner below is seeded from the same stored Calendar.
		minDatePicker.setDate(new Date(DateTimeGeneratedValueProvider.convertDateToMillis(properties.getMinDate())));
		minDatePicker.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// When false, this event came from another listener writing the picker, so only
				// the sample refresh runs.
				if (syncingDates) {
					DateTimeProperties properties = (DateTimeProperties) descriptor.getProperties();
					Calendar minCalendar = combineDateTime(minDatePicker.getDate(),
							((SpinnerDateModel) minTimeSpinner.getModel()).getDate());
					Calendar maxCalendar = combineDateTime(maxDatePicker.getDate(),
							((SpinnerDateModel) maxTimeSpinner.getModel()).getDate());
					// Cleared before any widget write, so the time spinner's change listener fired
					// by setValue skips its own reconciliation.
					syncingDates = false;
					// compareTo returns 1 when the minimum is later; for example, min D 18:00
					// against max D 09:00 sets both min widgets to D 09:00 and stores that instant
					// as the minimum.
					if (minCalendar.compareTo(maxCalendar) == 1) {
						minDatePicker.setDate(maxCalendar.getTime());
						minTimeSpinner.getModel().setValue(maxCalendar.getTime());
						syncingDates = true;
						properties.setMinDate(maxCalendar);
					}
					else {
						// The spinner receives the full merged instant, so its Date also carries
						// the newly picked day.
						minTimeSpinner.getModel().setValue(minCalendar.getTime());
						syncingDates = true;
						properties.setMinDate(minCalendar);
					}
				}
				if (sampleReloadEnabled) {
					loadSampleTestArea(descriptor);
				}
			}
		});
		panel.add(minDatePicker);
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		// The model has no bounds and holds a full Date, but the editor shows only HH:mm:ss, and
		// combineDateTime reads only the time-of-day part from it.
		minTimeSpinner = new JSpinner(new SpinnerDateModel(properties.getMinDate().getTime(), null, null, Calendar.MONTH));
		minTimeSpinner.setToolTipText(MIN_TIME_TOOLTIP);
		JSpinner.DateEditor minTimeEditor = new JSpinner.DateEditor(minTimeSpinner, "HH:mm:ss");
		minTimeSpinner.setEditor(minTimeEditor);
		minTimeSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				DateTimeProperties properties = (DateTimeProperties) descriptor.getProperties();
				SpinnerDateModel minTimeModel = (SpinnerDateModel) minTimeSpinner.getModel();
				// Same clamp as the min picker's listener, but started from the time spinner's
				// value.
				if (syncingDates) {
					Calendar minCalendar = combineDateTime(minDatePicker.getDate(), minTimeModel.getDate());
					Calendar maxCalendar = combineDateTime(maxDatePicker.getDate(),
							((SpinnerDateModel) maxTimeSpinner.getModel()).getDate());
					if (minCalendar.compareTo(maxCalendar) == 1) {
						syncingDates = false;
						minTimeModel.setValue(maxCalendar.getTime());
						minDatePicker.setDate(maxCalendar.getTime());
						syncingDates = true;
						properties.setMinDate(maxCalendar);
					}
					else {
						// In the accepted case the picker is still rewritten with the merged
						// instant while the flag is off, so the picker's listener does not
						// reconcile a second time.
						syncingDates = false;
						minDatePicker.setDate(minCalendar.getTime());
						syncingDates = true;
						properties.setMinDate(minCalendar);
					}
				}
				if (sampleReloadEnabled) {
					loadSampleTestArea(descriptor);
				}
			}
		});
		panel.add(minTimeSpinner);

		return panel;
	}

	private JPanel createMaxPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		DateTimeProperties properties = (DateTimeProperties) descriptor.getProperties();
		maxDatePicker = createDatePicker(MAX_DATE_TOOLTIP);
		// Seeded directly from the stored maximum Calendar, unlike the min picker.
		maxDatePicker.setDate(properties.getMaxDate().getTime());
		maxDatePicker.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (syncingDates) {
					DateTimeProperties properties = (DateTimeProperties) descriptor.getProperties();
					Calendar maxCalendar = combineDateTime(maxDatePicker.getDate(),
							((SpinnerDateModel) maxTimeSpinner.getModel()).getDate());
					Calendar minCalendar = combineDateTime(minDatePicker.getDate(),
							((SpinnerDateModel) minTimeSpinner.getModel()).getDate());
					// Only a strictly later maximum is kept as is; an equal or earlier one, for
					// example max D 08:00 against min D 10:00, resets the picker to D 10:00 and
					// stores the minimum's instant as the maximum.
					if (maxCalendar.compareTo(minCalendar) == 1) {
						// Unlike the min picker's branch, the time spinner is not rewritten here.
						properties.setMaxDate(maxCalendar);
					}
					else {
						syncingDates = false;
						maxDatePicker.setDate(minCalendar.getTime());
						syncingDates = true;
						properties.setMaxDate(minCalendar);
					}
				}
				if (sampleReloadEnabled) {
					loadSampleTestArea(descriptor);
				}
			}
		});
		panel.add(maxDatePicker);
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		maxTimeSpinner = new JSpinner(new SpinnerDateModel(properties.getMaxDate().getTime(), null, null, Calendar.MONTH));
		maxTimeSpinner.setToolTipText(MAX_TIME_TOOLTIP);
		JSpinner.DateEditor maxTimeEditor = new JSpinner.DateEditor(maxTimeSpinner, "HH:mm:ss");
		maxTimeSpinner.setEditor(maxTimeEditor);
		maxTimeSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				DateTimeProperties properties = (DateTimeProperties) descriptor.getProperties();
				SpinnerDateModel maxTimeModel = (SpinnerDateModel) maxTimeSpinner.getModel();
				if (syncingDates) {
					Calendar maxCalendar = combineDateTime(maxDatePicker.getDate(), maxTimeModel.getDate());
					Calendar minCalendar = combineDateTime(minDatePicker.getDate(),
							((SpinnerDateModel) minTimeSpinner.getModel()).getDate());
					// Here only a strictly earlier maximum is clamped; an equal one takes the else
					// branch and is stored unchanged.
					if (maxCalendar.compareTo(minCalendar) == -1) {
						syncingDates = false;
						maxTimeModel.setValue(minCalendar.getTime());
						maxDatePicker.setDate(minCalendar.getTime());
						syncingDates = true;
						properties.setMaxDate(minCalendar);
					}
					else {
						syncingDates = false;
						maxDatePicker.setDate(maxCalendar.getTime());
						syncingDates = true;
						properties.setMaxDate(maxCalendar);
					}
				}
				if (sampleReloadEnabled) {
					loadSampleTestArea(descriptor);
				}
			}
		});
		panel.add(maxTimeSpinner);
		return panel;
	}

	private JXDatePicker createDatePicker(String tooltip) {
		JXDatePicker datePicker = new JXDatePicker();
		// The width is fixed at 85 px, and the 0 height is left for the layout to size.
		datePicker.setPreferredSize(new Dimension(85, 0));
		datePicker.setFormats(DATE_FORMATS);
		datePicker.setToolTipText(tooltip);
		return datePicker;
	}

	/**
	 * Returns a new Calendar with the day from date and the hour, minute, second and millisecond
	 * from time, both read in the default time zone; for example, day D at midnight plus a time
	 * value of 14:30:05 on any day gives D 14:30:05.
	 */
	private Calendar combineDateTime(Date date, Date time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		Calendar timeCalendar = Calendar.getInstance();
		timeCalendar.setTime(time);

		calendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
		calendar.set(Calendar.SECOND, timeCalendar.get(Calendar.SECOND));
		// Milliseconds are copied too, so two instants built from the same widget values compare
		// as equal.
		calendar.set(Calendar.MILLISECOND, timeCalendar.get(Calendar.MILLISECOND));

		return calendar;
	}
}

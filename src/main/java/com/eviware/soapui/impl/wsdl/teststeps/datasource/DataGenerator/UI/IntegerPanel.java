/*
 * Builds the settings form for integer data generation: a Random/Sequential mode combo, minimum,
 * maximum and increment spinners, then the shared duplicate, sample and default-value rows from
 * the base panel. Every control writes its value straight into the descriptor's IntegerProperties
 * and then regenerates the sample text. The min and max listeners clamp each other so the minimum
 * never stays above the maximum. The needShowSample flag is cleared around programmatic changes so
 * a burst of listener calls ends in one sample reload.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.IntegerProperties;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class IntegerPanel extends PropertyTypeBasePanel {
	private static final String TYPE_TITLE = "Integer";
	private static final String GENERATION_MODE_LABEL = "Generation mode";
	/**
	 * Index 0 is Random and index 1 is Sequential; the combo listener, setDefaultValue and
	 * setGenerationMode rely on that order.
	 */
	private final String[] GENERATION_MODES = { "Random", "Sequential" };
	private static final String GENERATION_MODE_TOOLTIP = "Select generation mode";
	private JComboBox generationModeCombo;

	private static final String MIN_LABEL = "Minimum value";
	private static final String MIN_TOOLTIP = "Set minimum value";
	private JSpinner minSpinner;

	private static final String MAX_LABEL = "Maximum value";
	private static final String MAX_TOOLTIP = "Set maximum value";
	private JSpinner maxSpinner;

	private static final String INCREMENT_LABEL = "Increment value";
	private static final String INCREMENT_TOOLTIP = "Set increment value";
	private JSpinner incrementSpinner;

	/**
	 * Cleared while values are set from code so the listeners skip their own sample reloads; each
	 * such block restores it in a finally.
	 */
	protected boolean needShowSample = true;

	public IntegerPanel(GeneratorDescriptor descriptor) {
		super(descriptor);
		init();
	}

	protected void init() {
		final SimpleForm form = getForm();
		form.addSpace(SPACE_L);
		final IntegerProperties properties = (IntegerProperties) descriptor.getProperties();
		generationModeCombo = form.appendComboBox(GENERATION_MODE_LABEL, GENERATION_MODES, GENERATION_MODE_TOOLTIP);
		// Selected before the listener is attached, so the initial selection neither writes back
		// to the properties nor touches incrementSpinner, which is still null at this point.
		generationModeCombo.setSelectedItem(properties.isSequent() ? GENERATION_MODES[1] : GENERATION_MODES[0]);
		generationModeCombo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// The increment is enabled only for index 1, Sequential.
				incrementSpinner.setEnabled(generationModeCombo.getSelectedIndex() == 1);
				properties.setSequent((generationModeCombo.getSelectedIndex() == 1));
				incrementSpinner.setEnabled(properties.isSequent());
				if (needShowSample) {
					loadSampleTestArea(descriptor);
				}
			}
		});
		form.addSpace(SPACE);

		form.append(MIN_LABEL, createMinSpinner());
		form.addSpace(SPACE);

		form.append(MAX_LABEL, createMaxSpinner());
		form.addSpace(SPACE);

		form.append(INCREMENT_LABEL, createIncrementSpinner());
		form.addSpace(SPACE);

		// Hook for subclasses to insert extra rows after the increment spinner; empty here.
		appendAdditionsFields(form);

		appendDuplicate();
		// 15 rows, so loadSampleTestArea shows 14 generated values.
		appendSampleField(SPACE_L + SPACE);

		appendSetDefaultValueButton();

		// Must follow appendSampleField, since loading writes into the sample area it creates.
		loadSampleTestArea(descriptor);
	}

	@Override
	protected void setDefaultValue() {
		// With samples suppressed, the combo and spinner listeners each update the properties, but
		// only the finally block reloads the sample.
		try {
			needShowSample = false;
			// Index 1 selects Sequential, which also enables the increment spinner through the
			// combo listener.
			generationModeCombo.setSelectedIndex(1);
			minSpinner.setValue(1);
			maxSpinner.setValue(100);
			setDuplicateSelected(false);
			setDuplicateValue(1);
		}

		finally {
			needShowSample = true;
			loadSampleTestArea(descriptor);
		}
	}

	@Override
	protected String getPanelType() {
		return TYPE_TITLE;
	}

	protected SpinnerNumberModel getMinSpinnerNumberModel() {
		IntegerProperties properties = (IntegerProperties) descriptor.getProperties();
		// Bounds span the int range but are held as doubles, so the model works in Double values;
		// the initial value must lie within them or the SpinnerNumberModel constructor throws
		// IllegalArgumentException.
		double min = Integer.MIN_VALUE;
		double max = Integer.MAX_VALUE;
		double value = properties.getMin();
		double step = 1;
		return new SpinnerNumberModel(value, min, max, step);
	}

	protected SpinnerNumberModel getMaxSpinnerNumberModel() {
		IntegerProperties properties = (IntegerProperties) descriptor.getProperties();
		double min = Integer.MIN_VALUE;
		double max = Integer.MAX_VALUE;
		double value = properties.getMax();
		double step = 1;
		return new SpinnerNumberModel(value, min, max, step);
	}

	protected SpinnerNumberModel getStepSpinnerNumberModel() {
		IntegerProperties properties = (IntegerProperties) descriptor.getProperties();
		// The increment may be set negative, down to Integer.MIN_VALUE.
		double min = Integer.MIN_VALUE;
		double max = Integer.MAX_VALUE;
		double value = properties.getStep();
		double step = 1;
		return new SpinnerNumberModel(value, min, max, step);
	}

	private JSpinner createMinSpinner() {
		final IntegerProperties properties = (IntegerProperties) descriptor.getProperties();
		minSpinner = new JSpinner(getMinSpinnerNumberModel());
		minSpinner.setToolTipText(MIN_TOOLTIP);
		minSpinner.setValue(properties.getMin());
		minSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				final int min = ((SpinnerNumberModel) minSpinner.getModel()).getNumber().intValue();
				final int max = ((SpinnerNumberModel) maxSpinner.getModel()).getNumber().intValue();
				// Example: with max 10, entering 15 resets min to 10. The nested event from
				// setValue stores 10 but skips the reload; this outer call then stores 10 again
				// and reloads the sample once.
				if (min > max) {
					try {
						needShowSample = false;
						minSpinner.setValue(max);
					}

					finally {
						needShowSample = true;
					}
				}
				((IntegerProperties) descriptor.getProperties()).setMin(((SpinnerNumberModel) minSpinner.getModel())
				    .getNumber().intValue());
				if (needShowSample) {
					loadSampleTestArea(descriptor);
				}
			}
		});
		return minSpinner;
	}

	private JSpinner createMaxSpinner() {
		final IntegerProperties properties = (IntegerProperties) descriptor.getProperties();
		maxSpinner = new JSpinner(getMaxSpinnerNumberModel());
		maxSpinner.setToolTipText(MAX_TOOLTIP);
		maxSpinner.setValue(properties.getMax());
		maxSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				final int min = ((SpinnerNumberModel) minSpinner.getModel()).getNumber().intValue();
				final int max = ((SpinnerNumberModel) maxSpinner.getModel()).getNumber().intValue();
				// Mirror of the minimum clamp: with min 20, entering 5 resets max to 20 before it
				// is stored.
				if (max < min) {
					try {
						needShowSample = false;
						maxSpinner.setValue(min);
					}

					finally {
						needShowSample = true;
					}
				}
				((IntegerProperties) descriptor.getProperties()).setMax(((SpinnerNumberModel) maxSpinner.getModel())
				    .getNumber().intValue());
				if (needShowSample) {
					loadSampleTestArea(descriptor);
				}
			}
		});
		return maxSpinner;
	}

	private JSpinner createIncrementSpinner() {
		incrementSpinner = new JSpinner(getStepSpinnerNumberModel());
		final IntegerProperties properties = (IntegerProperties) descriptor.getProperties();
		incrementSpinner.setToolTipText(INCREMENT_TOOLTIP);
		incrementSpinner.setEnabled(properties.isSequent());
		incrementSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				((IntegerProperties) descriptor.getProperties()).setStep(((SpinnerNumberModel) incrementSpinner
				    .getModel()).getNumber().intValue());
				if (needShowSample) {
					loadSampleTestArea(descriptor);
				}
			}
		});
		return incrementSpinner;
	}

	protected void appendAdditionsFields(SimpleForm form) {

	}

	/**
	 * 0 selects Random and 1 Sequential; the combo listener then updates the properties, the
	 * increment spinner and the sample. A null mode fails on unboxing.
	 */
	public void setGenerationMode(Integer mode) {
		generationModeCombo.setSelectedIndex(mode);
	}

	/**
	 * Goes through the spinner, so its listener clamps the value against the maximum and stores it
	 * in the properties.
	 */
	public void setMinimumValue(double value) {
		minSpinner.setValue(value);
	}

	public void setMaximumValue(double value) {
		maxSpinner.setValue(value);
	}

	public void setIncrementValue(double value) {
		incrementSpinner.setValue(value);
	}
}

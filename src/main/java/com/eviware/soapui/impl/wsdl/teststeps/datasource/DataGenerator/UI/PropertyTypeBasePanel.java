/*
 * Provides the shared frame for data generator settings panels: a BorderLayout JPanel holding a
 * SimpleForm, plus reusable rows for value duplication, a read-only sample area and a
 * default-value button. Subclasses append their own fields, then the shared rows; the sample area
 * must exist before loadSampleTestArea runs, since it writes into it. Duplicate settings are
 * mirrored into the descriptor's repeat flag and repetition count, and setDefaultValue runs the
 * prefix hook, resets duplication, reloads the sample when getPanelType is non-null, then runs the
 * postfix hook.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.DataGeneratorProviderFactory;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratedDataValue;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.StringUtils;

public class PropertyTypeBasePanel {
	private static final String SET_DEFAULT_LABEL = "Set Default Value";
	private static final String SAMPLE_LABEL = "Sample";
	private static final String SAMPLE_TOOLTIP = "Sample Data Generation";
	private static final String DUPLICATE_LABEL = "Duplicate each value";
	private static final String DUPLICATE_TOOLTIP = "Duplicate each value";
	private static final String TIMES_LABEL = "time(s)";

	/**
	 * Spacing passed to addSpace; subclasses also pass SPACE_L + SPACE, 15, as the sample row
	 * count.
	 */
	public final int SPACE = 5;
	public final int SPACE_L = 10;

	protected GeneratorDescriptor descriptor;
	private JPanel panel;
	private SimpleForm form;
	private JTextArea sampleArea;
	private JButton setDefaultButton;
	private JCheckBox duplicateCheckBox;
	private JSpinner duplicateSpinner;

	/**
	 * Private, so construction goes through the descriptor constructor.
	 */
	private PropertyTypeBasePanel() {

	}

	public PropertyTypeBasePanel(GeneratorDescriptor descriptor) {
		panel = new JPanel(new BorderLayout());
		form = new SimpleForm();
		panel.add(form.getPanel());
		this.descriptor = descriptor;
	}

	public void setDuplicateSelected(boolean selected) {
		// Clearing turns repetition off in the descriptor with a count of 0; selecting leaves the
		// descriptor untouched. The null checks let this run before appendDuplicate has built the
		// widgets.
		if (descriptor != null && !selected) {
			descriptor.setRepeatValues(false);
			descriptor.setRepetitionCount(0);
		}
		if (duplicateCheckBox != null) {
			// setSelected does not fire the checkbox's ActionListener, so the descriptor is
			// changed only by the lines above.
			duplicateCheckBox.setSelected(selected);
		}
		if (duplicateSpinner != null) {
			duplicateSpinner.setEnabled(selected);
		}
	}

	public int getDuplicateValue() {
		if (duplicateSpinner != null) {
			return ((SpinnerNumberModel) duplicateSpinner.getModel()).getNumber().intValue();
		}
		// 0 means the duplicate row was never built.
		return 0;
	}

	public void setDuplicateValue(int value) {
		if (duplicateSpinner != null) {
			// When the value changes, the spinner's listener copies it into the descriptor's
			// repetition count and reloads the sample.
			duplicateSpinner.setValue(value);
		}
	}

	public JPanel getPanel() {
		return panel;
	}

	public SimpleForm getForm() {
		return form;
	}

	public void appendSetDefaultValueButton() {
		setDefaultButton = form.addButtonWithoutLabelToTheRight(SET_DEFAULT_LABEL, null);
		setDefaultButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setDefaultValue();
			}
		});
		form.addSpace(SPACE);
	}

	public void appendSampleField(int rows) {
		sampleArea = form.appendTextArea(SAMPLE_LABEL, SAMPLE_TOOLTIP);
		sampleArea.setEditable(false);
		sampleArea.setComponentPopupMenu(null);
		sampleArea.setLineWrap(true);
		sampleArea.setRows(rows);
		form.addSpace(SPACE);
	}

	protected int getSampleType() {
		return 0;
	}

	public void appendDuplicate() {
		// FORMITEM: Duplicate
		duplicateCheckBox = new JCheckBox();
		if (descriptor != null) {
			duplicateCheckBox.setSelected(descriptor.isRepeatValues());
		}
		duplicateCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The spinner is created later in this method, but this listener runs only on
				// clicks after construction.
				duplicateSpinner.setEnabled(duplicateCheckBox.isSelected());
				descriptor.setRepeatValues(duplicateCheckBox.isSelected());
				descriptor.setRepetitionCount(((SpinnerNumberModel) duplicateSpinner.getModel()).getNumber().intValue());
				loadSampleTestArea(descriptor);
			}
		});
		duplicateCheckBox.setToolTipText(DUPLICATE_TOOLTIP);

		// Counts run from 1 to 999999 in steps of 1.
		SpinnerNumberModel model = new SpinnerNumberModel(1, 1, 999999, 1);
		duplicateSpinner = new JSpinner(model);
		duplicateSpinner.setToolTipText(StringUtils.defaultIfEmpty(DUPLICATE_TOOLTIP, null));

		if (descriptor != null) {
			duplicateSpinner.setEnabled(descriptor.isRepeatValues());
			// A stored count of 0 or less keeps the default 1 in the spinner.
			if (descriptor.getRepetitionCount() > 0) {
				duplicateSpinner.setValue(descriptor.getRepetitionCount());
			}
		}

		duplicateSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (descriptor != null) {
					descriptor.setRepetitionCount((Integer) duplicateSpinner.getValue());
				}
				loadSampleTestArea(descriptor);
			}
		});

		JPanel durationPanel = new JPanel();
		durationPanel.setLayout(new BoxLayout(durationPanel, BoxLayout.X_AXIS));
		durationPanel.add(duplicateCheckBox);
		durationPanel.add(Box.createRigidArea(new Dimension(SPACE, 0)));
		durationPanel.add(duplicateSpinner);
		durationPanel.add(Box.createRigidArea(new Dimension(SPACE, 0)));
		durationPanel.add(new JLabel(TIMES_LABEL));

		form.append(DUPLICATE_LABEL, durationPanel);
		form.addSpace(SPACE);
	}

	public void loadSampleTestArea(GeneratorDescriptor descriptor) {
		GeneratedDataValue provider = DataGeneratorProviderFactory.getInstance(descriptor);
		if (provider != null) {
			// Only touched when the factory returns a provider; otherwise the previous sample text
			// stays.
			sampleArea.setText(null);
			// Fills rows minus one lines, each a fresh value and a newline: 15 rows give 14
			// values.
			for (int i = 0; i < (sampleArea.getRows() - 1); i++) {
				sampleArea.append(provider.getValue());
				sampleArea.append("\n");
			}
			// Moves the caret to the start so the area shows the first values.
			sampleArea.setCaretPosition(0);
		}
	}

	protected void setDefaultPrefix() {

	}

	protected void setDefaultValue() {
		setDefaultPrefix();
		setDuplicateSelected(false);
		setDuplicateValue(1);
		if (getPanelType() != null) {
			loadSampleTestArea(descriptor);
		}
		setDefaultPostfix();
	}

	protected void setDefaultPostfix() {

	}

	protected String getPanelType() {
		return null;
	}

	protected String getParsedLine() {
		return null;
	}

	/**
	 * Default hooks return 0 or null; NamePanel overrides getArg1 and getArg2 with its combo
	 * indices.
	 */
	protected int getArg1() {
		return 0;
	}

	protected int getArg2() {
		return 0;
	}
}

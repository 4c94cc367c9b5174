/*
 * A Swing form panel that edits the RealProperties of a generator descriptor: generation mode,
 * minimum, maximum, increment step and decimal places. Each control's listener writes its new
 * value straight into the descriptor's properties and then refreshes the sample area through
 * loadSampleTestArea. The shared needShowSample flag gates those refreshes: code that makes
 * several changes in a row clears it so that the nested listener calls skip the refresh, then
 * restores it and refreshes once. The constructor runs init only after generationModes is set,
 * because init builds the combo box from that array.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.RealProperties;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RealPanel extends PropertyTypeBasePanel {
    private static final String REAL_LABEL;
    private static final String DECIMAL_PLACES_LABEL;
    private static final String DECIMAL_PLACES_TOOLTIP;
    private JSpinner decimalPlacesSpinner;
    private static final String GENERATION_MODE_LABEL;
    private final String[] generationModes;
    private static final String GENERATION_MODE_TOOLTIP;
    private JComboBox generationModeComboBox;
    private static final String MINIMUM_VALUE_LABEL;
    private static final String MINIMUM_VALUE_TOOLTIP;
    private JSpinner minimumSpinner;
    private static final String MAXIMUM_VALUE_LABEL;
    private static final String MAXIMUM_VALUE_TOOLTIP;
    private JSpinner maximumSpinner;
    private static final String INCREMENT_VALUE_LABEL;
    private static final String INCREMENT_VALUE_TOOLTIP;
    private JTextField incrementField;
    protected boolean needShowSample = true;

    public RealPanel(GeneratorDescriptor descriptor) {
        super(descriptor);
        // Index 0 is "Random" and index 1 is "Sequential"; the combo box listener and
        // setGenerationMode both rely on this order.
        this.generationModes = new String[]{"Random", "Sequential"};
        this.init();
    }

    static {
        REAL_LABEL = "Real";
        DECIMAL_PLACES_LABEL = "Decimal places count";
        DECIMAL_PLACES_TOOLTIP = "Set decimal places count";
        GENERATION_MODE_LABEL = "Generation mode";
        GENERATION_MODE_TOOLTIP = "Select generation mode";
        MINIMUM_VALUE_LABEL = "Minimum value";
        MINIMUM_VALUE_TOOLTIP = "Set minimum value";
        MAXIMUM_VALUE_LABEL = "Maximum value";
        MAXIMUM_VALUE_TOOLTIP = "Set maximum value";
        INCREMENT_VALUE_LABEL = "Increment value";
        INCREMENT_VALUE_TOOLTIP = "Set increment value";
    }

    /**
     * Builds the form rows from top to bottom. The combo box listener refers to incrementField,
     * which is only created further down. The listener can still use it because it runs only when
     * the selection changes after the panel is built.
     */
    protected void init() {
        SimpleForm form = this.getForm();
        form.addSpace(10);
        final RealProperties properties = (RealProperties) this.descriptor.getProperties();
        this.generationModeComboBox = form.appendComboBox("Generation mode", this.generationModes,
                "Select generation mode");
        // The initial selection is set before the listener is attached, so loading the stored mode
        // does not write it back or refresh the sample.
        this.generationModeComboBox.setSelectedItem(properties.isSequent() ? this.generationModes[1]
                : this.generationModes[0]);
        this.generationModeComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Only index 1 counts as sequential. The increment field is editable only in
                // sequential mode, which matches the enabled state set in buildIncrementField.
                properties.setSequent(RealPanel.this.generationModeComboBox.getSelectedIndex() == 1);
                RealPanel.this.incrementField.setEnabled(properties.isSequent());
                if (RealPanel.this.needShowSample) {
                    RealPanel.this.loadSampleTestArea(RealPanel.this.descriptor);
                }

            }
        });
        form.addSpace(5);
        form.append("Minimum value", this.buildMinimumSpinner());
        form.addSpace(5);
        form.append("Maximum value", this.buildMaximumSpinner());
        form.addSpace(5);
        form.append("Increment value", this.buildIncrementField());
        form.addSpace(5);
        // A protected hook; here it adds the decimal places row between the increment row and the
        // duplicate controls.
        this.appendAdditionsFields(form);
        this.appendDuplicate();
        this.appendSampleField(15);
        this.appendSetDefaultValueButton();
        if (this.needShowSample) {
            this.loadSampleTestArea(this.descriptor);
        }

    }

    @Override
    protected String getPanelType() {
        return REAL_LABEL;
    }

    /**
     * Wraps the stored minimum in a model with wide symmetric bounds and a 0.1 step. Because this
     * method is protected, a subclass can supply a different model. The SpinnerNumberModel
     * constructor rejects a value outside its bounds.
     */
    protected SpinnerNumberModel getMinSpinnerNumberModel() {
        RealProperties properties = (RealProperties) this.descriptor.getProperties();
        return new SpinnerNumberModel(properties.getMin(), -9.223372036854776E18d, 9.223372036854776E18d, 0.1);
    }

    protected SpinnerNumberModel getMaxSpinnerNumberModel() {
         RealProperties properties = (RealProperties) this.descriptor.getProperties();
        return new SpinnerNumberModel(properties.getMax(), -9.223372036854776E18d, 9.223372036854776E18d, 0.1);
    }

    /**
     * Builds the minimum spinner. Its listener keeps the minimum no higher than the maximum
     * spinner's current value.
     */
    private JSpinner buildMinimumSpinner() {
        final RealProperties properties = (RealProperties) this.descriptor.getProperties();
        this.minimumSpinner = new JSpinner(this.getMinSpinnerNumberModel());
        this.minimumSpinner.setToolTipText("Set minimum value");
        // The value is set before the listener is attached, so building the spinner does not write
        // back to the properties.
        this.minimumSpinner.setValue(properties.getMin());
        this.minimumSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                Double minimum = (Double) RealPanel.this.minimumSpinner.getValue();
                Double maximum = ((SpinnerNumberModel) RealPanel.this.maximumSpinner.getModel()).getNumber().doubleValue();
                // Example: with the maximum at 100, entering 150 snaps the minimum to 100. That
                // setValue fires this listener again with needShowSample false; the nested call
                // stores 100 and skips the refresh. The outer call then stores 100 again and, now
                // that the flag is restored, refreshes the sample once.
                if (minimum > maximum) {
                    try {
                        RealPanel.this.needShowSample = false;
                        RealPanel.this.minimumSpinner.setValue(maximum);
                    } finally {
                        RealPanel.this.needShowSample = true;
                    }
                }

                ((RealProperties) RealPanel.this.descriptor.getProperties())
                        .setMin(((SpinnerNumberModel) RealPanel.this.minimumSpinner.getModel()).getNumber().doubleValue());
                // The minimum is read back from the model after any clamping, so the stored value
                // never exceeds the maximum shown.
                if (RealPanel.this.needShowSample) {
                    RealPanel.this.loadSampleTestArea(RealPanel.this.descriptor);
                }

            }
        });
        return this.minimumSpinner;
    }

    /**
     * Builds the maximum spinner, mirroring the minimum spinner. Example: with the minimum at 10,
     * entering 5 snaps the maximum up to 10, using the same re-entrant pattern.
     */
    private JSpinner buildMaximumSpinner() {
        final RealProperties properties = (RealProperties) this.descriptor.getProperties();
        this.maximumSpinner = new JSpinner(this.getMaxSpinnerNumberModel());
        this.maximumSpinner.setToolTipText("Set maximum value");
        this.maximumSpinner.setValue(properties.getMax());
        this.maximumSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                Double minimum = ((SpinnerNumberModel) RealPanel.this.minimumSpinner.getModel()).getNumber().doubleValue();
                Double maximum =  ((SpinnerNumberModel) RealPanel.this.maximumSpinner.getModel()).getNumber().doubleValue();
                if (maximum < minimum) {
                    try {
                        RealPanel.this.needShowSample = false;
                        RealPanel.this.maximumSpinner.setValue(minimum);
                    } finally {
                        RealPanel.this.needShowSample = true;
                    }
                }

               ((RealProperties) RealPanel.this.descriptor.getProperties())
                       .setMax(((SpinnerNumberModel) RealPanel.this.maximumSpinner.getModel()).getNumber().doubleValue());
                if (RealPanel.this.needShowSample) {
                    RealPanel.this.loadSampleTestArea(RealPanel.this.descriptor);
                }

            }
        });
        return this.maximumSpinner;
    }

    /**
     * Builds the increment field as free text. It is parsed on every document change, not through
     * a spinner model.
     */
    private JTextField buildIncrementField() {
        final RealProperties properties = (RealProperties) this.descriptor.getProperties();
        this.incrementField = new JTextField();
        this.incrementField.setMaximumSize(new Dimension(178, 20));
        this.incrementField.setPreferredSize(new Dimension(178, 20));
        this.incrementField.setText(Double.toString(properties.getStep()));
        this.incrementField.setToolTipText("Set increment value");
        // The field starts disabled unless the stored mode is sequential.
        this.incrementField.setEnabled(properties.isSequent());
        this.incrementField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                this.updateStep();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                this.updateStep();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                this.updateStep();
            }

            // Stores the parsed step on every edit. Text without content, as judged by
            // StringUtils.hasContent, stores a step of 0.0.
            void updateStep() {
                RealProperties properties = (RealProperties) RealPanel.this.descriptor.getProperties();

                try {
                    String stepString = RealPanel.this.incrementField.getText();
                    if (StringUtils.hasContent(stepString)) {
                        // If the text does not parse, for example "1.5x", Double.valueOf throws.
                        // The stored step then stays unchanged, and the field is later reset to
                        // that last good value's text. That reset fires this method again with
                        // valid text.
                        properties.setStep(Double.valueOf(stepString));
                    } else {
                        properties.setStep(0.0D);
                    }
                } catch (Exception e) {
                    // the field can't change while it notifies of a change
                    final String step = Double.toString(properties.getStep());
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            RealPanel.this.incrementField.setText(step);
                            RealPanel.this.incrementField.invalidate();
                        }
                    });
                }

                // The sample is refreshed even after a failed parse; it then reflects the
                // unchanged stored step.
                if (RealPanel.this.needShowSample) {
                    RealPanel.this.loadSampleTestArea(RealPanel.this.descriptor);
                }

            }
        });
        return this.incrementField;
    }

    /**
     * The value is unboxed as an index: 0 is random and 1 is sequential. Selecting a different
     * item fires the combo box listener, which updates the properties and the increment field's
     * enabled state.
     */
    public void setGenerationMode(Integer value) {
        this.generationModeComboBox.setSelectedIndex(value);
    }

    /**
     * The value passes through the minimum spinner's listener, so it is clamped to the current
     * maximum before it is stored.
     */
    public void setMinimumValue(double value) {
        this.minimumSpinner.setValue(value);
    }

    public void setMaximumValue(double value) {
        this.maximumSpinner.setValue(value);
    }

    /**
     * Replacing the text fires the document listener, which parses and stores the step.
     */
    public void setIncrementValue(double value) {
        this.incrementField.setText(Double.toString(value));
    }

    @Override
    protected void setDefaultValue() {
        try {
            this.needShowSample = false;
            this.setGenerationMode(1);
            this.setMinimumValue(1.0D);
            this.setMaximumValue(100.0D);
            this.setIncrementValue(1.0D);
            // The boxed Integer matches the integer model, which the decimal places listener
            // relies on when it casts the value.
            this.decimalPlacesSpinner.setValue(2);
            this.setDuplicateSelected(false);
            this.setDuplicateValue(1);
        } finally {
            this.needShowSample = true;
            this.loadSampleTestArea(this.descriptor);
        }

    }

    protected void appendAdditionsFields(SimpleForm form) {
        form.append("Decimal places count", this.buildDecimalPlacesSpinner());
        form.addSpace(5);
    }

    /**
     * Builds the decimal places spinner with a whole-number model from 0 upward, in steps of 1;
     * the initial 1 is replaced by the stored value just below.
     */
    private JSpinner buildDecimalPlacesSpinner() {
        SpinnerNumberModel model = new SpinnerNumberModel(1, 0, 999999999, 1);
        this.decimalPlacesSpinner = new JSpinner(model);
        this.decimalPlacesSpinner.setMaximumSize(new Dimension(178, 20));
        this.decimalPlacesSpinner.setPreferredSize(new Dimension(178, 20));
        this.decimalPlacesSpinner.setToolTipText("Set decimal places count");
        RealProperties properties = (RealProperties) this.descriptor.getProperties();
        this.decimalPlacesSpinner.setValue(properties.getDecimalDigitsAfterPoint());
        // The listener is attached after the stored value is set, so it only fires on later
        // changes. The cast to Integer holds because the model was built from int values.
        this.decimalPlacesSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                ((RealProperties) RealPanel.this.descriptor.getProperties()).setDecimalDigitsAfterPoint((Integer) RealPanel.this.decimalPlacesSpinner.getValue());
                if (RealPanel.this.needShowSample) {
                    RealPanel.this.loadSampleTestArea(RealPanel.this.descriptor);
                }

            }
        });
        return this.decimalPlacesSpinner;
    }
}

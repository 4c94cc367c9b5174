/*
 * Builds the settings panel for generated strings and keeps the descriptor's PasswordProperties in
 * step with it. It offers minimum and maximum character counts and four checkboxes for letters,
 * digits, spaces and punctuation. Each listener stores its control's value and reloads the sample
 * while showSample is true. The count spinners clamp each other, so a spinner edit cannot leave
 * the minimum above the maximum. setDefaultValue clears showSample while it resets every control,
 * so the sample is rebuilt once at the end.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.PasswordProperties;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class StringPanel extends PropertyTypeBasePanel {
    private static final String STRING_LABEL = "String";
    private static final String MIN_CHARACTERS_LABEL = "Minimum characters";
    private static final String MIN_CHARACTERS_TOOLTIP = "Set minimum characters";
    private JSpinner minCharactersSpinner;
    private static final String MAX_CHARACTERS_TOOLTIP = "Set maximum characters";
    private static final String MAX_CHARACTERS_LABEL = "Maximum characters";
    private JSpinner maxCharactersSpinner;
    private static final String USED_TOOLTIP = "Indicate if used";
    private static final String LETTERS_LABEL = "Letters";
    private JCheckBox lettersCheckBox;
    private static final String DIGITS_LABEL = "Digits";
    private JCheckBox digitsCheckBox;
    private static final String SPACES_LABEL = "Spaces";
    private JCheckBox spacesCheckBox;
    private static final String PUNCTUATION_LABEL = "Punctuation marks";
    private JCheckBox punctuationCheckBox;
    /**
     * Cleared during clamping and resets, so listeners store values without reloading the sample
     * each time.
     */
    private boolean showSample = true;

    public StringPanel(GeneratorDescriptor descriptor) {
        super(descriptor);
        this.layoutForm();
    }

    private void layoutForm() {
        SimpleForm form = this.getForm();
        form.addSpace(10);
        form.append("Minimum characters", this.buildMinCharactersSpinner());
        form.addSpace(5);
        form.append("Maximum characters", this.buildMaxCharactersSpinner());
        form.addSpace(5);
        // buildOptionCheckBox appends each box to the form as it is built, so these calls fix the
        // on-screen order.
        this.lettersCheckBox = this.buildOptionCheckBox("Letters");
        this.digitsCheckBox = this.buildOptionCheckBox("Digits");
        this.spacesCheckBox = this.buildOptionCheckBox("Spaces");
        this.punctuationCheckBox = this.buildOptionCheckBox("Punctuation marks");
        PasswordProperties properties = (PasswordProperties) this.descriptor.getProperties();
        // Restores the saved flags. setSelected fires no ActionEvent, so this neither writes back
        // nor reloads.
        this.lettersCheckBox.setSelected(properties.isUseLetters());
        this.digitsCheckBox.setSelected(properties.isUseDigits());
        this.spacesCheckBox.setSelected(properties.isUseSpaces());
        this.punctuationCheckBox.setSelected(properties.isUsePunctuationMarks());
        // Each checkbox listener copies its box's state into the matching flag, then reloads
        // unless a reset is under way.
        this.lettersCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ((PasswordProperties) StringPanel.this.descriptor.getProperties()).setUseLetters(StringPanel.this.lettersCheckBox.isSelected());
                if (StringPanel.this.showSample) {
                    StringPanel.this.loadSampleTestArea(StringPanel.this.descriptor);
                }

            }
        });
        this.digitsCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ((PasswordProperties) StringPanel.this.descriptor.getProperties()).setUseDigits(StringPanel.this.digitsCheckBox.isSelected());
                if (StringPanel.this.showSample) {
                    StringPanel.this.loadSampleTestArea(StringPanel.this.descriptor);
                }

            }
        });
        this.spacesCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ((PasswordProperties) StringPanel.this.descriptor.getProperties()).setUseSpaces(StringPanel.this.spacesCheckBox.isSelected());
                if (StringPanel.this.showSample) {
                    StringPanel.this.loadSampleTestArea(StringPanel.this.descriptor);
                }

            }
        });
        this.punctuationCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ((PasswordProperties) StringPanel.this.descriptor.getProperties()).setUsePunctuationMarks(StringPanel.this.punctuationCheckBox.isSelected());
                if (StringPanel.this.showSample) {
                    StringPanel.this.loadSampleTestArea(StringPanel.this.descriptor);
                }

            }
        });
        this.appendDuplicate();
        this.appendSampleField(15);
        this.appendSetDefaultValueButton();
        this.loadSampleTestArea(this.descriptor);
    }

    @Override
    protected void setDefaultValue() {
        // The spinner setters fire their change listeners, which store 1 and 8. The minimum of 1
        // cannot clamp, since the maximum is at least 1. setSelected fires no ActionEvent, so the
        // four flags are written to the properties directly. The finally block restores showSample
        // and reloads once.
        try {
            this.showSample = false;
            this.minCharactersSpinner.setValue(1);
            this.maxCharactersSpinner.setValue(8);
            this.lettersCheckBox.setSelected(true);
            this.digitsCheckBox.setSelected(true);
            this.spacesCheckBox.setSelected(true);
            this.punctuationCheckBox.setSelected(true);
            PasswordProperties properties = (PasswordProperties) this.descriptor.getProperties();
            properties.setUseLetters(true);
            properties.setUseDigits(true);
            properties.setUseSpaces(true);
            properties.setUsePunctuationMarks(true);
            this.setDuplicateSelected(false);
            this.setDuplicateValue(1);
        } finally {
            this.showSample = true;
            this.loadSampleTestArea(this.descriptor);
        }

    }

    @Override
    protected String getPanelType() {
        return "String";
    }

    /**
     * Counts start at 1. Each spinner gets its own model, because a shared model would tie the two
     * values together.
     */
    private SpinnerNumberModel createCountModel() {
        return new SpinnerNumberModel(1, 1, 999999999, 1);
    }

    private JSpinner buildMinCharactersSpinner() {
        this.minCharactersSpinner = new JSpinner(this.createCountModel());
        this.minCharactersSpinner.setToolTipText("Set minimum characters");
        final PasswordProperties properties = (PasswordProperties) this.descriptor.getProperties();
        // Set before the listener exists, so loading the stored minimum writes nothing back.
        this.minCharactersSpinner.setValue(properties.getMinCharacterCount());
        this.minCharactersSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                int min = ((SpinnerNumberModel) StringPanel.this.minCharactersSpinner.getModel()).getNumber().intValue();
                int max = ((SpinnerNumberModel) StringPanel.this.maxCharactersSpinner.getModel()).getNumber().intValue();
                // Clamp: with a maximum of 8, typing 12 sets the minimum back to 8. The nested
                // change event stores 8 without reloading, and this call then stores it again and
                // reloads once.
                if (min > max) {
                    try {
                        StringPanel.this.showSample = false;
                        StringPanel.this.minCharactersSpinner.setValue(max);
                    } finally {
                        StringPanel.this.showSample = true;
                    }
                }

               ((PasswordProperties) StringPanel.this.descriptor.getProperties())
                       .setMinCharacterCount(((SpinnerNumberModel) StringPanel.this.minCharactersSpinner.getModel()).getNumber().intValue());
                if (StringPanel.this.showSample) {
                    StringPanel.this.loadSampleTestArea(StringPanel.this.descriptor);
                }

            }
        });
        return this.minCharactersSpinner;
    }

    private JSpinner buildMaxCharactersSpinner() {
        this.maxCharactersSpinner = new JSpinner(this.createCountModel());
        this.maxCharactersSpinner.setToolTipText("Set maximum characters");
        final PasswordProperties properties = (PasswordProperties) this.descriptor.getProperties();
        this.maxCharactersSpinner.setValue(properties.getMaxCharacterCount());
        this.maxCharactersSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                int min = ((SpinnerNumberModel) StringPanel.this.minCharactersSpinner.getModel()).getNumber().intValue();
                int max = ((SpinnerNumberModel) StringPanel.this.maxCharactersSpinner.getModel()).getNumber().intValue();
                // Mirrors the minimum rule: a maximum of 2 against a minimum of 5 is raised to 5,
                // and the nested reload is suppressed.
                if (max < min) {
                    try {
                        StringPanel.this.showSample = false;
                        StringPanel.this.maxCharactersSpinner.setValue(min);
                    } finally {
                        StringPanel.this.showSample = true;
                    }
                }

               ((PasswordProperties) StringPanel.this.descriptor.getProperties())
                       .setMaxCharacterCount(((SpinnerNumberModel) StringPanel.this.maxCharactersSpinner.getModel()).getNumber().intValue());
                if (StringPanel.this.showSample) {
                    StringPanel.this.loadSampleTestArea(StringPanel.this.descriptor);
                }

            }
        });
        return this.maxCharactersSpinner;
    }

    private JCheckBox buildOptionCheckBox(String label) {
        SimpleForm form = this.getForm();
        // Every option box gets the same tooltip, and a 5-pixel space follows each row.
        JCheckBox checkBox = form.appendCheckBox(label, "", true);
        checkBox.setToolTipText("Indicate if used");
        form.addSpace(5);
        return checkBox;
    }
}

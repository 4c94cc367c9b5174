/*
 * Builds the settings panel for generated street addresses, whose only setting is an optional
 * maximum length. A checkbox switches the limit on or off and enables the spinner beside it, and
 * both controls write into StreetProperties. Tooltips and the row label come from MessageSupport
 * keys for this class.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.StreetProperties;
import com.eviware.soapui.support.MessageSupport;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class StreetAddressPanel extends PropertyTypeBasePanel {
    private static final MessageSupport messages = MessageSupport.getMessages(StreetAddressPanel.class);
    static final String STREET_ADDRESS_LABEL = "Street Address";
    private JCheckBox maxLengthCheckBox;
    private JSpinner maxLengthSpinner;

    public StreetAddressPanel(GeneratorDescriptor descriptor) {
        super(descriptor);
        this.layoutForm();
    }

    private void layoutForm() {
        this.getForm().addSpace(10);
        this.buildMaxLengthControls();
        this.appendDuplicate();
        this.appendSampleField(17);
        this.appendSetDefaultValueButton();
    }

    @Override
    protected String getPanelType() {
        return "Street Address";
    }

    private void buildMaxLengthControls() {
        final StreetProperties properties = (StreetProperties) this.descriptor.getProperties();
        this.maxLengthCheckBox = new JCheckBox();
        this.maxLengthCheckBox.setToolTipText(messages.get("StreetAddressPanel.Max.Length.Restrict.Field.Tooltip"));
        this.maxLengthCheckBox.setSelected(properties.isLengthRestricted());
        // Toggling stores the on/off flag and also the spinner's current value, so the properties
        // hold the visible limit even if the spinner was never touched.
        this.maxLengthCheckBox.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                StreetAddressPanel.this.maxLengthSpinner.setEnabled(StreetAddressPanel.this.maxLengthCheckBox.isSelected());
                StreetProperties properties = (StreetProperties) StreetAddressPanel.this.descriptor.getProperties();
                properties.restrictLength(StreetAddressPanel.this.maxLengthCheckBox.isSelected());
                properties.setMaxLength(((SpinnerNumberModel) StreetAddressPanel.this.maxLengthSpinner.getModel()).getNumber().intValue());
            }
        });
        // Lengths start at 20 and cannot be stepped below it; the stored maximum replaces the
        // start value below.
        this.maxLengthSpinner = new JSpinner(new SpinnerNumberModel(20, 20, 999999999, 1));
        this.maxLengthSpinner.setToolTipText(messages.get("StreetAddressPanel.Max.Length.Value.Field.Tooltip"));
        this.maxLengthSpinner.setValue(properties.getMaxLength());
        // Editable only while the saved flag turns restriction on.
        this.maxLengthSpinner.setEnabled(properties.isLengthRestricted());
        // Each change stores the new length, whether or not restriction is on.
        this.maxLengthSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                ((StreetProperties) StreetAddressPanel.this.descriptor.getProperties()).setMaxLength(((SpinnerNumberModel) StreetAddressPanel.this.maxLengthSpinner.getModel()).getNumber().intValue());
            }
        });
        JPanel panel = new JPanel();
        // Axis 0 is BoxLayout.X_AXIS, which puts the checkbox, a 5-pixel gap and the spinner in
        // one row under a single form label.
        panel.setLayout(new BoxLayout(panel, 0));
        panel.add(this.maxLengthCheckBox);
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        panel.add(this.maxLengthSpinner);
        this.getForm().append(messages.get("StreetAddressPanel.Max.Length"), panel);
    }
}

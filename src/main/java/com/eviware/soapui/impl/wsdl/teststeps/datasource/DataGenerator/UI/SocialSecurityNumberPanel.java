/*
 * Builds the settings panel for social security numbers, with a single format combo filled from
 * COUNTRY_NAME and preselected from SSNProperties. Changing the selection only reloads the sample;
 * the choice is exposed as an index through getSampleType rather than written into the properties,
 * and setDefaultPrefix resets it to the first entry.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.SSNProperties;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class SocialSecurityNumberPanel extends PropertyTypeBasePanel {
    private static final String SSN_LABEL = "Social Security Number";
    private static final String FORMAT_LABEL = "Format";
    public static final String[] COUNTRY_NAME = new String[]{"United States"};
    private static final String COUNTRY_TOOLTIP = "Select country";
    private JComboBox formatComboBox;

    public SocialSecurityNumberPanel(GeneratorDescriptor descriptor) {
        super(descriptor);
        this.layoutForm();
    }

    private void layoutForm() {
        SimpleForm form = this.getForm();
        form.addSpace(10);
        this.formatComboBox = form.appendComboBox("Format", COUNTRY_NAME, "Select country");
        SSNProperties properties = (SSNProperties) this.descriptor.getProperties();
        // Set before the listener is attached, so restoring the saved country does not reload. A
        // value not in the list leaves the selection unchanged.
        this.formatComboBox.setSelectedItem(properties.getCountry());
        this.formatComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Each change fires one event for the deselected item and one for the selected
                // item; 1 is ItemEvent.SELECTED, so the sample reloads once.
                if (e.getStateChange() == 1) {
                    SocialSecurityNumberPanel.this.loadSampleTestArea(SocialSecurityNumberPanel.this.descriptor);
                }

            }
        });
        form.addSpace(5);
        this.appendDuplicate();
        this.appendSampleField(15);
        this.appendSetDefaultValueButton();
        this.loadSampleTestArea(this.descriptor);
    }

    @Override
    protected void setDefaultPrefix() {
        this.formatComboBox.setSelectedIndex(0);
    }

    @Override
    protected int getSampleType() {
        return this.formatComboBox.getSelectedIndex();
    }

    @Override
    protected String getPanelType() {
        return "Social Security Number";
    }
}

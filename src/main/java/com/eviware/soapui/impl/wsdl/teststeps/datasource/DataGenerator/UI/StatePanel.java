/*
 * Builds the settings panel for generated state names. The country combo is filled from
 * StateGeneratedValueProvider.COUNTRY_LIST and shown but disabled, and a second combo picks full
 * or abbreviated names. Choosing a format writes it into StateProperties and reloads the sample.
 * getArg1 and getArg2 expose the two selections as indexes.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.StateGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.StateProperties;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.StateProviderSettings;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class StatePanel extends PropertyTypeBasePanel {
    private static final String STATE_LABEL = "State";
    private static final String COUNTRY_LABEL = "Country";
    private static final String COUNTRY_TOOLTIP = "Select country";
    private JComboBox countryComboBox;
    private static final String STATE_FORMAT_LABEL = "State name format";
    private final String[] stateFormats = new String[]{"Full", "Abbreviated"};
    private static final String STATE_FORMAT_TOOLTIP = "Select state name format";
    private JComboBox stateFormatComboBox;

    public StatePanel(GeneratorDescriptor descriptor) {
        super(descriptor);
        this.layoutForm();
    }

    private void layoutForm() {
        SimpleForm form = this.getForm();
        form.addSpace(10);
        final StateProperties properties = (StateProperties) this.descriptor.getProperties();
        this.countryComboBox = form.appendComboBox("Country", StateGeneratedValueProvider.COUNTRY_LIST, "Select country");
        this.countryComboBox.setSelectedItem(properties.getCountry());
        this.countryComboBox.setEnabled(false);
        form.addSpace(5);
        this.stateFormatComboBox = form.appendComboBox("State name format", this.stateFormats, "Select state name format");
        // Matches by the format's toString text, so an entry in stateFormats must equal that text
        // for the saved format to be preselected.
        this.stateFormatComboBox.setSelectedItem(properties.getFormat().toString());
        this.stateFormatComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // 1 is ItemEvent.SELECTED, so only the newly chosen entry is handled.
                if (e.getStateChange() == 1) {
                    // valueOf needs the label to match an enum constant name exactly, as "Full" or
                    // "Abbreviated"; any other text throws IllegalArgumentException.
                    properties.setFormat(StateProviderSettings.StateFormat.valueOf(StatePanel.this.stateFormatComboBox.getSelectedItem().toString()));
                    StatePanel.this.loadSampleTestArea(StatePanel.this.descriptor);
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
    protected void setDefaultValue() {
        // Selecting index 0 ("Full") fires the item listener, which stores it, only when another
        // format was showing.
        this.stateFormatComboBox.setSelectedIndex(0);
        this.setDuplicateSelected(false);
        this.setDuplicateValue(1);
        // getPanelType returns a fixed label here, so the sample is reloaded after every reset.
        if (this.getPanelType() != null) {
            this.loadSampleTestArea(this.descriptor);
        }

    }

    @Override
    protected String getPanelType() {
        return "State";
    }

    @Override
    protected int getArg1() {
        return this.countryComboBox.getSelectedIndex();
    }

    @Override
    protected int getArg2() {
        return this.stateFormatComboBox.getSelectedIndex();
    }
}

/*
 * Builds the phone number generator settings: one combo of number templates bound to the
 * descriptor's PhoneNumberProperties, plus the shared duplicate, sample and default-value rows.
 * Resetting uses the base setDefaultValue, with setDefaultPrefix returning the template to the
 * first entry.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.PhoneNumberProperties;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class PhoneNumberPanel extends PropertyTypeBasePanel {
	private static final String PHONE_NUMBER_LABEL = "Phone Number";

	private static final String FORMAT_LABEL = "Number format";
	public static final String[] FORMAT_TYPE = { "XXX-XXX-XXXX", "+1 XXX-XXX-XXXX", "+1 (XXX)-XXX-XXXX",
	    "+X XXX-XXX-XXXX", "+X (XXX)-XXX-XXXX" };
	private static final String FORMAT_TOOLTIP = "Select number format";
	private JComboBox formatCombo;

	public PhoneNumberPanel(GeneratorDescriptor descriptor) {
		super(descriptor);
		buildForm();
	}

	private void buildForm() {
		SimpleForm form = getForm();
		form.addSpace(SPACE_L);
		formatCombo = form.appendComboBox(FORMAT_LABEL, FORMAT_TYPE, FORMAT_TOOLTIP);
		final PhoneNumberProperties phoneNumberProperties = (PhoneNumberProperties) descriptor.getProperties();
		formatCombo.setSelectedItem(phoneNumberProperties.getPhoneNumberTemplate());
		formatCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Stores the chosen template string and hands the same properties object back
					// to the descriptor before regenerating the sample.
					phoneNumberProperties.setPhoneNumberTemplate(formatCombo.getSelectedItem().toString());
					descriptor.setProperties(phoneNumberProperties);
					loadSampleTestArea(descriptor);
				}
			}
		});
		form.addSpace(SPACE);
		appendDuplicate();
		appendSampleField(SPACE_L + SPACE);
		appendSetDefaultValueButton();

		loadSampleTestArea(descriptor);
	}

	@Override
	protected void setDefaultPrefix() {
		// Run first by the base setDefaultValue; the resulting selection event reloads the sample,
		// and the base reloads it again afterwards.
		formatCombo.setSelectedIndex(0);
	}

	@Override
	protected int getSampleType() {
		// Index into FORMAT_TYPE, replacing the base default of 0.
		return formatCombo.getSelectedIndex();
	}

	@Override
	protected String getPanelType() {
		return PHONE_NUMBER_LABEL;
	}
}

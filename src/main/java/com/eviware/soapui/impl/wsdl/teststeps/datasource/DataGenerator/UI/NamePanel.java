/*
 * Builds the name generator settings: a gender combo and a name-kind combo seeded from the
 * descriptor's NameProperties, followed by the shared duplicate, sample and default-value rows.
 * Each combo writes its selection back to the properties and regenerates the sample.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.NameGender;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.NameProperties;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.NameValueConsistency;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class NamePanel extends PropertyTypeBasePanel {
	private static final String NAME_LABEL = "Name";
	private static final String GENDER_LABEL = "Gender";
	/**
	 * Order matters: getArg1 returns an index into this array, and index 0, used by
	 * setDefaultValue, is Any.
	 */
	public static final NameGender.Gender[] GENDER_TYPE = { NameGender.Gender.Any, NameGender.Gender.Male,
	    NameGender.Gender.Female };
	private static final String GENDER_TOOLTIP = "Select gender";
	private JComboBox genderCombo;

	private static final String NAME_KIND_LABEL = "Name kind";
	/**
	 * getArg2 returns an index into this array; index 0 is Full.
	 */
	public static final NameValueConsistency.NameType[] NAME_KIND_TYPE = { NameValueConsistency.NameType.Full,
	    NameValueConsistency.NameType.FirstName, NameValueConsistency.NameType.LastName };
	private static final String NAME_KIND_TOOLTIP = "Select name kind";
	private JComboBox nameKindCombo;

	public NamePanel(GeneratorDescriptor descriptor) {
		super(descriptor);
		buildForm();
	}

	private void buildForm() {
		SimpleForm form = getForm();
		form.addSpace(SPACE_L);
		final NameProperties properties = (NameProperties) descriptor.getProperties();
		genderCombo = form.appendComboBox(GENDER_LABEL, GENDER_TYPE, GENDER_TOOLTIP);
		genderCombo.setSelectedItem(properties.getGender());
		genderCombo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// A selection change fires a DESELECTED and a SELECTED event; acting only on
				// SELECTED writes the property and reloads the sample once per change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					((NameProperties) descriptor.getProperties()).setGender((NameGender.Gender) genderCombo
					    .getSelectedItem());
					loadSampleTestArea(descriptor);
				}
			}
		});
		form.addSpace(SPACE);
		nameKindCombo = form.appendComboBox(NAME_KIND_LABEL, NAME_KIND_TYPE, NAME_KIND_TOOLTIP);
		nameKindCombo.setSelectedItem(properties.getNameType());
		nameKindCombo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					((NameProperties) descriptor.getProperties())
					    .setNameType((NameValueConsistency.NameType) nameKindCombo.getSelectedItem());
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
	protected void setDefaultValue() {
		// Each setSelectedIndex that changes the selection fires its listener, which stores the
		// value and reloads the sample before the reload below.
		genderCombo.setSelectedIndex(0);
		nameKindCombo.setSelectedIndex(0);
		setDuplicateSelected(false);
		setDuplicateValue(1);
		// getPanelType returns a label here, so this reload always runs.
		if (getPanelType() != null) {
			loadSampleTestArea(descriptor);
		}
	}

	@Override
	protected String getPanelType() {
		return NAME_LABEL;
	}

	@Override
	protected int getArg1() {
		// Position of the selected gender in GENDER_TYPE, replacing the base default of 0.
		return genderCombo.getSelectedIndex();
	}

	@Override
	protected int getArg2() {
		return nameKindCombo.getSelectedIndex();
	}
}

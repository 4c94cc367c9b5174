/*
 * Builds the settings panel for generated United Kingdom postcodes: one format combo box on the
 * base panel's form, then the shared duplicate, sample and default-value controls. Choosing a
 * format swaps the descriptor's properties and redraws the sample, and the chosen index doubles as
 * the sample type.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UKPostCodeValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UKPostCodesProperties;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class UnitedKingdomPostcodePanel extends PropertyTypeBasePanel
{
	private static final String PANEL_TYPE = "United Kingdom Postcode";
	private static final String FORMAT_LABEL = "Code format";
	private static final String FORMAT_TOOLTIP = "Select properties format";
	
	private JComboBox formatComboBox;

	public UnitedKingdomPostcodePanel(GeneratorDescriptor descriptor)
	{
		super(descriptor);
		init();
	}

	private void init()
	{
		SimpleForm form = getForm();

		form.addSpace(10);

		UKPostCodesProperties properties = (UKPostCodesProperties) descriptor.getProperties();

		// The stored template is selected before the listener is attached, so restoring it neither
		// writes properties back nor redraws the sample; the single refresh happens at the end of
		// init.
		formatComboBox = form.appendComboBox(FORMAT_LABEL, UKPostCodeValueProvider.FORMAT_TYPE, FORMAT_TOOLTIP);
		formatComboBox.setSelectedItem(properties.getPostCodeTemplate());

		formatComboBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged( ItemEvent event )
			{
				// Each change fires DESELECTED for the old item and SELECTED for the new one, so
				// filtering on SELECTED does the work once.
				if (event.getStateChange() == ItemEvent.SELECTED)
				{
					// A fresh properties object holding only the chosen template replaces whatever
					// the descriptor held before.
					UKPostCodesProperties properties = new UKPostCodesProperties();
					properties.setPostCodeTemplate( formatComboBox.getSelectedItem().toString() );
					descriptor.setProperties( properties );
					loadSampleTestArea( descriptor );
				}
			}
		});
		
		form.addSpace( 5 );
		
		appendDuplicate();
		appendSampleField(15);
		appendSetDefaultValueButton();

		loadSampleTestArea( descriptor );
	}
		
	protected void setDefaultPrefix() 
	{
		formatComboBox.setSelectedIndex( 0 );		
	}
	
	protected int getSampleType() 
	{
		return formatComboBox.getSelectedIndex();
	}

	protected String getPanelType() 
	{
		return PANEL_TYPE;
	}
}

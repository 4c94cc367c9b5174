/*
 * Builds the settings panel for generated United States ZIP codes: a format combo box followed by
 * the shared duplicate, sample and default-value controls. Choosing a format writes it into the
 * descriptor's existing properties and redraws the sample, and the selected index serves as the
 * sample type.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.USZipCodeProperties;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class UnitedStatesZIPCodePanel extends PropertyTypeBasePanel
{
	private static final String PANEL_TYPE = "United States ZIP Code";
	private static final String FORMAT_LABEL = "Code format";
	/**
	 * Index order matters: getSampleType returns the position in this array, and setDefaultPrefix
	 * picks position 0, "All".
	 */
	public static final String[] FORMAT_TYPE = { "All", "XXXXX", "XXXXX-XXXX" };
	private static final String FORMAT_TOOLTIP = "Select properties format";
	
	private JComboBox formatComboBox;

	public UnitedStatesZIPCodePanel(GeneratorDescriptor descriptor)
	{
		super(descriptor);
		init();
	}

	private void init()
	{
		SimpleForm form = getForm();

		form.addSpace(10);

		USZipCodeProperties properties = (USZipCodeProperties) descriptor.getProperties();
		
		formatComboBox = form.appendComboBox(FORMAT_LABEL, FORMAT_TYPE, FORMAT_TOOLTIP);
		// Selection is restored before the listener exists, so startup does not write the format
		// back or redraw twice.
		formatComboBox.setSelectedItem(properties.getFormat());
		formatComboBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged( ItemEvent event )
			{
				// Only the SELECTED half of the DESELECTED/SELECTED pair is handled, so each
				// change updates once.
				if (event.getStateChange() == ItemEvent.SELECTED)
				{
					((USZipCodeProperties)descriptor.getProperties()).setFormat( formatComboBox.getSelectedItem().toString() );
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

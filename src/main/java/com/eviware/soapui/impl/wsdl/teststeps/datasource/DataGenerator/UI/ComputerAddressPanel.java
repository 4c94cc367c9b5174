/*
 * Builds the settings form for the computer address generator, where a combo box picks the address
 * kind. The stored address is shown first, and the listener is attached afterwards. From then on,
 * each new choice replaces the descriptor's properties with a fresh object holding the matching
 * enum constant, then regenerates the sample. The shared duplicate controls, the sample field and
 * the default-value button follow the combo box.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.ComputerAddressGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.ComputerAddressProperties;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * Panel with properties for Computer Address generator
 */
public class ComputerAddressPanel extends PropertyTypeBasePanel
{

    static final public String TYPE = "Computer Address";

    /**
     * Entries are the enums' toString text, and the listener turns the selected text back with
     * valueOf, so each entry must equal its constant name.
     */
    static final public String[] ADDRESS_TYPE = new String []{
            ComputerAddressGeneratedValueProvider.ComputerAddress.IPv4.toString(),
            ComputerAddressGeneratedValueProvider.ComputerAddress.Mac48.toString()
    };

    private static final String ADDRESS_TYPE_LABEL = "Address type";

    private static final String ADDRESS_FORMAT_TOOLTIP = "Select address format";

    private JComboBox addressComboBox;

    public ComputerAddressPanel( GeneratorDescriptor descriptor ) {
        super( descriptor );
        initForm();
    }

    private void initForm() {
        SimpleForm form = getForm();
        form.addSpace( 10 );
        // The descriptor must already hold ComputerAddressProperties, since getAddress is called
        // on it directly.
        ComputerAddressProperties properties = ( ComputerAddressProperties )( descriptor.getProperties() );
        addressComboBox = form.appendComboBox( ADDRESS_TYPE_LABEL, ADDRESS_TYPE, ADDRESS_FORMAT_TOOLTIP );
        // Selected before the listener is attached, so showing the stored address does not replace
        // the properties.
        addressComboBox.setSelectedItem( properties.getAddress().toString() );
        addressComboBox.addItemListener( new ItemListener()
        {
            public void itemStateChanged( ItemEvent e )
            {
                if( e.getStateChange() == ItemEvent.SELECTED )
                {
                    // Each selection installs a new properties object rather than modifying the
                    // existing one.
                    ComputerAddressProperties newProperties = new ComputerAddressProperties();
                    newProperties.setAddress( ComputerAddressGeneratedValueProvider.ComputerAddress.valueOf( ( addressComboBox.getSelectedItem().toString() ) ) );
                    descriptor.setProperties( newProperties );
                    loadSampleTestArea( descriptor );
                }
            }
        } );

        form.addSpace( 5 );

        appendDuplicate();
        appendSampleField( 15 );
        appendSetDefaultValueButton();

        loadSampleTestArea( descriptor );
    }

    @Override protected void setDefaultPrefix()
    {
        // Selecting index 0 (IPv4) fires the listener when another address was chosen, which
        // stores the new properties and refreshes the sample.
        addressComboBox.setSelectedIndex( 0 );
    }

    @Override protected int getSampleType()
    {
        // 0 is IPv4 and 1 is Mac48, following the ADDRESS_TYPE order.
        return addressComboBox.getSelectedIndex();
    }

    @Override protected String getPanelType()
    {
        return TYPE;
    }
}

/*
 * Builds the settings form for the boolean generator, where a combo box chooses how the values are
 * written. Picking an option maps its index to a BooleanViewType, stores it in the descriptor's
 * BooleanProperties and regenerates the sample. The stored type is shown when the form opens. The
 * duplicate controls, the sample field and the default-value button come from the base panel and
 * are appended after the combo box.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.BooleanGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.BooleanProperties;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * Panel with properties for Boolean generator
 */
public class BooleanPanel extends PropertyTypeBasePanel
{

    private static final String BOOLEAN_TYPE_NAME = "Boolean";
    /**
     * Order matters: indexes 0, 1 and 2 map to Classic, YesNo and Digit in both viewTypeForIndex
     * and indexForViewType, so reordering or adding an option needs both switches changed.
     */
    private final String[] FORMAT_OPTIONS = new String[] { "True/False", "Yes/No", "1/0" };

    private static final String FORMAT_LABEL = "Format";

    private static final String FORMAT_TOOLTIP = "Select properties format";

    private JComboBox formComboBox;

    public BooleanPanel( GeneratorDescriptor descriptor ) {
        super( descriptor );
        initForm();
    }

    /**
     * Index 1, and any other index such as -1 when nothing is selected, falls through to YesNo.
     */
    private BooleanGeneratedValueProvider.BooleanViewType viewTypeForIndex( int index )
    {
        switch( index )
        {
        case 0:
            return BooleanGeneratedValueProvider.BooleanViewType.Classic;
        case 2:
            return BooleanGeneratedValueProvider.BooleanViewType.Digit;
        default:
            return BooleanGeneratedValueProvider.BooleanViewType.YesNo;
        }
    }

    /**
     * Inverse of viewTypeForIndex: Digit gives 2, and 2 maps back to Digit, while YesNo and any
     * other constant fall to 1.
     */
    private int indexForViewType( BooleanGeneratedValueProvider.BooleanViewType viewType )
    {
        switch( viewType )
        {
        case Digit:
            return 2;
        case Classic:
            return 0;
        default:
            return 1;
        }
    }

    private void initForm()
    {
        SimpleForm form = getForm();
        form.addSpace( 10 );
        // The stored view type is selected before the listener is attached, so this first
        // selection writes nothing back to the properties.
        formComboBox = form.appendComboBox( FORMAT_LABEL, FORMAT_OPTIONS, FORMAT_TOOLTIP );
        if( descriptor != null )
        {
            BooleanProperties properties = ( BooleanProperties )descriptor.getProperties();
            if( properties != null )
                formComboBox.setSelectedIndex( indexForViewType( properties.getViewType() ) );
        }
        formComboBox.addItemListener( new ItemListener()
        {
            public void itemStateChanged( ItemEvent e )
            {
                if( e.getStateChange() == ItemEvent.SELECTED )
                {
                    if( descriptor != null )
                    {
                        BooleanProperties properties = ( BooleanProperties )descriptor.getProperties();
                        if( properties != null )
                            properties.setViewType( viewTypeForIndex( formComboBox.getSelectedIndex() ) );
                    }
                    // The sample is refreshed even when there is no descriptor or properties
                    // object.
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

    @Override protected void setDefaultValue()
    {
        setDuplicateSelected( false );
        setDuplicateValue( 1 );
        // If the selection changes, the listener already stores Classic; the explicit set below
        // covers the case where index 0 was already selected and no event fires.
        formComboBox.setSelectedIndex( 0 );
        ( ( BooleanProperties )descriptor.getProperties() ).setViewType( BooleanGeneratedValueProvider.BooleanViewType.Classic );
        loadSampleTestArea( descriptor );
    }

    @Override protected int getSampleType()
    {
        // The format index serves as the sample type, so 0, 1 and 2 follow the option order.
        return formComboBox.getSelectedIndex();
    }

    @Override protected String getPanelType()
    {
        return BOOLEAN_TYPE_NAME;
    }
}

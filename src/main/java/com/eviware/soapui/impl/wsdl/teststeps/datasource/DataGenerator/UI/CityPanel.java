/*
 * Builds a form with only the shared duplicate controls, sample field and default-value button,
 * and no generator-specific options; the sample is filled once the form exists.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.support.components.SimpleForm;

/**
 * Panel with properties for City generator
 * It used also in Country generator
 */

public class CityPanel extends PropertyTypeBasePanel
{
    static final String CITY_LABEL = "City";

    public CityPanel( GeneratorDescriptor descriptor )
    {
        super( descriptor );
        initForm();
        loadSampleTestArea( descriptor );
    }

    private void initForm()
    {
        SimpleForm form = getForm();
        form.addSpace( 10 );

        appendDuplicate();
        appendSampleField( 17 );
        appendSetDefaultValueButton();
    }

    @Override protected void setDefaultValue()
    {
        setDuplicateSelected( false );
        setDuplicateValue( 1 );
        // Besides resetting the duplicate widgets, the descriptor's repetition count is cleared
        // before the sample is reloaded.
        descriptor.setRepetitionCount( 0 );

        loadSampleTestArea( descriptor );
    }

    @Override protected int getSampleType()
    {
        // Only one sample variant exists, so the type is fixed at 0.
        return 0;
    }

    @Override protected String getPanelType()
    {
        return CITY_LABEL;
    }
}

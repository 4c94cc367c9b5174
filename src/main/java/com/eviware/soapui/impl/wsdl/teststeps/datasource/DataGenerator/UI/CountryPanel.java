/*
 * Reuses the city form, its reset and its fixed sample type, changing only the panel type name
 * that is returned.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;

/**
 * Panel with properties for Country generator
 */
public class CountryPanel extends CityPanel
{
    static final String COUNTRY_LABEL = "Country";

    public CountryPanel( GeneratorDescriptor descriptor )
    {
        super( descriptor );
    }

    @Override protected String getPanelType()
    {
        return COUNTRY_LABEL;
    }
}

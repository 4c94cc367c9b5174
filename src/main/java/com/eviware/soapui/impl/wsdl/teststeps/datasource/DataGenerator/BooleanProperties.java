/*
 * Holds the boolean display style for a generator. The setter also sets the inherited isUpdated
 * flag to mark the properties as changed.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class BooleanProperties extends AdditionalProperties
{
    private BooleanGeneratedValueProvider.BooleanViewType viewType;

    public BooleanGeneratedValueProvider.BooleanViewType getViewType()
    {
        return viewType;
    }

    public void setViewType(BooleanGeneratedValueProvider.BooleanViewType viewType)
    {
        isUpdated = true;
        this.viewType=viewType;
    }
}

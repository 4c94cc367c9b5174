/*
 * Returns the string given at construction from both getValue and getNewValue, so it can stand in
 * wherever a generator of varying values is expected.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class ConstantStringValueProvider extends DataGeneratorProviderConfig implements GeneratedDataValue
{
    private String value;

    public ConstantStringValueProvider(String value)
    {
        this.value = value;
    }

    @Override
    public String getValue()
    {
        return value;
    }

    @Override
    public String getNewValue()
    {
        return value;
    }
}

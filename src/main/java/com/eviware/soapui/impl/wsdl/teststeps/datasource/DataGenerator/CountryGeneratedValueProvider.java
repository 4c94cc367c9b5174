/*
 * Supplies country names through StringInternalGenerator. The no-argument constructor uses the
 * Countries list from GeneratorAtomValuesLibrary, and the other constructor accepts any list, so
 * callers can narrow or replace the choices.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.List;

public class CountryGeneratedValueProvider extends StringInternalGenerator
{
    public static GeneratorDescriptor getDefaultDescriptor()
    {
        GeneratorDescriptor descriptor = new GeneratorDescriptor();
        descriptor.setTab(null);
        descriptor.setType(GeneratorType.country);
        descriptor.setRepetitionCount(0);
        descriptor.setRepeatValues(false);

        return descriptor;
    }

    /**
     * The given list is passed straight to StringInternalGenerator, which draws the values from
     * it.
     */
    public CountryGeneratedValueProvider(List<String> values)
    {
        super(values);
    }

    public CountryGeneratedValueProvider()
    {
        this(GeneratorAtomValuesLibrary.Countries);
    }
}

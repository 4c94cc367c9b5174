/*
 * Supplies city names by handing the Cities list from GeneratorAtomValuesLibrary to
 * StringInternalGenerator, which picks the values. The default descriptor turns value repetition
 * off.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class CityGeneratedValueProvider extends StringInternalGenerator
{

    public static GeneratorDescriptor getDefaultDescriptor()
    {
        GeneratorDescriptor descriptor = new GeneratorDescriptor();
        descriptor.setTab(null);
        descriptor.setType(GeneratorType.city);
        descriptor.setRepetitionCount(0);
        descriptor.setRepeatValues(false);

        return descriptor;
    }

    public CityGeneratedValueProvider()
    {
        super(GeneratorAtomValuesLibrary.Cities);
    }
}

/*
 * Produces boolean test values as text by drawing 0 or 1 from an internal integer generator and
 * rendering the number in the style chosen by BooleanViewType. getDefaultDescriptor builds a
 * default configuration with the Classic style, and getBooleanViewTypeForDisplayString maps a
 * label such as "YES/NO" back to its style. getValue and getNewValue both take a number from the
 * integer generator and pass it through getRepresentation. setIterationCount is forwarded so the
 * inner generator is kept in step with this provider.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import org.apache.commons.lang3.StringUtils;

public class BooleanGeneratedValueProvider extends BaseParrotProvider implements GeneratedDataValue
{
    private IntegerInternalGenerator integerGenerator;
    private BooleanViewType viewType;

    public static enum BooleanViewType
    {
        Digit("1/0"),
        Classic("TRUE/FALSE"),
        YesNo("YES/NO");

        private String displayString;

        BooleanViewType(String displayString)
        {
            this.displayString = displayString;
        }

        public String getDisplayString()
        {
            return displayString;
        }
    }
    public static GeneratorDescriptor getDefaultDescriptor()
    {
        GeneratorDescriptor descriptor = new GeneratorDescriptor();
        descriptor.setTab(null);
        descriptor.setType(GeneratorType.bool);
        descriptor.setRepetitionCount(0);

        BooleanProperties boolProps = new BooleanProperties();
        boolProps.setViewType(BooleanViewType.Classic);

        descriptor.setProperties(boolProps);

        return descriptor;
    }

    public static BooleanViewType getBooleanViewTypeForDisplayString(String displayString)
    {
        if(!StringUtils.isEmpty(displayString))
        {
            for(BooleanViewType type : BooleanViewType.values())
            {
                // The input is upper-cased before comparison, so "yes/no" also matches YesNo,
                // because every stored label is upper case.
                if(type.getDisplayString().equals(displayString.toUpperCase()))
                {
                    return type;
                }
            }
        }
        // A null or empty string, or one matching no label, ends here with an exception rather
        // than a null result.
        throw new IllegalStateException("Couldn't find BooleanViewType for display string: " + displayString);
    }

    public BooleanGeneratedValueProvider(BooleanProperties properties)
    {
        integerGenerator = new IntegerInternalGenerator(0L, 2L, false, 1L);

        viewType = properties.getViewType();
    }

    /**
     * Any value other than 0 or 1 is rejected, so the integer generator must only yield those two.
     */
    protected String getRepresentation(long val)
    {
        if(val != 0 && val != 1)
            throw new IllegalArgumentException("Incorrect input boolean value.");

        switch (viewType)
        {
            case Digit:
                return val == 0 ? "0" : "1";
            case Classic:
                // The Classic output is mixed case ("True"/"False"), unlike its display label
                // "TRUE/FALSE", so callers must not compare the two.
                return val == 0 ? "False" : "True";
            case YesNo:
                return val == 0 ? "No" : "Yes";
            default:
                throw new IllegalArgumentException("Unknown boolean representation type.");
        }
    }

    @Override
    public void setIterationCount(int value)
    {
        super.setIterationCount(value);
        integerGenerator.setIterationCount(value);
    }

    public BooleanViewType getRepresentationType()
    {
        return viewType;
    }

    public void setRepresentationType(BooleanViewType rep)
    {
        this.viewType = rep;
    }

    @Override
    public String getValue()
    {
        // getValue uses the inner generator's getNextValue, while getNewValue below uses
        // getNewValueInt, so any difference between the two calls comes from the integer
        // generator.
        return getRepresentation(integerGenerator.getNextValue());
    }

    @Override
    public String getNewValue()
    {
        return getRepresentation(integerGenerator.getNewValueInt());
    }
}

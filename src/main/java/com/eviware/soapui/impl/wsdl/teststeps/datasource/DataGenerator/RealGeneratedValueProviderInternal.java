/*
 * Turns the doubles from RealInternalGenerator into strings with a fixed number of decimals, using
 * US locale grouping. getValue uses the inherited sequential or random stepping with optional
 * repetition, while getNewValue formats a plain random draw between min and max.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.Formatter;
import java.util.Locale;

public class RealGeneratedValueProviderInternal extends RealInternalGenerator implements GeneratedDataValue {
    private int decimalDigits;

    /**
     * Defaults are 1.0 to 100.0 with step 1.0 and two decimals. The sequent flag is not set here.
     */
    public static GeneratorDescriptor getDefaultDescriptor() {
        GeneratorDescriptor result = new GeneratorDescriptor();

        result.setTab(null);
        result.setType(GeneratorType.real);
        result.setRepetitionCount(0);
        result.setRepeatValues(false);

        RealProperties properties = new RealProperties();

        properties.setMin(1.0);
        properties.setMax(100.0);
        properties.setStep(1.0);
        properties.setDecimalDigitsAfterPoint(2);
        result.setProperties(properties);
        return result;
    }


    /**
     * The third argument is passed to the superclass as its consequent flag. When true, values
     * step from min by step instead of being random.
     */
    public RealGeneratedValueProviderInternal(double beg, double end, boolean decreasing, double step, int decimalDigits) {
        super(beg, end, decreasing, step);

        if (beg > end) {
            throw new IllegalArgumentException("Minimal value can't be greater than maximum.");
        }

        // A negative count would produce an invalid format pattern, so it is rejected here.
        if (decimalDigits < 0) {
            throw new IllegalArgumentException("Decimal digits can't be less zero.");
        }

        this.decimalDigits = decimalDigits;
    }

    private String formatReal(double value) {
        // With decimalDigits 2, the pattern is "%,.2f", so 1234.567 formats as "1,234.57".
        String formatTemplate = new StringBuilder("%,.").
                append(decimalDigits).
                append("f").
                toString();

        StringBuilder result = new StringBuilder();
        // Fixing Locale.US keeps the comma as the grouping mark and the dot as the decimal point,
        // whatever the default locale is.
        Formatter formatter = new Formatter(result, Locale.US);

        formatter.format(formatTemplate, value);
        return result.toString();
    }

    @Override
    public String getValue() {
        return formatReal(super.getNextValue());
    }

    @Override
    public String getNewValue() {
        return formatReal(super.getNewValueReal());
    }
}

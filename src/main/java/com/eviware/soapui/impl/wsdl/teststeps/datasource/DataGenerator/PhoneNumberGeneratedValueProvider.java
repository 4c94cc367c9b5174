/*
 * Generates phone numbers from a template string: each uppercase X becomes one random digit, and
 * every other character is copied unchanged. The template is taken from the properties at
 * construction and can be replaced through setPhoneNumberTemplate. getValue runs the result
 * through the inherited getNextValue, and getNewValue returns it directly.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.PhoneNumberPanel;

public class PhoneNumberGeneratedValueProvider extends BaseParrotProvider implements
        GeneratedDataValue, PhoneNumberGeneratedValueSettings {
    private String phoneNumberTemplate;
    /**
     * Built with bounds 0 and 9 in decimal radix. Each call's int is appended as its decimal text.
     */
    private IntegerGeneratedValueProviderInternal digitGenerator =
            new IntegerGeneratedValueProviderInternal(
                    0, 9, IntegerGeneratedValueProviderInternal.Radix.Decimal, false, 1);

    /**
     * Default template is the first entry of PhoneNumberPanel.FORMAT_TYPE. Unlike most defaults
     * here, repeatValues is left unset.
     */
    public static GeneratorDescriptor getDefaultDescriptor() {
        GeneratorDescriptor result = new GeneratorDescriptor();

        result.setTab(null);
        result.setType(GeneratorType.phone);
        result.setRepetitionCount(0);
        PhoneNumberProperties properties = new PhoneNumberProperties();

        properties.setPhoneNumberTemplate(PhoneNumberPanel.FORMAT_TYPE[0]);
        result.setProperties(properties);
        return result;
    }

    public PhoneNumberGeneratedValueProvider(PhoneNumberProperties properties) {
        this.phoneNumberTemplate = properties.getPhoneNumberTemplate();
    }

    private String generatePhoneNumber() {
        StringBuilder result = new StringBuilder();

        // every 'X' in the template is replaced by a random digit
        for (int i = 0; i < phoneNumberTemplate.length(); i++) {
            // Only uppercase X matches, so a lowercase x stays literal. For example, the template
            // "(XXX) X-1" gives "(" plus three digits, ") ", one digit and "-1". A null template
            // fails on the length call.
            if (phoneNumberTemplate.charAt(i) == 'X') {
                result.append(digitGenerator.getNewValueInt());
            } else {
                result.append(phoneNumberTemplate.charAt(i));
            }
        }

        return result.toString();
    }

    @Override
    public String getValue() {
        return super.getNextValue(generatePhoneNumber());
    }

    @Override
    public String getNewValue() {
        return generatePhoneNumber();
    }

    @Override
    public String getPhoneNumberTemplate() {
        return phoneNumberTemplate;
    }

    @Override
    public void setPhoneNumberTemplate(String phoneNumberTemplate) {
        this.phoneNumberTemplate = phoneNumberTemplate;
    }
}

/*
 * Generates numbers in the AAA-GG-SSSS layout. It draws three random parts, zero-pads them to
 * three, two and four digits, and joins them with hyphens. getValue passes the result through the
 * inherited getNextValue. getNewValue also stores the result in the inherited lastValue and resets
 * the inherited counter, which the other providers here do not do.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.SocialSecurityNumberPanel;

public class SSNDataGeneratorProvider extends BaseParrotProvider implements GeneratedDataValue {

    public static final String[] COUNTRY_NAME = {"US"};

    private String ssnTemplate = "AAA-GG-SSSS";

    /**
     * The three generators must keep their upper bounds within 9999, 99 and 999, because padNumber
     * throws for any value wider than its field.
     */
    private IntegerInternalGenerator serialNumberGenerator = new IntegerInternalGenerator(
            1, 9999, false, 1);
    private IntegerInternalGenerator groupNumberGenerator = new IntegerInternalGenerator(
            1, 99, false, 1);
    private IntegerInternalGenerator areaNumberGenerator = new IntegerInternalGenerator(
            1, 999, false, 1);


    /**
     * Default country is the first entry of SocialSecurityNumberPanel.COUNTRY_NAME, with zero
     * repetitions and repeat turned off.
     */
    public static GeneratorDescriptor getDefaultDescriptor() {
        GeneratorDescriptor result = new GeneratorDescriptor();
        result.setTab(null);
        result.setType(GeneratorType.ssn);
        result.setRepetitionCount(0);
        result.setRepeatValues(false);
        SSNProperties properties = new SSNProperties();
        properties.setCountry(SocialSecurityNumberPanel.COUNTRY_NAME[0]);
        result.setProperties(properties);
        return result;
    }

    /**
     * base is the field width in digits, from 2 to 4. For example, padNumber(3, 7) gives "007" and
     * padNumber(4, 42) gives "0042". Any other width throws immediately.
     */
    private String padNumber(int base, long number) {
        Long internalNumber = new Long(number);

        switch (base) {
            case 2: {
                if (number < 10) {
                    return new StringBuilder("0").append(internalNumber.toString()).toString();
                } else if (number < 100) {
                    return internalNumber.toString();
                }

                break;
            }
            case 3: {
                if (number < 10) {
                    return new StringBuilder("00").append(internalNumber.toString()).toString();
                } else if (number < 100) {
                    return new StringBuilder("0").append(internalNumber.toString()).toString();
                } else if (number < 1000) {
                    return internalNumber.toString();
                }

                break;
            }
            case 4: {
                if (number < 10) {
                    return new StringBuilder("000").append(internalNumber.toString()).toString();
                } else if (number < 100) {
                    return new StringBuilder("00").append(internalNumber.toString()).toString();
                } else if (number < 1000) {
                    return new StringBuilder("0").append(internalNumber.toString()).toString();
                } else if (number < 10000) {
                    return internalNumber.toString();
                }

                break;
            }
            default: {
                throw new IllegalArgumentException("Incorrect argument for getting string view.");
            }
        }

        // Reached when the number has more digits than the width allows. For example, padNumber(2,
        // 150) breaks out of its case and ends up here.
        throw new IllegalArgumentException("Incorrect arguments for getting string view.");
    }

    private String generateSsn() {
        StringBuilder result = new StringBuilder();

        //first part of ssn
        result.append(padNumber(3, areaNumberGenerator.getNewValueInt()));

        result.append("-");

        //second part of ssn
        result.append(padNumber(2, groupNumberGenerator.getNewValueInt()));

        result.append("-");

        //third part of ssn
        result.append(padNumber(4, serialNumberGenerator.getNewValueInt()));
        return result.toString();
    }

    @Override
    public String getValue() {
        return super.getNextValue(generateSsn());
    }

    @Override
    public String getNewValue() {
        // Storing the value and resetting counter ties this fresh value into the inherited repeat
        // state that getValue uses.
        lastValue = generateSsn();
        counter = 0;
        return lastValue;
    }

}

/*
 * Builds random passwords from a pool of allowed characters that the constructor assembles once
 * from the PasswordProperties flags. Each password draws a length from the min and max counts,
 * then appends that many symbols picked from the pool. getValue passes the result through the
 * inherited getNextValue, and getNewValue returns it directly.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.ArrayList;
import java.util.List;

public class PasswordGeneratedValueProvider extends BaseParrotProvider implements GeneratedDataValue {

    private final PasswordProperties properties;
    /**
     * Filled in the order digits, lowercase letters, uppercase letters, punctuation, spaces. It
     * stays empty when every flag is false.
     */
    private List<String> allowedCharacters = new ArrayList<String>();

    /**
     * Defaults are 5 to 10 characters with letters, digits, punctuation and spaces all enabled.
     */
    public static GeneratorDescriptor getDefaultDescriptor() {
        GeneratorDescriptor result = new GeneratorDescriptor();

        result.setTab(null);
        result.setType(GeneratorType.string);
        result.setRepetitionCount(0);
        result.setRepeatValues(false);

        PasswordProperties properties = new PasswordProperties();

        properties.setMinCharacterCount(5);
        properties.setUseLetters(true);
        properties.setUseDigits(true);
        properties.setUsePunctuationMarks(true);
        properties.setUseSpaces(true);
        properties.setMaxCharacterCount(10);
        result.setProperties(properties);
        return result;
    }

    private String generatePassword() {
        // Both generators are rebuilt on every call, so min and max changes on the shared
        // properties object take effect at once. The character pool does not change, because it
        // was fixed in the constructor.
        IntegerInternalGenerator lengthGenerator = new IntegerInternalGenerator(properties.getMinCharacterCount(),
                properties.getMaxCharacterCount() + 1, false, 1);

        StringInternalGenerator symbolGenerator = new StringInternalGenerator(allowedCharacters);

        // The drawn length sets the loop count, and each pass appends one pool entry.
        long length = lengthGenerator.getNewValueInt();
        StringBuilder passwordBuilder = new StringBuilder();

        for (int i = 0; i < length; i++) {
            passwordBuilder.append(symbolGenerator.getNewValue());
        }

        return passwordBuilder.toString();
    }

    /**
     * Keeps a reference to the properties rather than a copy, because min and max are read again
     * for each password.
     */
    public PasswordGeneratedValueProvider(PasswordProperties properties) {
        this.properties = properties;

        if (this.properties.isUseDigits()) {
            allowedCharacters.addAll(GeneratorAtomValuesLibrary.Digits);
        }

        if (this.properties.isUseLetters()) {
            allowedCharacters.addAll(GeneratorAtomValuesLibrary.EnAlphabetLowerCase);
            allowedCharacters.addAll(GeneratorAtomValuesLibrary.EnAlphabetUpperCase);
        }

        if (this.properties.isUsePunctuationMarks()) {
            allowedCharacters.addAll(GeneratorAtomValuesLibrary.PunctuationMarks);
        }

        if (this.properties.isUseSpaces()) {
            allowedCharacters.addAll(GeneratorAtomValuesLibrary.Spaces);
        }
    }

    @Override
    public String getValue() {
        return super.getNextValue(generatePassword());
    }

    @Override
    public String getNewValue() {
        return generatePassword();
    }


}

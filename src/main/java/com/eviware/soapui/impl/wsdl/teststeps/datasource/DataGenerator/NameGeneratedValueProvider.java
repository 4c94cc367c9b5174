/*
 * Produces random person names by handing each request to a male or a female name provider, picked
 * from the configured gender, and passing along the configured name type. When the gender is Any,
 * a separate integer generator decides the gender again for every name. getValue sends the fresh
 * name through the inherited getNextValue of BaseParrotProvider, while getNewValue returns it
 * directly.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.NamePanel;

public class NameGeneratedValueProvider extends BaseParrotProvider implements
        GeneratedDataValue, NameGender, NameValueConsistency {
    private MaleNameGeneratedValueInternalProvider maleValueProvider = new MaleNameGeneratedValueInternalProvider();
    private FemaleNameGeneratedValueInternalProvider femaleValueProvider = new FemaleNameGeneratedValueInternalProvider();
    /**
     * Used only when gender is Any, and only the parity of its value matters.
     */
    private IntegerInternalGenerator genderSelector = new IntegerInternalGenerator(
            0, 9, false, 1);

    private NameGender.Gender gender;
    private NameType nameType;

    /**
     * Default setup has no tab, zero repetitions and repeat turned off, and takes the first
     * entries of NamePanel's name-kind and gender lists.
     */
    public static GeneratorDescriptor getDefaultDescriptor() {
        GeneratorDescriptor result = new GeneratorDescriptor();

        result.setTab(null);
        result.setType(GeneratorType.name);
        result.setRepetitionCount(0);
        result.setRepeatValues(false);

        NameProperties properties = new NameProperties();

        properties.setNameType(NamePanel.NAME_KIND_TYPE[0]);
        properties.setGender(NamePanel.GENDER_TYPE[0]);
        result.setProperties(properties);
        return result;
    }

    /**
     * Gender and name type are copied once, so later edits to the properties object are not seen
     * here. Only setGender and setNameType change them afterwards.
     */
    public NameGeneratedValueProvider(NameProperties properties) {
        this.gender = properties.getGender();
        this.nameType = properties.getNameType();
    }

    private String generateName() {
        NameGender.Gender localTypeGender = this.gender;

        // Even draws give Male and odd draws give Female, so a draw of 4 gives a male name and 7 a
        // female one.
        if ((this.gender == NameGender.Gender.Any)) {
            localTypeGender = (genderSelector.getNewValueInt() % 2) == 0 ? NameGender.Gender.Male
                    : NameGender.Gender.Female;
        }

        // Female and an unset null gender both fall through to the female provider.
        if (localTypeGender == NameGender.Gender.Male) {
            // The name type is pushed before each call, so a change made through setNameType
            // applies to the very next name.
            maleValueProvider.setNameType(nameType);
            return maleValueProvider.getNewValue();
        } else {
            femaleValueProvider.setNameType(nameType);
            return femaleValueProvider.getNewValue();
        }
    }

    @Override
    public String getValue() {
        return super.getNextValue(generateName());
    }

    @Override
    public String getNewValue() {
        return generateName();
    }

    @Override
    public NameGender.Gender getGender() {
        return gender;
    }

    @Override
    public void setGender(NameGender.Gender gender) {
        this.gender = gender;
    }

    @Override
    public NameType getNameType() {
        return this.nameType;
    }

    @Override
    public void setNameType(NameType nameType) {
        this.nameType = nameType;
    }
}

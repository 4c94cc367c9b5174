/*
 * Picks random US state names, either full or abbreviated, from the library lists in
 * GeneratorAtomValuesLibrary. Format and country are held here and changed through the settings
 * methods. Only the format affects which list is used.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class StateGeneratedValueProvider extends BaseParrotProvider implements GeneratedDataValue, StateProviderSettings {

    public static final String[] COUNTRY_LIST = {"United States"};
    private String country;
    private StateProviderSettings.StateFormat stateFormat;

    /**
     * Each instance builds its own pair of generators over the abbreviation and full-name lists.
     */
    StringInternalGenerator abbreviatedNameGenerator = new StringInternalGenerator(GeneratorAtomValuesLibrary.USStateAbbreviations);
    StringInternalGenerator fullNameGenerator = new StringInternalGenerator(GeneratorAtomValuesLibrary.USStates);

    /**
     * Default country is the first COUNTRY_LIST entry, and the format is Full. Unlike most
     * defaults here, repeatValues is left unset.
     */
    public static GeneratorDescriptor getDefaultDescriptor() {
        GeneratorDescriptor result = new GeneratorDescriptor();
        result.setTab(null);
        result.setType(GeneratorType.state);
        result.setRepetitionCount(0);
        StateProperties stateProperties = new StateProperties();
        stateProperties.setCountry(COUNTRY_LIST[0]);
        stateProperties.setFormat(StateProviderSettings.StateFormat.Full);
        result.setProperties(stateProperties);

        return result;
    }

    private String generateState() {
        String state;

        // Only Full picks the full-name list, so Abbreviated and an unset null format both give
        // abbreviations.
        if (stateFormat == StateProviderSettings.StateFormat.Full) {
            state = fullNameGenerator.getNewValue();
        } else {
            state = abbreviatedNameGenerator.getNewValue();
        }

        return state;
    }

    @Override
    public String getValue() {
        // The fresh state goes through the inherited getNextValue, which decides what is returned.
        return super.getNextValue(generateState());
    }

    @Override
    public String getNewValue() {
        return generateState();
    }

    @Override
    public StateProviderSettings.StateFormat getStateFormat() {
        return stateFormat;
    }

    @Override
    public void setStateFormat(StateProviderSettings.StateFormat stateFormat) {
        this.stateFormat = stateFormat;
    }

    @Override
    public String getCountry() {
        return this.country;
    }

    @Override
    public void setCountry(String country) {
        this.country = country;
    }
}

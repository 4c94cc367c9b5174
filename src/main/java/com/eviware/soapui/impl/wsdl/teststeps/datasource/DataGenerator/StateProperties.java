/*
 * Holds the country and name format for state generation, and each setter raises the inherited
 * isUpdated flag.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class StateProperties extends AdditionalProperties {
    private String country;
    /**
     * Full asks for whole state names, and Abbreviated asks for short codes.
     */
    private StateProviderSettings.StateFormat format;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        isUpdated = true;
        this.country = country;
    }

    public StateProviderSettings.StateFormat getFormat() {
        return format;
    }

    public void setFormat(StateProviderSettings.StateFormat format) {
        isUpdated = true;
        this.format = format;
    }
}

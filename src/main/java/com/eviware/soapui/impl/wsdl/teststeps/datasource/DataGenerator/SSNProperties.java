/*
 * Holds the country choice for SSN generation, and its setter raises the inherited isUpdated flag.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class SSNProperties extends AdditionalProperties {
    private String country;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        isUpdated = true;
        this.country = country;
    }
}

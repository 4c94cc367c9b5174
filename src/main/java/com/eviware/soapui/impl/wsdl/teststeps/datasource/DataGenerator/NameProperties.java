/*
 * Holds the gender and name-type choices for a name generator. Each setter raises the inherited
 * isUpdated flag before storing the value.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class NameProperties extends AdditionalProperties {
    private NameGender.Gender gender;
    private NameValueConsistency.NameType nameType;

    public NameGender.Gender getGender() {
        return gender;
    }

    public void setGender(NameGender.Gender gender) {
        isUpdated = true;
        this.gender = gender;
    }

    public NameValueConsistency.NameType getNameType() {
        return nameType;
    }

    public void setNameType(NameValueConsistency.NameType nameType) {
        isUpdated = true;
        this.nameType = nameType;
    }
}

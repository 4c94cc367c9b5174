/*
 * Holds the phone number template, and its setter raises the inherited isUpdated flag.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class PhoneNumberProperties extends AdditionalProperties {
    private String phoneNumberTemplate;

    public String getPhoneNumberTemplate() {
        return phoneNumberTemplate;
    }

    public void setPhoneNumberTemplate(String phoneNumberTemplate) {
        isUpdated = true;
        this.phoneNumberTemplate = phoneNumberTemplate;
    }
}

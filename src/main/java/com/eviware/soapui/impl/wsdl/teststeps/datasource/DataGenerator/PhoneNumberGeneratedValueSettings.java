/*
 * Contract for reading and replacing the template that drives phone number generation.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public interface PhoneNumberGeneratedValueSettings {
    public String getPhoneNumberTemplate();

    public void setPhoneNumberTemplate( String phoneNumberTemplate );
}

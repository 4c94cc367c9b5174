/*
 * Settings contract for choosing whether a generated name is full, first only or last only.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public interface NameValueConsistency {

    public static enum NameType {Full, FirstName, LastName}

    public NameType getNameType();

    public void setNameType(NameType nameType);
}

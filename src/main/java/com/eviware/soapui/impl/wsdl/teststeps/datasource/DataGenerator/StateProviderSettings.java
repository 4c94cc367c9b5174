/*
 * Contract for a state name source, whose country and output form can be read and changed.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public interface StateProviderSettings {

    /**
     * Full selects whole state names, and Abbreviated selects short codes.
     */
    public static enum StateFormat {Full, Abbreviated}

    public StateFormat getStateFormat();

    public void setStateFormat(StateFormat stateFormat);

    public String getCountry();

    public void setCountry(String country);
}

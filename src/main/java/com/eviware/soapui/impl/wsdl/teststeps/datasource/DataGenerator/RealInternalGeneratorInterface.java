/*
 * Contract for a real-number source that offers a stateful next value and an independent random
 * value.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public interface RealInternalGeneratorInterface {
    public double getNextValue();

    public double getNewValueReal();
}

/*
 * Lets the address type of a computer address generator be read and changed after it has been
 * constructed.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

interface ComputerAddressSettings
{
    public ComputerAddressGeneratedValueProvider.ComputerAddress getAddressType();
    public void setAddressType(ComputerAddressGeneratedValueProvider.ComputerAddress addressType)
;}

/*
 * Holds which address kind, IPv4 or Mac48, the computer address generator should produce. The
 * setter also sets the inherited isUpdated flag to mark the properties as changed.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class ComputerAddressProperties extends AdditionalProperties
{
    private ComputerAddressGeneratedValueProvider.ComputerAddress address;

    public ComputerAddressGeneratedValueProvider.ComputerAddress getAddress()
    {
        return address;
    }

    public void setAddress(ComputerAddressGeneratedValueProvider.ComputerAddress address)
    {
        isUpdated = true;
        this.address = address;
    }
}

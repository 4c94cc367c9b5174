/*
 * Generates network addresses as text: either four dotted decimal octets for IPv4 or six
 * colon-separated hex octets for MAC-48. Each octet is drawn from an internal integer generator
 * over 0 to 255, one decimal and one hexadecimal. The address type comes from
 * ComputerAddressProperties at construction and can be changed later through
 * ComputerAddressSettings. getValue passes each freshly built address through the inherited
 * repetition logic, while getNewValue returns it directly.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class ComputerAddressGeneratedValueProvider extends BaseParrotProvider implements ComputerAddressSettings, GeneratedDataValue
{
    public enum ComputerAddress {IPv4, Mac48};
    IntegerGeneratedValueProviderInternal decimalGenerator;
    IntegerGeneratedValueProviderInternal hexGenerator;
    private ComputerAddress addressType;

    public static GeneratorDescriptor getDefaultDescriptor()
    {
        GeneratorDescriptor descriptor = new GeneratorDescriptor();
        descriptor.setTab(null);
        descriptor.setType(GeneratorType.compAddress);
        descriptor.setRepetitionCount(0);
        descriptor.setRepeatValues(false);

        ComputerAddressProperties compAddrProps = new ComputerAddressProperties();
        compAddrProps.setAddress(ComputerAddress.IPv4);

        descriptor.setProperties(compAddrProps);

        return descriptor;
    }

    public ComputerAddressGeneratedValueProvider(ComputerAddressProperties properties)
    {
        decimalGenerator = new IntegerGeneratedValueProviderInternal(0L, 255L,
                        IntegerGeneratedValueProviderInternal.Radix.Decimal,
                        false, 1L);

        hexGenerator = new IntegerGeneratedValueProviderInternal(0L, 255L,
                        IntegerGeneratedValueProviderInternal.Radix.Hex,
                        false, 1L);

        addressType = properties.getAddress();
    }

    private String generateAddress()
    {
        // Any address type other than IPv4 takes the MAC branch below.
        if(addressType == ComputerAddress.IPv4)
        {
            StringBuilder result = new StringBuilder(decimalGenerator.getNewValue());

            // One octet is written before the loop and three more follow, each after a dot, giving
            // four octets such as 10.0.255.7.
            for(int counter = 0; counter < 3; counter++)
            {
                result.append('.');
                result.append(decimalGenerator.getNewValue());
            }

            return result.toString();
        }
        else
        {
            StringBuilder result = new StringBuilder(hexGenerator.getNewValue());

            // One octet plus five more, each after a colon, gives the six octets of a MAC-48
            // address.
            for(int counter = 0; counter < 5; counter++)
            {
                result.append(':');
                result.append(hexGenerator.getNewValue());
            }

            return result.toString();
        }
    }

    @Override
    public String getValue()
    {
        // A new address is built on every call, even when getNextValue discards it and returns the
        // repeated last value.
        return getNextValue(generateAddress());
    }

    @Override
    public String getNewValue()
    {
        return generateAddress();
    }

    @Override
    public ComputerAddress getAddressType()
    {
        return addressType;
    }

    @Override
    public void setAddressType(ComputerAddress addressType)
    {
        this.addressType = addressType;
    }
}

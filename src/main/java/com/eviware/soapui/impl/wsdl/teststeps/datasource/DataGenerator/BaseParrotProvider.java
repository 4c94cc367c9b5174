/*
 * Lets a generated string be handed out several times in a row before a fresh one is taken. It
 * uses the counter, repetition and repeatValues fields inherited from DataGeneratorProviderConfig.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class BaseParrotProvider  extends DataGeneratorProviderConfig
{
    String lastValue;

    public BaseParrotProvider()
    {
        counter = 0;
        repetition = 0;
    }

    // When values are repeated, keeps returning the last value until the repetition count is reached
    protected String getNextValue(String nextVal)
    {
        if(this.repeatValues)
        {
            if(repetition == 0)
            {
                lastValue = nextVal;

                return lastValue;
            }
            else if(counter == 0)
            {
                lastValue = nextVal;

                counter = 1;

                return lastValue;
            }
            else if(counter >= repetition)
            {
                lastValue = nextVal;

                counter = 1;

                return lastValue;
            }
            else
            {
                counter++;

                return lastValue;
            }
        }
        else
            return nextVal;
    }
}

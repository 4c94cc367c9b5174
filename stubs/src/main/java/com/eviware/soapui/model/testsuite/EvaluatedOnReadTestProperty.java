// Stand-in for the SoapUI host core: marks a property whose value is worked out each time it is read.
package com.eviware.soapui.model.testsuite;

public interface EvaluatedOnReadTestProperty extends TestProperty
{
}

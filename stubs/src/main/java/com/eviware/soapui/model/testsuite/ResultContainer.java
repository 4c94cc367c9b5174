// Stand-in for the SoapUI host core: something that holds results of a run (a test suite, case or step, or a message exchange).
package com.eviware.soapui.model.testsuite;

public interface ResultContainer
{
}

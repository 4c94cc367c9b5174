// Stand-in for the SoapUI host core: the runner of a mock service.
package com.eviware.soapui.model.mock;

public interface MockRunner
{
}

// Stand-in for the SoapUI host core: the engine that serves the running mock services.
package com.eviware.soapui.monitor;

public interface MockEngine
{
}

// Stand-in for the SoapUI host core: an entry of a security test's log.
package com.eviware.soapui.security.log;

public interface SecurityTestLogItem
{
}

// Stand-in for the SoapUI host core: a security scan of a test step.
package com.eviware.soapui.model.security;

public interface SecurityScan
{
}

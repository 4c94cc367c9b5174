// Stand-in for the SoapUI host core: the base class of the security scans.
package com.eviware.soapui.security.scan;

import com.eviware.soapui.model.security.SecurityScan;

public abstract class AbstractSecurityScan implements SecurityScan
{
}

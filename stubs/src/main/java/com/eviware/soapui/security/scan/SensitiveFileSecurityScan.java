// Stand-in for the SoapUI host core: the security scan that requests sensitive files.
package com.eviware.soapui.security.scan;

import com.eviware.soapui.model.security.SecurityScan;

public abstract class SensitiveFileSecurityScan implements SecurityScan
{
}

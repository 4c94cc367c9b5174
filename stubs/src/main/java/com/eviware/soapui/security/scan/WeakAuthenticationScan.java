// Stand-in for the SoapUI host core: the security scan of weak authentication.
package com.eviware.soapui.security.scan;

import com.eviware.soapui.model.security.SecurityScan;

public abstract class WeakAuthenticationScan implements SecurityScan
{
}

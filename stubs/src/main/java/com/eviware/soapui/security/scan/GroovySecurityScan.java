// Stand-in for the SoapUI host core: the custom (Groovy script) security scan.
package com.eviware.soapui.security.scan;

public class GroovySecurityScan
{
}

// Stand-in for the SoapUI host core: helpers for Groovy scripts.
package com.eviware.soapui.support;

public class GroovyUtils
{
}

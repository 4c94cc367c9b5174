// Stand-in for the SoapUI host core: class helpers.
package com.eviware.soapui.support;

public class ClassUtils
{
}

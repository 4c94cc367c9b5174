// Stand-in for the SoapUI host core: time helpers.
package com.eviware.soapui.support;

public class TimeUtils
{
}

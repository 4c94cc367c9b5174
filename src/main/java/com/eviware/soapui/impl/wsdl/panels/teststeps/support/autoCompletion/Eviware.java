/*
 * Middle link of the com chain: its static soapui field is typed Soap.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

public abstract class Eviware
{
	public static Soap soapui;
}

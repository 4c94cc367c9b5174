/*
 * Holds a static eviware field, the start of the com chain that completion registers as the
 * variable com.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

public abstract class Com
{
	public static Eviware eviware;
}

/*
 * Chain link exposing the SoapUI class and the Support and Model holders as static fields.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.SoapUI;

public abstract class Soap
{
	public static SoapUI SoapUI;
	public static Support support;
	public static Model model;
}

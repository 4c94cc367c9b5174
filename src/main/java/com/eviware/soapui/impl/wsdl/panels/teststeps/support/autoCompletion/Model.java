/*
 * Chain link with a static testsuite field typed Testsuite, used for completion.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

public abstract class Model
{
	public static Testsuite testsuite;
}

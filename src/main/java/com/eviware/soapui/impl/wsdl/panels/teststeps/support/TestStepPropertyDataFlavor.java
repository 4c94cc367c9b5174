/*
 * Holds one shared DataFlavor for moving a TestStepProperty as a JVM-local object reference,
 * created once when the class loads.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.SoapUI;

import java.awt.datatransfer.DataFlavor;

public class TestStepPropertyDataFlavor extends DataFlavor
{
	public static TestStepPropertyDataFlavor FLAVOR;
	static {
		try {
			FLAVOR = new TestStepPropertyDataFlavor();
		} catch( ClassNotFoundException e) {
			SoapUI.logError(e);			
		}
	}

	private TestStepPropertyDataFlavor() throws ClassNotFoundException
	{
		super( "application/x-java-jvm-local-objectref;class=com.eviware.soapui.model.testsuite.TestStepProperty" );
	}
}

package com.eviware.soapui.support.editor.inspectors.wsdl;

import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.eviware.soapui.impl.wsdl.WsdlRequest;

public class WsdlInspectorFactoryTest
{
	/**
	 * The WSDL inspector of a SOAP request's editors is licensed: without a licence there is none.
	 */
	@Test
	public void noWsdlInspectorWithoutALicence()
	{
		WsdlRequest request = new WsdlRequest( null, "Request 1" );
		WsdlInspectorFactory factory = new WsdlInspectorFactory();
		assertNull( factory.createRequestInspector( null, request ) );
		assertNull( factory.createResponseInspector( null, request ) );
	}
}

/*
 * Supplies the WSDL inspector to both request and response editors, creating one only for a WSDL
 * request when a valid pro license is present and returning null in every other case.
 */
package com.eviware.soapui.support.editor.inspectors.wsdl;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

public class WsdlInspectorFactory implements RequestInspectorFactory, ResponseInspectorFactory
{
	/**
	 * Identifier returned by getInspectorId; it is the same text the inspector passes to its
	 * superclass.
	 */
	public static final String INSPECTOR_ID = "WSDL";

	public String getInspectorId()
	{
		return INSPECTOR_ID;
	}

	public EditorInspector<?> createRequestInspector( Editor<?> editor, ModelItem modelItem )
	{
		if( modelItem instanceof WsdlRequest && LicenseManagerServiceFactory.isValidSoapUIProLicensePresent() )
		{
			return new WsdlInspector( ( ( WsdlRequest )modelItem ).getOperation() );
		}
		return null;
	}

	/**
	 * Same check and same result as createRequestInspector.
	 */
	public EditorInspector<?> createResponseInspector( Editor<?> editor, ModelItem modelItem )
	{
		if( modelItem instanceof WsdlRequest && LicenseManagerServiceFactory.isValidSoapUIProLicensePresent() )
		{
			return new WsdlInspector( ( ( WsdlRequest )modelItem ).getOperation() );
		}

		return null;
	}
}

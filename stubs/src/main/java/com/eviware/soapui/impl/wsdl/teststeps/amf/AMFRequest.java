// Stand-in for the SoapUI host core: the request of an AMF Request step, whose response is the AMF reply as XML.
package com.eviware.soapui.impl.wsdl.teststeps.amf;

import javax.swing.ImageIcon;

import com.eviware.soapui.impl.wsdl.teststeps.AMFRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;

public class AMFRequest extends AbstractModelItem implements TestRequest
{
	private final AMFRequestTestStep testStep;

	public AMFRequest( AMFRequestTestStep testStep )
	{
		this.testStep = testStep;
	}

	public String getName()
	{
		return testStep.getName();
	}

	public String getId()
	{
		return testStep.getId() + "/request";
	}

	public ImageIcon getIcon()
	{
		return testStep.getIcon();
	}

	public Settings getSettings()
	{
		return testStep.getSettings();
	}

	public ModelItem getParent()
	{
		return testStep;
	}

	public AMFRequestTestStep getTestStep()
	{
		return testStep;
	}

	/**
	 * The stand-in step keeps no AMF endpoint.
	 */
	public String getEndpoint()
	{
		return null;
	}

	/**
	 * The stand-in step sends no credentials.
	 */
	public String getAuthType()
	{
		return null;
	}

	/**
	 * The stand-in step sends no AMF call, so there is never a response.
	 */
	public Response getResponse()
	{
		return null;
	}

	/**
	 * The request belongs to no interface operation.
	 */
	public com.eviware.soapui.model.iface.Operation getOperation()
	{
		return null;
	}
}

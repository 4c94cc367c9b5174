// Stand-in for the SoapUI host core: the request of a test step that keeps no request of its own (JDBC, AMF), named after its step.
package com.eviware.soapui.impl.wsdl.teststeps;

import javax.swing.ImageIcon;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;

public abstract class AbstractTestStepRequest<T extends WsdlTestStep> extends AbstractModelItem implements TestRequest
{
	private final T testStep;

	protected AbstractTestStepRequest( T testStep )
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

	public T getTestStep()
	{
		return testStep;
	}

	/**
	 * The stand-in step keeps no endpoint (connection string, AMF endpoint).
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
	 * The stand-in step sends nothing (no query, no AMF call), so there is never a response.
	 */
	public Response getResponse()
	{
		return null;
	}

	/**
	 * The request belongs to no interface operation.
	 */
	public Operation getOperation()
	{
		return null;
	}
}

// Stand-in for the SoapUI host core: the request of a JDBC Request step, whose response is the result of its query.
package com.eviware.soapui.impl.jdbc;

import javax.swing.ImageIcon;

import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;

public class JdbcRequest extends AbstractModelItem implements TestRequest
{
	private final JdbcRequestTestStep testStep;

	public JdbcRequest( JdbcRequestTestStep testStep )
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

	public JdbcRequestTestStep getTestStep()
	{
		return testStep;
	}

	/**
	 * The stand-in step keeps no connection string, so the request has no endpoint.
	 */
	public String getEndpoint()
	{
		return null;
	}

	/**
	 * A JDBC connection has no HTTP authentication.
	 */
	public String getAuthType()
	{
		return null;
	}

	/**
	 * The stand-in step runs no query, so there is never a response.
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

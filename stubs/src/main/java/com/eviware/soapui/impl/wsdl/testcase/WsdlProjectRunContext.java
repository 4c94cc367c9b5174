// Stand-in for the SoapUI host core: the context of a project run (run properties, execution id).
package com.eviware.soapui.impl.wsdl.testcase;

import java.util.UUID;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.support.types.StringToObjectMap;

public class WsdlProjectRunContext extends DefaultPropertyExpansionContext implements ProjectRunContext
{
	private final WsdlProjectRunner runner;
	private final String executionId = UUID.randomUUID().toString();

	public WsdlProjectRunContext( WsdlProjectRunner runner, StringToObjectMap properties )
	{
		super( runner.getProject() );
		this.runner = runner;
		if( properties != null )
			getProperties().putAll( properties );
	}

	public WsdlProjectRunner getTestRunner()
	{
		return runner;
	}

	public WsdlProject getTestRunnable()
	{
		return runner.getProject();
	}

	public WsdlProject getProject()
	{
		return runner.getProject();
	}

	public String getExecutionId()
	{
		return executionId;
	}
}

// Stand-in for the ServiceV virt server integration: hands out one virt runner per project.
package com.eviware.soapui.ready.virt;

import java.util.HashMap;
import java.util.Map;

import com.eviware.soapui.impl.wsdl.WsdlProject;

public class VirtRunnerRegistry
{
	private static final Map<WsdlProject, ReadyApiVirtRunner> runners = new HashMap<WsdlProject, ReadyApiVirtRunner>();

	public static synchronized ReadyApiVirtRunner getRunnerFor( WsdlProject project )
	{
		ReadyApiVirtRunner runner = runners.get( project );
		if( runner == null )
		{
			runner = new ReadyApiVirtRunner( project );
			runners.put( project, runner );
		}
		return runner;
	}
}

// Stand-in for the SoapUI host core: the external file or folder named by a path property.
package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.impl.wsdl.teststeps.SimplePathPropertySupport;

public class PathPropertyExternalDependency implements ExternalDependency
{
	private final SimplePathPropertySupport pathProperty;
	private final Type type;

	public PathPropertyExternalDependency( SimplePathPropertySupport pathProperty )
	{
		this( pathProperty, Type.FILE );
	}

	public PathPropertyExternalDependency( SimplePathPropertySupport pathProperty, Type type )
	{
		this.pathProperty = pathProperty;
		this.type = type;
	}
}

package com.eviware.soapui.impl.rpc;

import java.util.List;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;

/**
 * A remote method of an XML-RPC service in a project, with the requests that call it.
 */
public interface XmlRpcMethod extends ModelItem
{
	WsdlProject getProject();

	List<? extends XmlRpcRequest> getRequestList();
}

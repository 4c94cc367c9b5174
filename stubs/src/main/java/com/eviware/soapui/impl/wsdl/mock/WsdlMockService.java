// Stand-in for the SoapUI host core: a SOAP mock service, holding its mock operations.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;

public class WsdlMockService extends AbstractWsdlModelItem<MockServiceConfig>
{
	public WsdlMockService( ModelItem parent, MockServiceConfig config )
	{
		super( config, parent, null );
	}
}

// Stand-in for the SoapUI host core: the context of a request submitted from its editor, expanding properties from the request's model item.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;

public class WsdlSubmitContext extends DefaultPropertyExpansionContext implements SubmitContext
{
	public WsdlSubmitContext( ModelItem modelItem )
	{
		super( modelItem );
	}
}

// Stand-in for the SoapUI host core: the context of a submit or run.
package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

public interface SubmitContext extends PropertyExpansionContext
{

}

// Stand-in for the SoapUI host core: a REST parameter held as a property of the request.
package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.model.testsuite.TestProperty;

public interface RestParamProperty extends TestProperty, RestParameter
{
}

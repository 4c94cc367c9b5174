// Stand-in for the SoapUI host core: a SOAP mock service (virt) of a project.
package com.eviware.soapui.model.mock;

public interface MockService extends GenericMockService
{
}

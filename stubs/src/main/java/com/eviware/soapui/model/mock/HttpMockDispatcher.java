// Stand-in for the SoapUI host core: what a mock service listening over HTTP hands its incoming requests to (a type bound only).
package com.eviware.soapui.model.mock;

public interface HttpMockDispatcher extends GenericMockDispatcher
{
}

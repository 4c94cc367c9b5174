// Stand-in for the SoapUI host core: a request or response that holds attachments.
package com.eviware.soapui.impl.wsdl;

public interface AttachmentContainer
{
}

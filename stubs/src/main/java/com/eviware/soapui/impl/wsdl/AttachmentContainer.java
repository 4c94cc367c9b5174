// Stand-in for the SoapUI host core: a request or response that holds attachments.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.model.iface.Attachment;

public interface AttachmentContainer
{
	public Attachment[] getAttachments();
}

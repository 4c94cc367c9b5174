// Stand-in for the SoapUI host core: the content view of the request editor of a REST test request step.
package com.eviware.soapui.impl.rest.panels.request.views.content;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;

public class RestTestRequestContentView extends RestRequestContentView
{
	public RestTestRequestContentView( AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor editor,
			RestRequestInterface restRequest )
	{
		super( editor, restRequest );
	}
}

// Stand-in for the SoapUI host core: the content view of a REST request editor: its parameters and body.
package com.eviware.soapui.impl.rest.panels.request.views.content;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.http.HttpRequestContentView;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;

public class RestRequestContentView extends HttpRequestContentView
{
	private final RestRequestInterface restRequest;

	public RestRequestContentView( AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor editor,
			RestRequestInterface restRequest )
	{
		super( editor, restRequest );
		this.restRequest = restRequest;
	}

	public RestRequestInterface getRestRequest()
	{
		return restRequest;
	}
}

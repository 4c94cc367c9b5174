// Stand-in for the SoapUI host core: the desktop panel of a REST request, with a button that adds it to a test case.
package com.eviware.soapui.impl.rest.panels.request;

import javax.swing.JButton;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.JXToolBar;

public class RestRequestDesktopPanel extends AbstractHttpXmlRequestDesktopPanel<RestRequest, RestRequestInterface>
{
	protected JButton addToTestCaseButton;

	public RestRequestDesktopPanel( RestRequest request )
	{
		super( request, request );
	}

	@Override
	protected void insertButtons( JXToolBar toolbar )
	{
		addToTestCaseButton = createActionButton( SwingActionDelegate.createDelegate( "AddRestRequestToTestCaseAction",
				getModelItem(), null, "/add_to_test_case.png" ), true );
		toolbar.add( addToTestCaseButton );
	}
}

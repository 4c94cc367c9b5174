/*
 * Adds an XPath picker button to the query-match toolbar of a mock response step panel. The button
 * takes a request, lets the user choose a node path in it, stores that path as the step's query
 * and may copy the value found there into the match.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockRequest;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ProWsdlMockResponseStepDesktopPanel extends WsdlMockResponseStepDesktopPanel
{
	public ProWsdlMockResponseStepDesktopPanel(WsdlMockResponseTestStep modelItem)
	{
		super(modelItem);
	}

	@Override
	protected JXToolBar buildQueryMatchToolbar()
	{
		JXToolBar result = super.buildQueryMatchToolbar();
		result.addUnrelatedGap();
		result.addFixed( UISupport.createToolbarButton( new SelectQueryXPathAction()));
		
		return result;
	}
		
	private class SelectQueryXPathAction extends AbstractAction
	{
		public SelectQueryXPathAction()
		{
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/select_xpath.gif" ));
			putValue( Action.SHORT_DESCRIPTION, "Prompts to select the query XPath expression" );
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Uses the last received mock request when the step has one; otherwise it uses a
			// sample request generated from the operation, so the picker still works before any
			// request has arrived.
			String request = ((WsdlMockResponseTestStep) getModelItem()).getLastResult() == null || ((WsdlMockResponseTestStep) getModelItem()).getLastResult().getMockRequest() == null ? 
										((WsdlMockResponseTestStep) getModelItem()).getOperation().createRequest( true ) :
											((WsdlMockRequest) ((WsdlMockResponseTestStep) getModelItem()).getLastResult().getMockRequest()).getRequestContent();
			
			try
			{
				// Parsed only to fail fast: malformed XML throws here and reaches the error
				// message before any dialog opens; the parsed object is discarded.
				XmlUtils.createXmlObject( request );

				String xpath = NodePathSelectDialog.selectNodePath("Select Source XPath", "Select XPath expression for Query",
						request, ((WsdlMockResponseTestStep) getModelItem()).getQuery(), PathLanguage.XPATH);
				
				// Null means the dialog was cancelled, which leaves both query and match
				// untouched.
				if( xpath != null )
				{
					((WsdlMockResponseTestStep)getModelItem()).setQuery( xpath );
				
					// The match is offered only when the path was chosen from a received request,
					// so values from a generated sample never land in it.
					if( ((WsdlMockResponseTestStep) getModelItem()).getLastResult() != null && ((WsdlMockResponseTestStep) getModelItem()).getLastResult().getMockRequest() != null && 
							UISupport.confirm("Select matching value from request into Match?", "Set XPath"))
					{
						((WsdlMockResponseTestStep)getModelItem()).setMatch( XmlUtils.getXPathValue( request, xpath) );
					}
				}
			}
			catch( Exception e2 )
			{
				// Any failure, whether parsing, the dialog or the XPath evaluation, ends here and
				// shows the full request text in the message.
				UISupport.showErrorMessage( "Failed to select XPath for source property value [" + request + "]");
			}
		}

	}

}

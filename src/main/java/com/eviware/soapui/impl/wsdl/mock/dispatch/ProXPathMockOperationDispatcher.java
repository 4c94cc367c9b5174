/*
 * Adds to the XPath dispatcher a toolbar button that fills the dispatch XPath editor with a path
 * picked from a request body. The action reads the request of the operation's last mock result.
 * When that request is missing or empty, the action stops for non-WSDL operations or, after the
 * user confirms, generates a default request from the WSDL operation. Content that does not look
 * like XML is rejected before the node-path dialog opens, and a chosen path replaces the editor
 * text. ProFactory builds this dispatcher under the display name "XPath".
 */
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ProXPathMockOperationDispatcher extends XPathMockOperationDispatcher
{

	public ProXPathMockOperationDispatcher( MockOperation mockOperation )
	{
		super( mockOperation );
	}

	@Override
	protected void addToolbarActions( DispatchXPathGroovyEditorModel xpathEditorModel, JXToolBar toolbar )
	{
		// Superclass buttons are added first and then a related gap, so the select button sits
		// after them.
		super.addToolbarActions( xpathEditorModel, toolbar );
		toolbar.addRelatedGap();

		toolbar.addFixed( UISupport.createToolbarButton( new SelectDispatchXPathAction() ) );
	}

	private class SelectDispatchXPathAction extends AbstractAction
	{
		public SelectDispatchXPathAction( )
		{
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/select_xpath.gif" ) );
			putValue( Action.SHORT_DESCRIPTION, "Selects the dispatch xpath from the last request" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			MockResult lastResult = getMockOperation().getLastMockResult();
			// No last result and no request both end up as null here and are handled by the one
			// empty check below.
			String requestContent = lastResult == null || lastResult.getMockRequest() == null ? null :
					lastResult.getMockRequest().getRequestContent();

			if( StringUtils.isNullOrEmpty( requestContent ) )
			{
				// Only WSDL operations can produce a default request, so other types get an info
				// message and nothing changes.
				if( !(getMockOperation() instanceof WsdlMockOperation) )
				{
					UISupport.showInfoMessage( "Missing Request to select XPath from\nSend a request with XML content to Virt to use this " +
							"feature"
					);
					return;
				}
				if( !UISupport.confirm( "Missing request to select from\nWould you like to use the default Request instead?", "Missing Request " +
						"to select from" ) )
				{
					return;
				}
				requestContent = ( ( WsdlMockOperation )getMockOperation() ).getOperation().createRequest( true );
			}

			// Applies to both the received and the generated body before the dialog is shown.
			if( !XmlUtils.seemsToBeXml( requestContent ) )
			{
				UISupport.showErrorMessage( "Last incoming request does not seem to contain valid XML" );
				return;
			}
			String xpath = NodePathSelectDialog
					.selectNodePath( "Select XPath", "Select XPath do be used for dispatching requests", requestContent, getMockOperation()
							.getScript(), PathLanguage.XPATH );
			// A null path, for example from dismissing the dialog, leaves the editor untouched.
			if( xpath != null )
			{
				// Overwrites the whole editor text, dropping any previous XPath expression.
				getXPathEditor().setText( xpath );
			}
		}
	}

	public static class ProFactory implements MockOperationDispatchFactory
	{
		@Override
		public MockOperationDispatcher build( MockOperation mockOperation )
		{
			return new ProXPathMockOperationDispatcher( mockOperation );
		}

		@Override
		public String getDisplayName( )
		{
			return "XPath";
		}
	}
}

/*
 * Extends the query-match dispatcher with a toolbar button that lets the user pick a dispatch
 * XPath from a request body and store it in the selected query. addQueryToolbarActions creates the
 * button and has to run before setEnabled, which reads it to enable the button only while a query
 * is selected. The action reads the request of the operation's last mock result, or for WSDL
 * operations offers a generated default request, checks that it looks like XML, and opens a
 * node-path dialog. ProFactory builds this dispatcher under the display name "Query Match".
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
import javax.swing.JButton;

public class ProQueryMatchMockOperationDispatcher extends QueryMatchMockOperationDispatcher
{

	private JButton selectQueryButton;

	public ProQueryMatchMockOperationDispatcher( MockOperation mockOperation )
	{
		super( mockOperation );
	}

	@Override
	protected void addQueryToolbarActions( JXToolBar toolbar )
	{
		super.addQueryToolbarActions( toolbar );
		toolbar.addRelatedGap();

		// Kept in a field so setEnabled can toggle it whenever the query selection changes.
		selectQueryButton = UISupport.createToolbarButton( new SelectQueryAction() );

		toolbar.addFixed( selectQueryButton );
	}

	@Override
	protected void setEnabled( )
	{
		super.setEnabled();
		selectQueryButton.setEnabled( getSelectedQuery() != null );
	}

	private class SelectQueryAction extends AbstractAction
	{
		public SelectQueryAction( )
		{
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/select_xpath.gif" ) );
			putValue( Action.SHORT_DESCRIPTION, "Selects the dispatch xpath from the last request" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			MockResult lastResult = getMockOperation().getLastMockResult();
			// A missing last result or a missing request both collapse to null, so the single
			// empty check below covers every case.
			String requestContent = lastResult == null || lastResult.getMockRequest() == null ? null :
					lastResult.getMockRequest().getRequestContent();

			if( StringUtils.isNullOrEmpty( requestContent ) )
			{
				// Only a WSDL operation can generate a default request, so other operation types
				// stop here with a hint.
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
				// Builds a request from the WSDL operation to serve as the XML to pick from, after
				// the user accepted the confirm dialog above.
				requestContent = ( ( WsdlMockOperation )getMockOperation() ).getOperation().createRequest( true );
			}

			// Received and generated bodies both pass through this check before the dialog opens.
			if( !XmlUtils.seemsToBeXml( requestContent ) )
			{
				UISupport.showErrorMessage( "Last incoming request does not seem to contain valid XML" );
				return;
			}
			// The mock operation's script is handed to the dialog along with the content; a null
			// result leaves the query unchanged.
			String xpath = NodePathSelectDialog
					.selectNodePath( "Select XPath", "Select XPath do be used for dispatching requests", requestContent, getMockOperation()
							.getScript(), PathLanguage.XPATH );
			if( xpath != null )
			{
				// setEnabled keeps this button disabled while no query is selected, which is what
				// lets this call rely on getSelectedQuery being non-null.
				getSelectedQuery().setQuery( xpath );
			}
		}
	}

	public static class ProFactory implements MockOperationDispatchFactory
	{
		@Override
		public MockOperationDispatcher build( MockOperation mockOperation )
		{
			return new ProQueryMatchMockOperationDispatcher( mockOperation );
		}

		@Override
		public String getDisplayName( )
		{
			return "Query Match";
		}
	}
}

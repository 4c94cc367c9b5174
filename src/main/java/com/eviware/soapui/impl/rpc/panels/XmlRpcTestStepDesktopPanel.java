package com.eviware.soapui.impl.rpc.panels;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.rpc.XmlRpcRequest;
import com.eviware.soapui.impl.rpc.XmlRpcTestStepRequest;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

/**
 * The XML-RPC Request step's panel: the endpoint and the methodCall are edited, a submit shows the methodResponse.
 */
public class XmlRpcTestStepDesktopPanel extends ModelItemDesktopPanel<XmlRpcTestStepRequest>
{
	private final XmlRpcRequest request;
	private final JTextField endpointField = new JTextField();
	private final JTextArea requestArea = new JTextArea();
	private final JTextArea responseArea = new JTextArea();

	public XmlRpcTestStepDesktopPanel( XmlRpcTestStepRequest step )
	{
		super( step );
		request = step.getTestRequest();
		request.addPropertyChangeListener( this );

		endpointField.setText( request.getEndpoint() );
		endpointField.getDocument().addDocumentListener( new EditListener()
		{
			void edited()
			{
				request.setEndpoint( endpointField.getText() );
			}
		} );
		requestArea.setText( request.getRequestContent() );
		requestArea.getDocument().addDocumentListener( new EditListener()
		{
			void edited()
			{
				request.setRequestContent( requestArea.getText() );
			}
		} );
		responseArea.setEditable( false );
		showResponse();

		JXToolBar toolbar = UISupport.createToolbar();
		toolbar.add( UISupport.createToolbarButton( new SubmitAction() ) );
		toolbar.add( new JLabel( "Endpoint: " ) );
		toolbar.add( endpointField );

		add( toolbar, BorderLayout.NORTH );
		add( UISupport.createHorizontalSplit( new JScrollPane( requestArea ), new JScrollPane( responseArea ) ),
				BorderLayout.CENTER );
	}

	private void showResponse()
	{
		responseArea.setText( request.getResponse() == null ? "" : request.getResponse().getContentAsString() );
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		if( AbstractHttpRequest.RESPONSE_PROPERTY.equals( evt.getPropertyName() ) )
			UISupport.invokeLater( this::showResponse );
	}

	@Override
	protected boolean release()
	{
		request.removePropertyChangeListener( this );
		return super.release();
	}

	private class SubmitAction extends AbstractAction
	{
		SubmitAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/submit_request.gif" ) );
			putValue( SHORT_DESCRIPTION, "Submits the XML-RPC call to the endpoint" );
		}

		public void actionPerformed( ActionEvent e )
		{
			setEnabled( false );
			new Thread( () -> {
				try
				{
					request.submit( new DefaultPropertyExpansionContext( getModelItem() ) );
				}
				catch( Exception ex )
				{
					SoapUI.logError( ex );
					UISupport.showErrorMessage( ex.getMessage() );
				}
				finally
				{
					UISupport.invokeLater( () -> setEnabled( true ) );
				}
			}, "XML-RPC submit " + getModelItem().getName() ).start();
		}
	}

	private abstract static class EditListener implements DocumentListener
	{
		abstract void edited();

		public void insertUpdate( DocumentEvent e )
		{
			edited();
		}

		public void removeUpdate( DocumentEvent e )
		{
			edited();
		}

		public void changedUpdate( DocumentEvent e )
		{
			edited();
		}
	}
}

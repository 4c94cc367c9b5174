// Stand-in for the SoapUI host core: the desktop panel of a request: toolbar with submit and endpoint, request and response editors, footer.
package com.eviware.soapui.impl.support.panels;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.support.EndpointsComboBoxModel;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlSubmitContext;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

public abstract class AbstractHttpRequestDesktopPanel<T extends ModelItem, T2 extends ModelItem> extends
		ModelItemDesktopPanel<T> implements SubmitListener
{
	private T2 request;
	protected EndpointsComboBoxModel endpointsModel;
	private ModelItemXmlEditor<?, ?> requestEditor;
	private ModelItemXmlEditor<?, ?> responseEditor;
	private final Action submitAction = new SubmitAction();
	private final JLabel statusLabel = new JLabel();
	private final PropertyChangeListener responseListener = new PropertyChangeListener()
	{
		public void propertyChange( PropertyChangeEvent evt )
		{
			if( AbstractHttpRequest.RESPONSE_PROPERTY.equals( evt.getPropertyName() ) )
				showResponseStatus( ( Response )evt.getNewValue() );
		}
	};

	/**
	 * A panel that its subclass builds itself.
	 */
	protected AbstractHttpRequestDesktopPanel( T modelItem )
	{
		super( modelItem );
	}

	/**
	 * A panel built for the request at once.
	 */
	protected AbstractHttpRequestDesktopPanel( T modelItem, T2 request )
	{
		super( modelItem );
		this.request = request;
		init( request );
	}

	public T2 getRequest()
	{
		return request;
	}

	/**
	 * Builds the panel: toolbar with submit and endpoint above the request and response editors, footer below.
	 */
	protected void init( T2 request )
	{
		this.request = request;
		setEndpointsModel( request );
		requestEditor = buildRequestEditor();
		responseEditor = buildResponseEditor();
		request.addPropertyChangeListener( responseListener );
		if( request instanceof AbstractHttpRequest )
			( ( AbstractHttpRequest<?> )request ).addSubmitListener( this );

		add( buildToolbar(), BorderLayout.NORTH );
		add( buildContent(), BorderLayout.CENTER );
		add( buildFooter(), BorderLayout.SOUTH );
	}

	public void setEndpointsModel( T2 request )
	{
		endpointsModel = new EndpointsComboBoxModel( ( AbstractHttpRequestInterface<?> )request );
	}

	protected abstract ModelItemXmlEditor<?, ?> buildRequestEditor();

	protected abstract ModelItemXmlEditor<?, ?> buildResponseEditor();

	protected JComponent buildContent()
	{
		return UISupport.createHorizontalSplit( requestEditor, responseEditor );
	}

	private JComponent buildToolbar()
	{
		JXToolBar toolbar = UISupport.createToolbar();
		toolbar.add( createActionButton( submitAction, true ) );
		insertButtons( toolbar );
		toolbar.addUnrelatedGap();
		toolbar.add( buildEndpointPanel() );
		return toolbar;
	}

	/**
	 * Adds the panel's own buttons after the submit button.
	 */
	protected void insertButtons( JXToolBar toolbar )
	{
	}

	protected JButton createActionButton( Action action, boolean enabled )
	{
		return UISupport.createToolbarButton( action, enabled );
	}

	protected JPanel buildEndpointPanel()
	{
		JPanel panel = new JPanel( new BorderLayout() );
		panel.add( buildEndpointComponent(), BorderLayout.CENTER );
		return panel;
	}

	/**
	 * An editable combo box of the endpoints model.
	 */
	@SuppressWarnings( { "unchecked", "rawtypes" } )
	protected JComponent buildEndpointComponent()
	{
		JComboBox endpointCombo = new JComboBox( endpointsModel );
		endpointCombo.setEditable( true );
		return endpointCombo;
	}

	/**
	 * In environment mode the endpoint comes from the environment, so it is not picked here.
	 */
	protected void enableEndpointCombo( JComboBox<?> endpointCombo, WsdlProject project )
	{
		endpointCombo.setEnabled( project == null || !project.isEnvironmentMode() );
	}

	/**
	 * A status line with the time taken and size of the last response.
	 */
	protected JComponent buildFooter()
	{
		JPanel footer = new JPanel( new BorderLayout() );
		footer.add( statusLabel, BorderLayout.WEST );
		return footer;
	}

	private void showResponseStatus( Response response )
	{
		statusLabel.setText( response == null ? "" : "response time: " + response.getTimeTaken() + "ms ("
				+ response.getContentLength() + " bytes)" );
	}

	/**
	 * The panel lets every submit of its request go on.
	 */
	public boolean beforeSubmit( Submit submit, SubmitContext context )
	{
		return true;
	}

	/**
	 * Shows the status of the submit's response, or why it could not be sent.
	 */
	public void afterSubmit( Submit submit, SubmitContext context )
	{
		if( submit.getError() != null )
			statusLabel.setText( "Error getting response; " + submit.getError() );
		else
			showResponseStatus( submit.getResponse() );
	}

	public ModelItemXmlEditor<?, ?> getRequestEditor()
	{
		return requestEditor;
	}

	public ModelItemXmlEditor<?, ?> getResponseEditor()
	{
		return responseEditor;
	}

	public Action getSubmitAction()
	{
		return submitAction;
	}

	@Override
	protected boolean release()
	{
		if( request != null )
			request.removePropertyChangeListener( responseListener );
		if( request instanceof AbstractHttpRequest )
			( ( AbstractHttpRequest<?> )request ).removeSubmitListener( this );
		if( requestEditor != null )
			requestEditor.release();
		if( responseEditor != null )
			responseEditor.release();
		return super.release();
	}

	/**
	 * Submits the request in the background, over the transport of its endpoint; the panel shows the response.
	 */
	private class SubmitAction extends AbstractAction
	{
		public SubmitAction()
		{
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/submit_request.gif" ) );
			putValue( Action.SHORT_DESCRIPTION, "Submits this request to the specified endpoint URL" );
		}

		public void actionPerformed( ActionEvent e )
		{
			( ( AbstractHttpRequest<?> )request ).submit( new WsdlSubmitContext( getModelItem() ), true );
		}
	}
}

// Stand-in for the SoapUI host core: the editable endpoint list of a request panel: the endpoints of the request's interface.
package com.eviware.soapui.impl.support;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;

public class EndpointsComboBoxModel extends AbstractListModel<Object> implements ComboBoxModel<Object>
{
	public static final String ADD_NEW_ENDPOINT = "[add new endpoint..]";

	private final AbstractHttpRequestInterface<?> request;
	private String[] endpoints = new String[0];

	public EndpointsComboBoxModel( AbstractHttpRequestInterface<?> request )
	{
		this.request = request;
		initEndpoints();
	}

	public AbstractHttpRequestInterface<?> getRequest()
	{
		return request;
	}

	/**
	 * Reads the endpoints of the request's interface.
	 */
	protected void initEndpoints()
	{
		Operation operation = request.getOperation();
		Interface iface = operation == null ? null : operation.getInterface();
		setEndpoints( iface == null ? new String[0] : iface.getEndpoints() );
	}

	public String[] getEndpoints()
	{
		return endpoints;
	}

	public void setEndpoints( String[] endpoints )
	{
		this.endpoints = endpoints == null ? new String[0] : endpoints;
	}

	/**
	 * Tells the combo box that the list changed.
	 */
	public void notifyContentsChanged()
	{
		fireContentsChanged( this, -1, -1 );
	}

	/**
	 * Reads the endpoints again and shows them.
	 */
	public void refresh()
	{
		initEndpoints();
		notifyContentsChanged();
	}

	/**
	 * Picking an endpoint sets it as the request's endpoint.
	 */
	public void setSelectedItem( Object anItem )
	{
		if( anItem == null || ADD_NEW_ENDPOINT.equals( anItem ) )
			return;
		setEditorTextTo( anItem.toString() );
	}

	/**
	 * Sets the endpoint as the request's one and shows it in the editor of the combo box.
	 */
	protected void setEditorTextTo( String endpoint )
	{
		if( request instanceof AbstractHttpRequest )
			( ( AbstractHttpRequest<?> )request ).setEndpoint( endpoint );
		notifyContentsChanged();
	}

	public Object getSelectedItem()
	{
		return request.getEndpoint();
	}

	public int getSize()
	{
		return endpoints.length + 1;
	}

	public Object getElementAt( int index )
	{
		return index < endpoints.length ? endpoints[index] : ADD_NEW_ENDPOINT;
	}
}

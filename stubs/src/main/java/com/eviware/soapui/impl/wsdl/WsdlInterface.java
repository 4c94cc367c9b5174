// Stand-in for the SoapUI host core: a WSDL binding of a project, held in memory with its operations and endpoints.
package com.eviware.soapui.impl.wsdl;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.BindingOperation;
import javax.xml.namespace.QName;

import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;

public class WsdlInterface extends AbstractInterface<Object>
{
	public static final String TYPE = "wsdl";
	public static final String SOAP11_ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String SOAP12_ENVELOPE_NS = "http://www.w3.org/2003/05/soap-envelope";

	private final List<WsdlOperation> operations = new ArrayList<WsdlOperation>();
	private final List<String> endpoints = new ArrayList<String>();
	private QName bindingName;
	private String soapEnvelopeNamespace = SOAP11_ENVELOPE_NS;
	private WsdlContext wsdlContext;

	public WsdlInterface( WsdlProject project, String name )
	{
		super( project, name );
	}

	public String getType()
	{
		return TYPE;
	}

	public QName getBindingName()
	{
		return bindingName;
	}

	public void setBindingName( QName bindingName )
	{
		this.bindingName = bindingName;
	}

	public String getSoapEnvelopeNamespace()
	{
		return soapEnvelopeNamespace;
	}

	public void setSoapEnvelopeNamespace( String soapEnvelopeNamespace )
	{
		this.soapEnvelopeNamespace = soapEnvelopeNamespace;
	}

	/**
	 * The SOAP version of the interface's envelope namespace.
	 */
	public SoapVersion getSoapVersion()
	{
		return SoapVersion.forEnvelopeNamespace( soapEnvelopeNamespace );
	}

	public String[] getEndpoints()
	{
		return endpoints.toArray( new String[endpoints.size()] );
	}

	public void addEndpoint( String endpoint )
	{
		if( !endpoints.contains( endpoint ) )
			endpoints.add( endpoint );
	}

	public List<Operation> getOperationList()
	{
		return new ArrayList<Operation>( operations );
	}

	public List<? extends ModelItem> getChildren()
	{
		return new ArrayList<WsdlOperation>( operations );
	}

	public int getOperationCount()
	{
		return operations.size();
	}

	public WsdlOperation getOperationAt( int index )
	{
		return operations.get( index );
	}

	public WsdlOperation getOperationByName( String name )
	{
		for( WsdlOperation operation : operations )
			if( operation.getName().equals( name ) )
				return operation;
		return null;
	}

	/**
	 * The WSDL the interface was imported from, with its compiled schemas; null if it was not imported.
	 */
	public WsdlContext getWsdlContext()
	{
		return wsdlContext;
	}

	public void setWsdlContext( WsdlContext wsdlContext )
	{
		this.wsdlContext = wsdlContext;
	}

	public WsdlOperation addNewOperation( BindingOperation bindingOperation, boolean rpc )
	{
		WsdlOperation operation = new WsdlOperation( this, bindingOperation, rpc );
		operations.add( operation );
		return operation;
	}
}

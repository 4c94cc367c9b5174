// Stand-in for the SoapUI host core: a WSDL binding of a project with its operations and endpoints, saved in the project.
package com.eviware.soapui.impl.wsdl;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.xml.namespace.QName;

import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.config.OperationConfig;
import com.eviware.soapui.config.WsdlInterfaceConfig;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.support.soap.SoapMessageBuilder;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.UISupport;

public class WsdlInterface extends AbstractInterface<Object>
{
	public static final String TYPE = "wsdl";
	public static final String SOAP11_ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String SOAP12_ENVELOPE_NS = "http://www.w3.org/2003/05/soap-envelope";

	private final WsdlInterfaceConfig config = WsdlInterfaceConfig.Factory.newInstance();
	private final List<WsdlOperation> operations = new ArrayList<WsdlOperation>();
	private final List<String> endpoints = new ArrayList<String>();
	private QName bindingName;
	private String soapEnvelopeNamespace = SOAP11_ENVELOPE_NS;
	private WsdlContext wsdlContext;
	private boolean updating;

	public WsdlInterface( WsdlProject project, String name )
	{
		super( project, name );
	}

	/**
	 * The interface as the project saved it, with its operations and their requests.
	 */
	public WsdlInterface( WsdlProject project, WsdlInterfaceConfig savedConfig )
	{
		super( project, savedConfig.getName() );
		loadConfig( savedConfig );
		if( savedConfig.getBindingName() != null )
			bindingName = QName.valueOf( savedConfig.getBindingName() );
		if( "1_2".equals( savedConfig.getSoapVersion() ) )
			soapEnvelopeNamespace = SOAP12_ENVELOPE_NS;
		config.setOperationArray( savedConfig.getOperationArray() );
		for( int c = 0; c < config.sizeOfOperationArray(); c++ )
			operations.add( new WsdlOperation( this, ( OperationConfig )config.getOperationArray( c ).changeType(
					OperationConfig.type ) ) );
	}

	/**
	 * Writes the binding, SOAP version and the operations (with their requests) after what every interface writes.
	 */
	@Override
	public void saveConfig( InterfaceConfig interfaceConfig )
	{
		super.saveConfig( interfaceConfig );
		WsdlInterfaceConfig savedConfig = ( WsdlInterfaceConfig )interfaceConfig;
		if( bindingName != null )
			savedConfig.setBindingName( bindingName.toString() );
		savedConfig.setSoapVersion( getSoapVersion() == SoapVersion.Soap12 ? "1_2" : "1_1" );
		for( WsdlOperation operation : operations )
		{
			operation.beforeSave();
			savedConfig.addNewOperation().set( operation.getConfig() );
		}
	}

	/**
	 * The binding of the interface, when known.
	 */
	public String getTechnicalId()
	{
		return getBindingName() != null ? getBindingName().toString() : super.getTechnicalId();
	}

	public String getType()
	{
		return TYPE;
	}

	/**
	 * The interface's config; its operations keep their configs in it.
	 */
	public WsdlInterfaceConfig getConfig()
	{
		return config;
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

	public List<WsdlOperation> getOperationList()
	{
		return new ArrayList<WsdlOperation>( operations );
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
	 * The WSDL the interface was imported from (read again from its definition after a reload), with its compiled
	 * schemas; null if it has no definition.
	 */
	public WsdlContext getWsdlContext()
	{
		if( wsdlContext == null && getDefinition() != null )
			wsdlContext = new WsdlContext( getDefinition(), getSoapVersion() );
		return wsdlContext;
	}

	public void setWsdlContext( WsdlContext wsdlContext )
	{
		this.wsdlContext = wsdlContext;
	}

	/**
	 * A binding of an updated definition: the definition's context, the binding and a port that uses it.
	 */
	public static class BindingTuple
	{
		public WsdlContext context;
		public Binding binding;
		public Port port;
	}

	/**
	 * Reads the definition at the URL and finds in it the binding for this interface: the one of the same name, else
	 * the first SOAP binding of the same SOAP version; null (after telling the user) if there is none.
	 */
	public BindingTuple prepareUpdateDefinition( String url ) throws Exception
	{
		BindingTuple tuple = new BindingTuple();
		tuple.context = new WsdlContext( url, getSoapVersion() );
		Definition definition = tuple.context.getDefinition();

		tuple.binding = bindingName == null ? null : definition.getBinding( bindingName );
		if( tuple.binding == null || tuple.binding.isUndefined() )
		{
			tuple.binding = null;
			for( Object entry : definition.getAllBindings().values() )
			{
				Binding binding = ( Binding )entry;
				if( soapVersionOf( binding ) == getSoapVersion() )
				{
					tuple.binding = binding;
					break;
				}
			}
		}
		if( tuple.binding == null )
		{
			UISupport.showErrorMessage( "No matching binding found in " + url );
			return null;
		}

		for( Object service : definition.getAllServices().values() )
			for( Object port : ( ( Service )service ).getPorts().values() )
				if( ( ( Port )port ).getBinding() != null
						&& tuple.binding.getQName().equals( ( ( Port )port ).getBinding().getQName() ) )
					tuple.port = ( Port )port;
		return tuple;
	}

	private static SoapVersion soapVersionOf( Binding binding )
	{
		for( Object element : binding.getExtensibilityElements() )
		{
			if( element instanceof SOAPBinding )
				return SoapVersion.Soap11;
			if( element instanceof SOAP12Binding )
				return SoapVersion.Soap12;
		}
		return null;
	}

	/**
	 * Takes the context and binding of the updated definition.
	 */
	public void updateDefinition( BindingTuple tuple )
	{
		wsdlContext = tuple.context;
		bindingName = tuple.binding.getQName();
	}

	/**
	 * Sets the definition URL; the stand-in keeps no cache of loaded definitions to update.
	 */
	public void setDefinition( String definition, boolean updateCache )
	{
		setDefinition( definition );
	}

	/**
	 * Adds the endpoints of the port (its SOAP address).
	 */
	public void transferEndpoints( Port port )
	{
		if( port == null )
			return;
		for( Object element : port.getExtensibilityElements() )
		{
			if( element instanceof SOAPAddress )
				addEndpoint( ( ( SOAPAddress )element ).getLocationURI() );
			else if( element instanceof SOAP12Address )
				addEndpoint( ( ( SOAP12Address )element ).getLocationURI() );
		}
	}

	public boolean isUpdating()
	{
		return updating;
	}

	public void setUpdating( boolean updating )
	{
		this.updating = updating;
	}

	/**
	 * Saves what editors hold into the configuration; the stand-in keeps everything in its model already.
	 */
	public void beforeSave()
	{
	}

	public WsdlOperation addNewOperation( BindingOperation bindingOperation, boolean rpc )
	{
		WsdlOperation operation = new WsdlOperation( this, bindingOperation, rpc );
		operations.add( operation );
		return operation;
	}

	/**
	 * Builds the sample messages of the interface's operations from its schemas.
	 */
	public SoapMessageBuilder getMessageBuilder()
	{
		return new SoapMessageBuilder( this );
	}
}

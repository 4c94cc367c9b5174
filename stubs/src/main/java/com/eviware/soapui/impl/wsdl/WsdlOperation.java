// Stand-in for the SoapUI host core: an operation of a WSDL interface, read from its wsdl4j binding operation, with its
// saved config (name, description) and its requests.
package com.eviware.soapui.impl.wsdl;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.wsdl.BindingOperation;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Body;
import javax.wsdl.extensions.soap12.SOAP12Operation;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlBeans;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.OperationConfig;
import com.eviware.soapui.config.WsdlRequestConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessagePart;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.ModelSupport;

public class WsdlOperation extends AbstractWsdlModelItem<OperationConfig> implements Operation
{
	private final WsdlInterface iface;
	private BindingOperation bindingOperation;
	private final boolean rpc;
	private boolean bindingLookedUp;
	private final String id = ModelSupport.generateModelItemID();
	private final List<WsdlRequest> requests = new ArrayList<WsdlRequest>();

	public WsdlOperation( WsdlInterface iface, BindingOperation bindingOperation, boolean rpc )
	{
		super( ( OperationConfig )iface.getConfig().addNewOperation().changeType( OperationConfig.type ), iface, null );
		getConfig().setName( bindingOperation.getName() );
		getConfig().setBindingOperationName( bindingOperation.getName() );
		this.iface = iface;
		this.bindingOperation = bindingOperation;
		this.rpc = rpc;
		getConfig().setStyle( rpc ? "rpc" : "document" );
		getConfig().setAction( getAction() );
	}

	/**
	 * An operation as its interface saved it, with its requests; its binding operation is looked up in the interface's
	 * definition when first needed.
	 */
	WsdlOperation( WsdlInterface iface, OperationConfig config )
	{
		super( config, iface, null );
		this.iface = iface;
		this.rpc = "rpc".equals( config.getStyle() );
		for( WsdlRequestConfig call : config.getCallList() )
		{
			WsdlRequest request = new WsdlRequest( this, call.getName() );
			request.setRequestContent( call.getRequest() );
			if( call.getEndpoint() != null )
				request.setEndpoint( call.getEndpoint() );
			requests.add( request );
		}
	}

	/**
	 * Writes the requests (name, endpoint and content) into the config.
	 */
	@Override
	public void beforeSave()
	{
		super.beforeSave();
		getConfig().setCallArray( null );
		for( WsdlRequest request : requests )
		{
			WsdlRequestConfig call = getConfig().addNewCall();
			call.setName( request.getName() );
			if( request.getEndpoint() != null )
				call.setEndpoint( request.getEndpoint() );
			if( request.getRequestContent() != null )
				call.setRequest( request.getRequestContent() );
		}
	}

	public String getName()
	{
		return getConfig().getName();
	}

	public String getId()
	{
		return id;
	}

	public ImageIcon getIcon()
	{
		return null;
	}

	public Settings getSettings()
	{
		return iface.getSettings();
	}

	public WsdlInterface getInterface()
	{
		return iface;
	}

	public ModelItem getParent()
	{
		return iface;
	}

	public WsdlProject getProject()
	{
		return iface.getProject();
	}

	public List<? extends ModelItem> getChildren()
	{
		return getRequestList();
	}

	/**
	 * The operation's binding operation; null if the interface's definition can't be read.
	 */
	public BindingOperation getBindingOperation()
	{
		if( bindingOperation == null && !bindingLookedUp && iface.getWsdlContext() != null )
		{
			bindingLookedUp = true;
			try
			{
				bindingOperation = findBindingOperation( iface.getWsdlContext().getDefinition() );
			}
			catch( Exception e )
			{
				SoapUI.log.warn( "Could not read the definition of [" + iface.getName() + "]: " + e );
			}
		}
		return bindingOperation;
	}

	/**
	 * Makes this the operation of another binding operation (of an updated definition): its name follows.
	 */
	public void setBindingOperation( BindingOperation bindingOperation )
	{
		String oldName = getName();
		this.bindingOperation = bindingOperation;
		getConfig().setName( bindingOperation.getName() );
		getConfig().setBindingOperationName( bindingOperation.getName() );
		notifyPropertyChanged( NAME_PROPERTY, oldName, getName() );
	}

	/**
	 * This operation's binding operation in the WSDL definition: the one of its name in the interface's binding.
	 */
	public BindingOperation findBindingOperation( javax.wsdl.Definition definition )
	{
		javax.wsdl.Binding binding = definition.getBinding( iface.getBindingName() );
		return binding == null ? null : binding.getBindingOperation( getName(), null, null );
	}

	public boolean isRpc()
	{
		return rpc;
	}

	/**
	 * The SOAPAction of the operation, empty if none.
	 */
	public String getAction()
	{
		if( getBindingOperation() == null )
			return getConfig().getAction() == null ? "" : getConfig().getAction();
		for( Object element : bindingOperation.getExtensibilityElements() )
		{
			if( element instanceof SOAPOperation && ( ( SOAPOperation )element ).getSoapActionURI() != null )
				return ( ( SOAPOperation )element ).getSoapActionURI();
			if( element instanceof SOAP12Operation && ( ( SOAP12Operation )element ).getSoapActionURI() != null )
				return ( ( SOAP12Operation )element ).getSoapActionURI();
		}
		return "";
	}

	public List<WsdlRequest> getRequestList()
	{
		return new ArrayList<WsdlRequest>( requests );
	}

	public int getRequestCount()
	{
		return requests.size();
	}

	public WsdlRequest getRequestAt( int index )
	{
		return requests.get( index );
	}

	public WsdlRequest addNewRequest( String name )
	{
		WsdlRequest request = new WsdlRequest( this, name );
		requests.add( request );
		iface.fireRequestAdded( request );
		return request;
	}

	public void removeRequest( WsdlRequest request )
	{
		if( requests.remove( request ) )
			iface.fireRequestRemoved( request );
	}

	/**
	 * The parts of the operation's input message.
	 */
	public MessagePart[] getDefaultRequestParts()
	{
		return toMessageParts( messageParts( true ) );
	}

	/**
	 * The parts of the operation's output message, none for a one-way operation.
	 */
	public MessagePart[] getDefaultResponseParts()
	{
		return toMessageParts( messageParts( false ) );
	}

	/**
	 * An operation without an output message: nothing is sent back.
	 */
	public boolean isOneWay()
	{
		return getBindingOperation() != null && bindingOperation.getOperation() != null
				&& bindingOperation.getOperation().getOutput() == null;
	}

	// each part's schema type is looked up in the schemas of the interface's WSDL (and the built-in types)
	private MessagePart[] toMessageParts( List<Part> parts )
	{
		final SchemaTypeLoader loader = iface.getWsdlContext() == null ? XmlBeans.getBuiltinTypeSystem() : iface
				.getWsdlContext().getSchemaTypeLoader();
		List<MessagePart> result = new ArrayList<MessagePart>();
		for( final Part part : parts )
		{
			result.add( new MessagePart()
			{
				public String getName()
				{
					return part.getName();
				}

				public QName getPartElementName()
				{
					return part.getElementName() != null ? part.getElementName() : new QName( part.getName() );
				}

				public SchemaType getSchemaType()
				{
					if( part.getElementName() != null )
					{
						SchemaGlobalElement element = loader.findElement( part.getElementName() );
						return element == null ? null : element.getType();
					}
					return part.getTypeName() == null ? null : loader.findType( part.getTypeName() );
				}
			} );
		}
		return result.toArray( new MessagePart[result.size()] );
	}

	/**
	 * A sample SOAP request for this operation: the envelope and, in the body, an element for each input part (the
	 * operation's wrapper element for RPC style), with "?" where values go.
	 */
	public String createRequest( boolean buildOptional )
	{
		String bodyNamespace = bodyNamespace();
		StringBuilder body = new StringBuilder();
		int prefixCount = 0;
		for( Part part : messageParts( true ) )
		{
			QName element = part.getElementName();
			if( element != null && !rpc )
			{
				String prefix = "ns" + ( ++prefixCount );
				body.append( "      <" ).append( prefix ).append( ':' ).append( element.getLocalPart() ).append( " xmlns:" )
						.append( prefix ).append( "=\"" ).append( element.getNamespaceURI() ).append( "\">?</" ).append( prefix )
						.append( ':' ).append( element.getLocalPart() ).append( ">\n" );
			}
			else
				body.append( rpc ? "         <" : "      <" ).append( part.getName() ).append( ">?</" ).append( part.getName() )
						.append( ">\n" );
		}

		StringBuilder xml = new StringBuilder();
		xml.append( "<soapenv:Envelope xmlns:soapenv=\"" ).append( iface.getSoapEnvelopeNamespace() ).append( "\">\n" );
		xml.append( "   <soapenv:Header/>\n   <soapenv:Body>\n" );
		if( rpc )
		{
			xml.append( "      <op:" ).append( getName() ).append( " xmlns:op=\"" ).append( bodyNamespace ).append( "\">\n" );
			xml.append( body );
			xml.append( "      </op:" ).append( getName() ).append( ">\n" );
		}
		else
			xml.append( body );
		xml.append( "   </soapenv:Body>\n</soapenv:Envelope>" );
		return xml.toString();
	}

	private List<Part> messageParts( boolean input )
	{
		List<Part> parts = new ArrayList<Part>();
		javax.wsdl.Operation operation = getBindingOperation() == null ? null : bindingOperation.getOperation();
		if( operation == null || ( input ? operation.getInput() : operation.getOutput() ) == null )
			return parts;
		Message message = input ? operation.getInput().getMessage() : operation.getOutput().getMessage();
		if( message == null )
			return parts;
		for( Object part : message.getOrderedParts( null ) )
			parts.add( ( Part )part );
		return parts;
	}

	// the namespace of the RPC wrapper element: the soap:body namespace, else the WSDL's target namespace
	private String bodyNamespace()
	{
		if( getBindingOperation() != null && bindingOperation.getBindingInput() != null )
			for( Object element : bindingOperation.getBindingInput().getExtensibilityElements() )
			{
				if( element instanceof SOAPBody && ( ( SOAPBody )element ).getNamespaceURI() != null )
					return ( ( SOAPBody )element ).getNamespaceURI();
				if( element instanceof SOAP12Body && ( ( SOAP12Body )element ).getNamespaceURI() != null )
					return ( ( SOAP12Body )element ).getNamespaceURI();
			}
		return iface.getBindingName() == null ? "" : iface.getBindingName().getNamespaceURI();
	}
}

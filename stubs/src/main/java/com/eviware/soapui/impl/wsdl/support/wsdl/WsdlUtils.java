// Stand-in for the SoapUI host core: reads SOAP binding details of a WSDL (wsdl4j) - parts, headers, style, use.
package com.eviware.soapui.impl.wsdl.support.wsdl;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.wsdl.extensions.mime.MIMEContent;
import javax.wsdl.extensions.mime.MIMEMultipartRelated;
import javax.wsdl.extensions.mime.MIMEPart;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.wsdl.extensions.soap12.SOAP12Body;
import javax.wsdl.extensions.soap12.SOAP12Header;
import javax.wsdl.extensions.soap12.SOAP12Operation;
import javax.xml.namespace.QName;

public class WsdlUtils
{
	/**
	 * A soap:header of a binding input or output: the message and part it carries.
	 */
	public static class SoapHeader
	{
		private final QName message;
		private final String part;

		public SoapHeader( QName message, String part )
		{
			this.message = message;
			this.part = part;
		}

		public QName getMessage()
		{
			return message;
		}

		public String getPart()
		{
			return part;
		}
	}

	public static List<SoapHeader> getSoapHeaders( List<?> extensibilityElements )
	{
		List<SoapHeader> result = new ArrayList<SoapHeader>();
		for( Object element : extensibilityElements )
		{
			if( element instanceof SOAPHeader )
				result.add( new SoapHeader( ( ( SOAPHeader )element ).getMessage(), ( ( SOAPHeader )element ).getPart() ) );
			else if( element instanceof SOAP12Header )
				result.add( new SoapHeader( ( ( SOAP12Header )element ).getMessage(), ( ( SOAP12Header )element ).getPart() ) );
		}
		return result;
	}

	public static boolean isInputSoapEncoded( BindingOperation bindingOperation )
	{
		BindingInput input = bindingOperation == null ? null : bindingOperation.getBindingInput();
		return input != null && "encoded".equals( getSoapBodyUse( input.getExtensibilityElements() ) );
	}

	private static String getSoapBodyUse( List<?> extensibilityElements )
	{
		for( Object element : extensibilityElements )
		{
			if( element instanceof SOAPBody )
				return ( ( SOAPBody )element ).getUse();
			if( element instanceof SOAP12Body )
				return ( ( SOAP12Body )element ).getUse();
		}
		return null;
	}

	public static String getSoapBodyNamespace( List<?> extensibilityElements )
	{
		for( Object element : extensibilityElements )
		{
			if( element instanceof SOAPBody )
				return ( ( SOAPBody )element ).getNamespaceURI();
			if( element instanceof SOAP12Body )
				return ( ( SOAP12Body )element ).getNamespaceURI();
		}
		return null;
	}

	/**
	 * The style of the operation (soap:operation), else of its binding (soap:binding) in the definition, is rpc.
	 */
	public static boolean isRpc( Definition definition, BindingOperation bindingOperation )
	{
		for( Object element : bindingOperation.getExtensibilityElements() )
		{
			if( element instanceof SOAPOperation && ( ( SOAPOperation )element ).getStyle() != null )
				return "rpc".equals( ( ( SOAPOperation )element ).getStyle() );
			if( element instanceof SOAP12Operation && ( ( SOAP12Operation )element ).getStyle() != null )
				return "rpc".equals( ( ( SOAP12Operation )element ).getStyle() );
		}

		for( Object entry : definition.getAllBindings().values() )
		{
			javax.wsdl.Binding binding = ( javax.wsdl.Binding )entry;
			if( !binding.getBindingOperations().contains( bindingOperation ) )
				continue;
			for( Object element : binding.getExtensibilityElements() )
			{
				if( element instanceof SOAPBinding )
					return "rpc".equals( ( ( SOAPBinding )element ).getStyle() );
				if( element instanceof SOAP12Binding )
					return "rpc".equals( ( ( SOAP12Binding )element ).getStyle() );
			}
		}
		return false;
	}

	public static String getTargetNamespace( Definition definition )
	{
		return definition.getTargetNamespace() == null ? "" : definition.getTargetNamespace();
	}

	public static Part[] getInputParts( BindingOperation operation )
	{
		if( operation.getOperation().getInput() == null )
			return new Part[0];
		return orderedParts( operation.getOperation().getInput().getMessage() );
	}

	public static Part[] getOutputParts( BindingOperation operation )
	{
		if( operation.getOperation().getOutput() == null )
			return new Part[0];
		return orderedParts( operation.getOperation().getOutput().getMessage() );
	}

	public static Part[] getFaultParts( BindingOperation operation, String faultName )
	{
		BindingFault bindingFault = operation.getBindingFault( faultName );
		Fault fault = bindingFault == null ? null : operation.getOperation().getFault( bindingFault.getName() );
		return fault == null ? new Part[0] : orderedParts( fault.getMessage() );
	}

	private static Part[] orderedParts( Message message )
	{
		if( message == null )
			return new Part[0];
		List<?> parts = message.getOrderedParts( null );
		return parts.toArray( new Part[parts.size()] );
	}

	public static boolean isAttachmentInputPart( Part part, BindingOperation operation )
	{
		BindingInput input = operation.getBindingInput();
		return input != null && isAttachmentPart( part, input.getExtensibilityElements() );
	}

	public static boolean isAttachmentOutputPart( Part part, BindingOperation operation )
	{
		BindingOutput output = operation.getBindingOutput();
		return output != null && isAttachmentPart( part, output.getExtensibilityElements() );
	}

	// a part is an attachment when a mime:content of a multipart names it
	private static boolean isAttachmentPart( Part part, List<?> extensibilityElements )
	{
		for( Object element : extensibilityElements )
		{
			if( !( element instanceof MIMEMultipartRelated ) )
				continue;
			for( Object mimePart : ( ( MIMEMultipartRelated )element ).getMIMEParts() )
				for( Object content : ( ( MIMEPart )mimePart ).getExtensibilityElements() )
					if( content instanceof MIMEContent && part.getName().equals( ( ( MIMEContent )content ).getPart() ) )
						return true;
		}
		return false;
	}

	/**
	 * The name of the fault of the operation whose part is the first element in the detail of a SOAP fault message,
	 * or null.
	 */
	public static String findSoapFaultPartName( com.eviware.soapui.impl.wsdl.support.soap.SoapVersion soapVersion,
			BindingOperation bindingOperation, String message ) throws Exception
	{
		org.w3c.dom.Document document = com.eviware.soapui.support.xml.XmlUtils.parseXml( message );
		org.w3c.dom.NodeList details = document.getElementsByTagNameNS( "*", "detail" );
		if( details.getLength() == 0 )
			details = document.getElementsByTagNameNS( "*", "Detail" );
		if( details.getLength() == 0 )
			return null;

		org.w3c.dom.Node element = details.item( 0 ).getFirstChild();
		while( element != null && element.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE )
			element = element.getNextSibling();
		if( element == null || bindingOperation.getOperation() == null )
			return null;

		QName elementName = new QName( element.getNamespaceURI() == null ? "" : element.getNamespaceURI(),
				element.getLocalName() );
		for( Object faultName : bindingOperation.getOperation().getFaults().keySet() )
			for( Part part : getFaultParts( bindingOperation, ( String )faultName ) )
				if( elementName.equals( part.getElementName() ) || elementName.getLocalPart().equals( part.getName() ) )
					return ( String )faultName;

		return null;
	}
}

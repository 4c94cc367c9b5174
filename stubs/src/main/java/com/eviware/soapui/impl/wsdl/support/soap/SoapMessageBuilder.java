// Stand-in for the SoapUI host core: builds sample SOAP messages and faults of an interface's operations from its schemas, with "?" where values go.
package com.eviware.soapui.impl.wsdl.support.soap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.wsdl.BindingOperation;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaLocalAttribute;
import org.apache.xmlbeans.SchemaParticle;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlBeans;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlUtils;

public class SoapMessageBuilder
{
	private static final int MAX_DEPTH = 12;

	private final WsdlInterface iface;
	private Map<QName, String[]> multiValues = Collections.emptyMap();

	public SoapMessageBuilder( WsdlInterface iface )
	{
		this.iface = iface;
	}

	/**
	 * Values to write for elements and attributes of the given names (the first one), instead of "?".
	 */
	public void setMultiValues( Map<QName, String[]> multiValues )
	{
		this.multiValues = multiValues == null ? Collections.<QName, String[]> emptyMap() : multiValues;
	}

	public String buildSoapMessageFromInput( BindingOperation bindingOperation, boolean buildOptional )
	{
		return buildMessage( bindingOperation, WsdlUtils.getInputParts( bindingOperation ), null );
	}

	public String buildSoapMessageFromOutput( BindingOperation bindingOperation, boolean buildOptional )
	{
		return buildMessage( bindingOperation, WsdlUtils.getOutputParts( bindingOperation ), null );
	}

	/**
	 * A SOAP fault whose detail holds the parts of the named fault of the operation.
	 */
	public String buildFault( String faultName, BindingOperation bindingOperation )
	{
		return buildMessage( bindingOperation, WsdlUtils.getFaultParts( bindingOperation, faultName ), faultName );
	}

	private String buildMessage( BindingOperation bindingOperation, Part[] parts, String faultName )
	{
		Map<String, String> prefixes = new LinkedHashMap<String, String>();
		prefixes.put( iface.getSoapEnvelopeNamespace(), "soapenv" );

		boolean rpc = faultName == null && isRpc( bindingOperation );
		String indent = faultName != null ? "            " : rpc ? "         " : "      ";
		StringBuilder body = new StringBuilder();
		for( Part part : parts )
		{
			if( WsdlUtils.isAttachmentInputPart( part, bindingOperation )
					|| WsdlUtils.isAttachmentOutputPart( part, bindingOperation ) )
				continue;

			if( part.getElementName() != null )
			{
				SchemaGlobalElement element = loader().findElement( part.getElementName() );
				writeElement( body, indent, part.getElementName(), element == null ? null : element.getType(), prefixes, 0 );
			}
			else
			{
				SchemaType type = part.getTypeName() == null ? null : loader().findType( part.getTypeName() );
				writeElement( body, indent, new QName( part.getName() ), type, prefixes, 0 );
			}
		}

		StringBuilder xml = new StringBuilder( "<soapenv:Envelope" );
		String rpcNamespace = rpc ? rpcNamespace( bindingOperation ) : null;
		if( rpc )
			prefixFor( rpcNamespace, prefixes );
		for( Map.Entry<String, String> entry : prefixes.entrySet() )
			xml.append( " xmlns:" ).append( entry.getValue() ).append( "=\"" ).append( entry.getKey() ).append( '"' );
		xml.append( ">\n   <soapenv:Header/>\n   <soapenv:Body>\n" );
		if( faultName != null )
		{
			xml.append( "      <soapenv:Fault>\n         <faultcode>?</faultcode>\n         <faultstring>?</faultstring>\n" );
			xml.append( "         <detail>\n" ).append( body ).append( "         </detail>\n      </soapenv:Fault>\n" );
		}
		else if( rpc )
		{
			String name = prefixes.get( rpcNamespace ) + ":" + bindingOperation.getName();
			xml.append( "      <" ).append( name ).append( ">\n" ).append( body ).append( "      </" ).append( name ).append( ">\n" );
		}
		else
			xml.append( body );
		xml.append( "   </soapenv:Body>\n</soapenv:Envelope>" );
		return xml.toString();
	}

	private void writeElement( StringBuilder xml, String indent, QName name, SchemaType type, Map<String, String> prefixes,
			int depth )
	{
		String tag = name.getNamespaceURI().length() == 0 ? name.getLocalPart() : prefixFor( name.getNamespaceURI(),
				prefixes ) + ":" + name.getLocalPart();
		xml.append( indent ).append( '<' ).append( tag );

		if( type != null && type.getAttributeModel() != null )
			for( SchemaLocalAttribute attribute : type.getAttributeModel().getAttributes() )
			{
				QName attributeName = attribute.getName();
				String attributeTag = attributeName.getNamespaceURI().length() == 0 ? attributeName.getLocalPart()
						: prefixFor( attributeName.getNamespaceURI(), prefixes ) + ":" + attributeName.getLocalPart();
				xml.append( ' ' ).append( attributeTag ).append( "=\"" ).append( valueFor( attributeName ) ).append( '"' );
			}

		if( type == null || type.isSimpleType() || type.getContentType() == SchemaType.SIMPLE_CONTENT )
			xml.append( '>' ).append( valueFor( name ) ).append( "</" ).append( tag ).append( ">\n" );
		else if( type.getContentType() == SchemaType.EMPTY_CONTENT || type.getContentModel() == null
				|| depth >= MAX_DEPTH )
			xml.append( "/>\n" );
		else
		{
			xml.append( ">\n" );
			writeParticle( xml, indent + "   ", type.getContentModel(), prefixes, depth + 1 );
			xml.append( indent ).append( "</" ).append( tag ).append( ">\n" );
		}
	}

	// sequences and alls give all their particles, a choice its first one; wildcards give nothing
	private void writeParticle( StringBuilder xml, String indent, SchemaParticle particle, Map<String, String> prefixes,
			int depth )
	{
		switch( particle.getParticleType() )
		{
		case SchemaParticle.ELEMENT :
			writeElement( xml, indent, particle.getName(), particle.getType(), prefixes, depth );
			break;
		case SchemaParticle.SEQUENCE :
		case SchemaParticle.ALL :
			for( SchemaParticle child : particle.getParticleChildren() )
				writeParticle( xml, indent, child, prefixes, depth );
			break;
		case SchemaParticle.CHOICE :
			if( particle.countOfParticleChild() > 0 )
				writeParticle( xml, indent, particle.getParticleChild( 0 ), prefixes, depth );
			break;
		default :
			break;
		}
	}

	private String valueFor( QName name )
	{
		String[] values = multiValues.get( name );
		return values != null && values.length > 0 ? values[0] : "?";
	}

	private static String prefixFor( String namespace, Map<String, String> prefixes )
	{
		String prefix = prefixes.get( namespace );
		if( prefix == null )
		{
			prefix = "ns" + prefixes.size();
			prefixes.put( namespace, prefix );
		}
		return prefix;
	}

	private SchemaTypeLoader loader()
	{
		return iface.getWsdlContext() == null ? XmlBeans.getBuiltinTypeSystem() : iface.getWsdlContext()
				.getSchemaTypeLoader();
	}

	private boolean isRpc( BindingOperation bindingOperation )
	{
		com.eviware.soapui.impl.wsdl.WsdlOperation operation = iface.getOperationByName( bindingOperation.getName() );
		return operation != null && operation.isRpc();
	}

	private String rpcNamespace( BindingOperation bindingOperation )
	{
		String namespace = bindingOperation.getBindingInput() == null ? null : WsdlUtils
				.getSoapBodyNamespace( bindingOperation.getBindingInput().getExtensibilityElements() );
		if( namespace == null && iface.getBindingName() != null )
			namespace = iface.getBindingName().getNamespaceURI();
		return namespace == null ? "" : namespace;
	}
}

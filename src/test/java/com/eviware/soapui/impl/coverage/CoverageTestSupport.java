package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlImporter;
import com.eviware.soapui.model.iface.MessageExchange;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A shop WSDL of three operations (place, with a response; cancel; status) imported into a project, and sent
 * messages for the coverage tests.
 */
public class CoverageTestSupport
{
	private static final String WSDL = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/'"
			+ " xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:xs='http://www.w3.org/2001/XMLSchema'"
			+ " xmlns:tns='urn:shop' targetNamespace='urn:shop'>"
			+ "<types><xs:schema targetNamespace='urn:shop' elementFormDefault='qualified'>"
			+ "<xs:element name='order'><xs:complexType><xs:sequence>"
			+ "<xs:element name='id' type='xs:string'/><xs:element name='name' type='xs:string'/>"
			+ "<xs:element name='note' type='xs:string' minOccurs='0'/></xs:sequence>"
			+ "<xs:attribute name='currency' type='xs:string'/></xs:complexType></xs:element>"
			+ "<xs:element name='receipt' type='xs:string'/>"
			+ "<xs:element name='cancel'><xs:complexType><xs:sequence><xs:element name='id' type='xs:string'/>"
			+ "</xs:sequence></xs:complexType></xs:element>"
			+ "<xs:element name='status'><xs:complexType><xs:sequence><xs:element name='id' type='xs:string'/>"
			+ "</xs:sequence></xs:complexType></xs:element>"
			+ "</xs:schema></types>"
			+ "<message name='orderIn'><part name='body' element='tns:order'/></message>"
			+ "<message name='orderOut'><part name='body' element='tns:receipt'/></message>"
			+ "<message name='cancelIn'><part name='body' element='tns:cancel'/></message>"
			+ "<message name='statusIn'><part name='body' element='tns:status'/></message>"
			+ "<portType name='Shop'><operation name='place'><input message='tns:orderIn'/>"
			+ "<output message='tns:orderOut'/></operation>"
			+ "<operation name='cancel'><input message='tns:cancelIn'/></operation>"
			+ "<operation name='status'><input message='tns:statusIn'/></operation></portType>"
			+ "<binding name='ShopSoap' type='tns:Shop'><soap:binding style='document'"
			+ " transport='http://schemas.xmlsoap.org/soap/http'/>"
			+ "<operation name='place'><soap:operation soapAction='place'/><input><soap:body use='literal'/></input>"
			+ "<output><soap:body use='literal'/></output></operation>"
			+ "<operation name='cancel'><soap:operation soapAction='cancel'/><input><soap:body use='literal'/></input>"
			+ "</operation><operation name='status'><soap:operation soapAction='status'/><input>"
			+ "<soap:body use='literal'/></input></operation></binding></definitions>";

	public static WsdlInterface importShop( WsdlProject project ) throws Exception
	{
		File wsdl = File.createTempFile( "shop", ".wsdl" );
		wsdl.deleteOnExit();
		Files.write( wsdl.toPath(), WSDL.getBytes( StandardCharsets.UTF_8 ) );
		return WsdlImporter.importWsdl( project, wsdl.toURI().toString() )[0];
	}

	/**
	 * A SOAP envelope around a body.
	 */
	public static String soap( String body )
	{
		return "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/' xmlns:o='urn:shop'><s:Body>" + body
				+ "</s:Body></s:Envelope>";
	}

	/**
	 * A message exchange (also of the other given types) answering the named methods with the given values.
	 */
	public static MessageExchange exchange( Class<?>[] alsoTypes, Object... namesAndValues )
	{
		Class<?>[] types = new Class<?>[alsoTypes.length + 1];
		types[0] = MessageExchange.class;
		System.arraycopy( alsoTypes, 0, types, 1, alsoTypes.length );
		return ( MessageExchange )fake( types, namesAndValues );
	}

	public static <T> T fake( Class<T> type, Object... namesAndValues )
	{
		return type.cast( fake( new Class<?>[] { type }, namesAndValues ) );
	}

	private static Object fake( Class<?>[] types, Object... namesAndValues )
	{
		return Proxy.newProxyInstance( CoverageTestSupport.class.getClassLoader(), types, ( proxy, method, args ) -> {
			if( method.getName().equals( "hashCode" ) )
				return System.identityHashCode( proxy );
			if( method.getName().equals( "equals" ) )
				return proxy == args[0];
			for( int c = 0; c < namesAndValues.length; c += 2 )
				if( namesAndValues[c].equals( method.getName() ) )
					return namesAndValues[c + 1];
			if( method.getReturnType() == boolean.class )
				return false;
			if( method.getReturnType() == long.class )
				return 0L;
			if( method.getReturnType() == int.class )
				return 0;
			return null;
		} );
	}
}

// Stand-in for the SoapUI host core: one name step of an XPath ("prefix:name[predicate]"), its namespace resolved.
package com.eviware.soapui.support.xml;

import com.eviware.soapui.support.types.StringToStringMap;

public class XPathComponent
{
	private final String prefix;
	private final String localName;
	private final String namespace;
	private final String braces;

	/**
	 * @param namespaces the declared namespaces by prefix
	 */
	public XPathComponent( String component, StringToStringMap namespaces )
	{
		int brace = component.indexOf( '[' );
		String name = brace < 0 ? component : component.substring( 0, brace );
		braces = brace < 0 ? "" : component.substring( brace );

		int colon = name.indexOf( ':' );
		prefix = colon < 0 ? null : name.substring( 0, colon );
		localName = colon < 0 ? name : name.substring( colon + 1 );
		namespace = prefix == null ? null : namespaces.get( prefix );
	}

	public String getPrefix()
	{
		return prefix;
	}

	public String getLocalName()
	{
		return localName;
	}

	/**
	 * @return the namespace of the prefix; null for a name without prefix
	 */
	public String getNamespace()
	{
		return namespace;
	}

	/**
	 * @return the predicate after the name, with its braces; empty if none
	 */
	public String getBraces()
	{
		return braces;
	}
}

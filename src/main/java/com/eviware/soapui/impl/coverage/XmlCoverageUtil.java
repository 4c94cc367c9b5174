/*
 * Extracts the value used for value coverage from a DOM node: for an element, the first non-blank
 * direct text child, trimmed; for an attribute, its untrimmed value; for any other node, null.
 */
package com.eviware.soapui.impl.coverage;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class XmlCoverageUtil
{
	static String getTextValue( Node node )
	{
   	if( node instanceof Element )
   	{
   		// first non-blank child text
   		Element element = (Element) node;
			// Only direct children are examined, so for <a> <b>x</b> y</a> the blank first text is
			// skipped, <b> is not Text, and the result is "y".
			for( int t = 0; t < element.getChildNodes().getLength(); t++ )
			{
				Node child = element.getChildNodes().item( t ); 
				if( child instanceof Text )
				{
					String value = ((Text) child).getData().trim();
					if( value.length() > 0 )
						return value;
				}
			}
   	}
   	else if( node instanceof Attr )
   	{
   		return ((Attr) node).getValue();
   	}
			
		return null;
	}
}

// Stand-in for the SoapUI host core: makes property expansions in recorded text inert.
package com.eviware.soapui.tools;

public class PropertyExpansionRemover
{
	/**
	 * The text with every "${" broken up, so that nothing in it expands; null stays null.
	 */
	public static String removeExpansions( String text )
	{
		return text == null ? null : text.replace( "${", "$ {" );
	}
}

// Stand-in for the SoapUI host core: an editable combo box of the common media types, set to an item's media type.
package com.eviware.soapui.support;

import javax.swing.JComboBox;

import com.eviware.soapui.impl.support.http.MediaType;

public class MediaTypeComboBox extends JComboBox<String>
{
	private static final String[] MEDIA_TYPES = { "application/json", "application/xml", "text/xml", "text/plain",
			"text/html", "application/x-www-form-urlencoded", "multipart/form-data" };

	public MediaTypeComboBox( MediaType mediaType )
	{
		super( MEDIA_TYPES );
		setEditable( true );
		setSelectedItem( mediaType.getMediaType() );
	}
}

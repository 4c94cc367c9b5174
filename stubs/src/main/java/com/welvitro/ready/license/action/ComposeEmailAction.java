// Stand-in for the Ready! API licence service: opens the mail client with a reminder about expiring licences.
package com.welvitro.ready.license.action;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import com.eviware.soapui.support.SoapUITools;
import com.welvitro.ready.license.LicenseExpirationStruct;

public class ComposeEmailAction
{
	public void perform( Object target, List<LicenseExpirationStruct> expirations )
	{
		StringBuilder body = new StringBuilder();
		for( LicenseExpirationStruct expiration : expirations )
			body.append( expiration ).append( '\n' );
		try
		{
			SoapUITools.openURL( "mailto:?subject=" + URLEncoder.encode( "Licence renewal", "UTF-8" ).replace( "+", "%20" )
					+ "&body=" + URLEncoder.encode( body.toString(), "UTF-8" ).replace( "+", "%20" ) );
		}
		catch( UnsupportedEncodingException e )
		{
			throw new IllegalStateException( e );
		}
	}
}

// Stand-in for the SoapUI host core: small stream helpers.
package com.eviware.soapui.support;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SoapUITools
{
	public static ByteArrayOutputStream readAll( InputStream instream, long maxSize ) throws IOException
	{
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		long total = 0;
		int len;
		while( ( maxSize <= 0 || total < maxSize ) && ( len = instream.read( buffer ) ) != -1 )
		{
			int toWrite = maxSize > 0 ? ( int )Math.min( len, maxSize - total ) : len;
			outstream.write( buffer, 0, toWrite );
			total += toWrite;
		}
		outstream.close();
		return outstream;
	}
}

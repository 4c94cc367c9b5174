// Stand-in for the SoapUI host core: the file and folder choosers of the user interface.
package com.eviware.x.dialogs;

import com.eviware.soapui.support.types.StringList;

import java.io.File;
import java.util.Map;

public interface XFileDialogs
{
	/**
	 * @return the chosen file, or null when canceled
	 */
	public File open( Object action, String title, String extension, String fileType, String current );

	/**
	 * @param filters the extensions by filter description
	 */
	public File openFile( Object action, String title, Map<String, StringList> filters, String selectedFilter, File current );

	public File openDirectory( Object action, String title, File current );
}

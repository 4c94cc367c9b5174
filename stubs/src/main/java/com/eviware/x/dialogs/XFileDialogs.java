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

	/**
	 * Opens a file in the given folder, with the extension as filter if it is set.
	 */
	public File openFile( Object action, String title, String extension, File directory, String current );

	/**
	 * @param filters the extensions by filter description, a Map&lt;String, StringList&gt; (typed Object so that calls
	 *           with a null third argument keep meaning the extension variant above)
	 * @param directory the folder the chooser starts in
	 */
	public File openFile( Object action, String title, Object filters, File directory, String selectedFilter );

	public File openDirectory( Object action, String title, File current );

	/**
	 * @return the folder to save to (it may not exist yet), or null when canceled
	 */
	public File saveAsDirectory( Object action, String title, File current );

	/**
	 * @return the file to save to, or null when canceled
	 */
	public File saveAs( Object action, String title, String extension, String fileType, File current );

	/**
	 * Saves to any file, with no filter and no current file.
	 */
	public default File saveAs( Object action, String title )
	{
		return saveAs( action, title, null, null, null );
	}
}

// Stand-in for the SoapUI host core: file and folder choosers on JFileChooser.
package com.eviware.x.impl.swing;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringList;
import com.eviware.x.dialogs.XFileDialogs;

import java.io.File;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class SwingFileDialogs implements XFileDialogs
{
	@Override
	public File open( Object action, String title, String extension, String fileType, String current )
	{
		JFileChooser chooser = createChooser( title, current == null ? null : new File( current ) );
		if( extension != null )
			chooser.setFileFilter( new FileNameExtensionFilter( fileType == null ? extension : fileType,
					extension.startsWith( "." ) ? extension.substring( 1 ) : extension ) );
		return choose( chooser );
	}

	@Override
	public File openFile( Object action, String title, Map<String, StringList> filters, String selectedFilter,
			File current )
	{
		JFileChooser chooser = createChooser( title, current );
		if( filters != null )
		{
			for( Map.Entry<String, StringList> entry : filters.entrySet() )
			{
				FileFilter filter = new FileNameExtensionFilter( entry.getKey(), entry.getValue().toStringArray() );
				chooser.addChoosableFileFilter( filter );
				if( entry.getKey().equals( selectedFilter ) )
					chooser.setFileFilter( filter );
			}
		}
		return choose( chooser );
	}

	@Override
	@SuppressWarnings( "unchecked" )
	public File openFile( Object action, String title, Object filters, File directory, String selectedFilter )
	{
		return openFile( action, title, ( Map<String, StringList> )filters, selectedFilter, directory );
	}

	@Override
	public File openFile( Object action, String title, String extension, File directory, String current )
	{
		JFileChooser chooser = createChooser( title, directory );
		if( current != null )
			chooser.setSelectedFile( new File( directory, current ) );
		if( extension != null )
			chooser.setFileFilter( new FileNameExtensionFilter( extension, extension.startsWith( "." ) ? extension
					.substring( 1 ) : extension ) );
		return choose( chooser );
	}

	@Override
	public File openDirectory( Object action, String title, File current )
	{
		JFileChooser chooser = createChooser( title, current );
		chooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
		return choose( chooser );
	}

	@Override
	public File saveAsDirectory( Object action, String title, File current )
	{
		JFileChooser chooser = createChooser( title, current );
		chooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
		return chooser.showSaveDialog( UISupport.getMainFrame() ) == JFileChooser.APPROVE_OPTION ? chooser
				.getSelectedFile() : null;
	}

	@Override
	public File saveAs( Object action, String title, String extension, String fileType, File current )
	{
		JFileChooser chooser = createChooser( title, current );
		if( current != null )
			chooser.setSelectedFile( current );
		if( extension != null )
			chooser.setFileFilter( new FileNameExtensionFilter( fileType == null ? extension : fileType,
					extension.startsWith( "." ) ? extension.substring( 1 ) : extension ) );
		return chooser.showSaveDialog( UISupport.getMainFrame() ) == JFileChooser.APPROVE_OPTION ? chooser
				.getSelectedFile() : null;
	}

	/**
	 * The folder choosers start in: the user's home.
	 */
	public static File getDefaultDirectory()
	{
		return new File( System.getProperty( "user.home" ) );
	}

	private static JFileChooser createChooser( String title, File current )
	{
		JFileChooser chooser = new JFileChooser( current );
		chooser.setDialogTitle( title );
		return chooser;
	}

	private static File choose( JFileChooser chooser )
	{
		return chooser.showOpenDialog( UISupport.getMainFrame() ) == JFileChooser.APPROVE_OPTION ? chooser
				.getSelectedFile() : null;
	}
}

// Stand-in for the SoapUI host core: builds a mock WAR: a folder (and a .war file of it) holding the project, the settings and the web.xml of the mock servlet.
package com.eviware.soapui.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.StringUtils;

public class MockAsWar
{
	protected static final Logger log = Logger.getLogger( MockAsWar.class );

	protected final File projectFile;
	protected final String settingsPath;
	protected final File warDir;
	protected final File webInf;
	protected final String warFile;
	protected final boolean includeExt;
	protected final boolean includeActions;
	protected final boolean includeListeners;
	protected final String localEndpoint;
	protected final boolean enableWebUI;
	protected final WsdlProject project;

	public MockAsWar( String projectPath, String settingsPath, String warDir, String warFile, boolean includeExt,
			boolean actions, boolean listeners, String localEndpoint, boolean enableWebUI, WsdlProject project )
	{
		this.projectFile = new File( projectPath );
		this.settingsPath = settingsPath;
		this.warDir = new File( warDir );
		this.webInf = new File( this.warDir, "WEB-INF" );
		this.warFile = warFile;
		this.includeExt = includeExt;
		this.includeActions = actions;
		this.includeListeners = listeners;
		this.localEndpoint = localEndpoint;
		this.enableWebUI = enableWebUI;
		this.project = project;
	}

	/**
	 * Writes the WAR folder, and the .war file of it when one is named.
	 */
	public void createMockAsWarArchive()
	{
		try
		{
			File soapuiDir = new File( webInf, "soapui" );
			soapuiDir.mkdirs();
			FileUtils.copyFile( projectFile, new File( soapuiDir, projectFile.getName() ) );
			if( StringUtils.hasContent( settingsPath ) && new File( settingsPath ).isFile() )
				FileUtils.copyFile( new File( settingsPath ), new File( soapuiDir, "soapui-settings.xml" ) );

			String home = System.getProperty( "soapui.home", "." );
			copyFolder( includeExt, new File( home, "ext" ), new File( webInf, "lib" ) );
			copyFolder( includeActions, new File( home, "actions" ), new File( soapuiDir, "actions" ) );
			copyFolder( includeListeners, new File( home, "listeners" ), new File( soapuiDir, "listeners" ) );
			addExtraFiles();

			Files.write( new File( webInf, "web.xml" ).toPath(), createWebXml().getBytes( StandardCharsets.UTF_8 ) );

			if( StringUtils.hasContent( warFile ) )
				zip( warDir, new File( warFile ) );
		}
		catch( IOException e )
		{
			log.error( "Could not create the WAR of " + projectFile, e );
		}
	}

	/**
	 * Subclasses add files of their own to the WAR folder here.
	 */
	protected void addExtraFiles() throws IOException
	{
	}

	protected String getServletClassName()
	{
		return "com.eviware.soapui.mockaswar.MockAsWarServlet";
	}

	/**
	 * The init parameters of the servlet, as web.xml elements.
	 */
	protected String getInitParameters()
	{
		return initParameter( "projectFile", "WEB-INF/soapui/" + projectFile.getName() )
				+ initParameter( "settingsFile", "WEB-INF/soapui/soapui-settings.xml" )
				+ initParameter( "mockServiceEndpoint", localEndpoint == null ? "" : localEndpoint )
				+ initParameter( "enableWebUI", String.valueOf( enableWebUI ) );
	}

	protected static String initParameter( String name, String value )
	{
		return "    <init-param><param-name>" + name + "</param-name><param-value>" + value
				+ "</param-value></init-param>\n";
	}

	private String createWebXml()
	{
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">\n"
				+ "  <servlet>\n    <servlet-name>soapui</servlet-name>\n    <servlet-class>" + getServletClassName()
				+ "</servlet-class>\n" + getInitParameters() + "  </servlet>\n"
				+ "  <servlet-mapping>\n    <servlet-name>soapui</servlet-name>\n    <url-pattern>/*</url-pattern>\n"
				+ "  </servlet-mapping>\n</web-app>\n";
	}

	protected static void copyFolder( boolean include, File from, File to ) throws IOException
	{
		if( include && from.isDirectory() )
			FileUtils.copyDirectory( from, to );
	}

	private static void zip( File folder, File target ) throws IOException
	{
		try( ZipOutputStream out = new ZipOutputStream( new FileOutputStream( target ) ) )
		{
			for( File file : FileUtils.listFiles( folder, null, true ) )
			{
				out.putNextEntry( new ZipEntry( folder.toPath().relativize( file.toPath() ).toString()
						.replace( File.separatorChar, '/' ) ) );
				Files.copy( file.toPath(), out );
				out.closeEntry();
			}
		}
	}
}

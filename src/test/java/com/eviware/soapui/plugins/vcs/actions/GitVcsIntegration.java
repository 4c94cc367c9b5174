package com.eviware.soapui.plugins.vcs.actions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.plugins.vcs.HistoryEntry;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsUpdate;

/**
 * A plain version-control integration for the tests: a git working copy, driven through the git command.
 */
public class GitVcsIntegration implements VcsIntegration
{
	public String getName()
	{
		return "Git";
	}

	public void activateFor( Project project )
	{
	}

	public void updateFromRemoteRepository( File projectFile, boolean askForConfirmation )
	{
		git( projectFile, "pull", "--quiet" );
	}

	public List<HistoryEntry> getProjectHistory( Project project )
	{
		List<HistoryEntry> history = new ArrayList<HistoryEntry>();
		for( String line : lines( git( folder( project ), "log", "--format=%h %s", "--", "." ) ) )
			history.add( new HistoryEntry( line.substring( 0, line.indexOf( ' ' ) ), line.substring( line.indexOf( ' ' ) + 1 ) ) );
		return history;
	}

	public Collection<VcsUpdate> getRemoteRepositoryUpdates( File projectFile )
	{
		git( projectFile, "fetch", "--quiet" );
		List<VcsUpdate> updates = new ArrayList<VcsUpdate>();
		for( String line : lines( git( projectFile, "diff", "--name-status", "--relative", "HEAD", "@{u}" ) ) )
		{
			VcsUpdate.VcsUpdateType type = line.startsWith( "A" ) ? VcsUpdate.VcsUpdateType.ADDED : line
					.startsWith( "D" ) ? VcsUpdate.VcsUpdateType.DELETED : VcsUpdate.VcsUpdateType.MODIFIED;
			updates.add( new VcsUpdate( line.substring( 1 ).trim(), type ) );
		}
		return updates;
	}

	public void commit( Project project, String message )
	{
		git( folder( project ), "add", "-A", "." );
		git( folder( project ), "commit", "--quiet", "-m", message );
		git( folder( project ), "push", "--quiet", "-u", "origin", "HEAD" );
	}

	public List<String> getTags( Project project )
	{
		return lines( git( folder( project ), "tag", "-l" ) );
	}

	public void createTag( Project project, String tagName )
	{
		git( folder( project ), "tag", tagName );
	}

	public void cloneRepository( String repositoryIdentifier, File folder )
	{
		git( folder.getParentFile(), "clone", "--quiet", repositoryIdentifier, folder.getName() );
	}

	private static File folder( Project project )
	{
		return new File( project.getPath() );
	}

	private static List<String> lines( String output )
	{
		List<String> lines = new ArrayList<String>();
		for( String line : output.split( "\n" ) )
			if( !line.trim().isEmpty() )
				lines.add( line.trim() );
		return lines;
	}

	/**
	 * Runs git in the folder, as a user named for the tests; its output, or a VcsIntegrationException when it fails.
	 */
	public static String git( File folder, String... args )
	{
		List<String> command = new ArrayList<String>( Arrays.asList( "git", "-c", "user.name=Tester", "-c",
				"user.email=tester@example.com", "-c", "init.defaultBranch=main" ) );
		command.addAll( Arrays.asList( args ) );
		try
		{
			Process process = new ProcessBuilder( command ).directory( folder ).redirectErrorStream( true ).start();
			String output = read( process.getInputStream() );
			if( process.waitFor() != 0 )
				throw new VcsIntegrationException( command + " failed: " + output, null );
			return output;
		}
		catch( IOException | InterruptedException e )
		{
			throw new VcsIntegrationException( command + " failed", e );
		}
	}

	private static String read( InputStream in ) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for( int n; ( n = in.read( buffer ) ) > 0; )
			out.write( buffer, 0, n );
		return new String( out.toByteArray(), StandardCharsets.UTF_8 );
	}
}

package com.eviware.soapui.plugins.vcs.actions;

import static com.eviware.soapui.plugins.vcs.actions.GitVcsIntegration.git;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.vcs.SimpleVcsIntegrationRegistry;

/**
 * The version-control actions on a composite project, against a plain git integration registered with the
 * VcsIntegrationRegistry: share (and commit), history, remote changes, update and tag, each answered as the user
 * would answer its dialogs.
 */
public class VcsActionsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final GitVcsIntegration integration = new GitVcsIntegration();

	@After
	public void unregister()
	{
		SimpleVcsIntegrationRegistry.instance().unregister( integration );
	}

	@Test
	public void shareHistoryRemoteChangesUpdateAndTagAProject() throws Exception
	{
		SimpleVcsIntegrationRegistry.instance().register( integration );
		File remote = folder.newFolder( "remote.git" );
		git( remote, "init", "--quiet", "--bare" );
		git( folder.getRoot(), "clone", "--quiet", remote.getPath(), "work" );

		WsdlProjectPro project = new WsdlProjectProFactory( null, null ).createNew();
		project.setName( "Shop" );
		project.addNewTestSuite( "Orders" );
		File dir = new File( folder.getRoot(), "work/Shop" );
		project.setPath( dir.getPath() );
		project.setComposite( true );
		project.saveIn( dir );

		// share: the VCS and repository are asked for, the project is saved and its changes committed
		VcsShareProjectAction share = new VcsShareProjectAction();
		assertTrue( share.shouldBeEnabledFor( project ) );
		perform( () -> share.perform( project, null ), answer( "Git", "OK" ), answer( remote.getPath(), "OK" ),
				answer( "Share the Shop project", "Commit" ) );
		assertEquals( "Git", project.getVcsRepositoryInfo().getVcsName() );
		assertTrue( git( remote, "log", "--format=%s" ).contains( "Share the Shop project" ) );

		List<String> shown = new ArrayList<String>();
		perform( () -> new ShowProjectVcsHistoryAction().perform( project, null ), read( shown, 1 ) );
		assertEquals( Arrays.asList( "Share the Shop project" ), shown );

		// another copy of the project gets a test suite and is pushed
		git( folder.getRoot(), "clone", "--quiet", remote.getPath(), "other" );
		WsdlProjectPro other = new WsdlProjectProFactory( null, null ).createNew(
				new File( folder.getRoot(), "other/Shop" ).getPath(), ( Workspace )null );
		other.addNewTestSuite( "Payments" );
		other.save();
		integration.commit( other, "Add payments" );

		shown.clear();
		perform( () -> new ShowRemoteChangesAction().perform( project, null ), read( shown, 0 ) );
		assertTrue( shown.toString(), shown.contains( "Payments/settings.xml" ) );

		new UpdateProjectFromRemoteVcsRepoAction().perform( project, null );
		assertNotNull( project.getTestSuiteByName( "Payments" ) );

		perform( () -> new VcsTagAction().perform( project, null ), answer( "v1", "Create Tag", "Close" ) );
		assertEquals( "v1", git( remote.getParentFile(), "-C", "work", "tag", "-l" ).trim() );
	}

	/**
	 * Answers a dialog: the text goes in its first text field, then the buttons are pressed in turn.
	 */
	private static Consumer<Window> answer( String text, String... buttons )
	{
		return window -> {
			SwingComponents.findAll( window, JTextField.class ).get( 0 ).setText( text );
			for( String label : buttons )
				for( AbstractButton button : SwingComponents.findAll( window, AbstractButton.class ) )
					if( label.equals( button.getText() ) )
						button.doClick();
		};
	}

	/**
	 * Reads a column of the dialog's table, then closes it.
	 */
	private static Consumer<Window> read( List<String> values, int column )
	{
		return window -> {
			JTable table = SwingComponents.findAll( window, JTable.class ).get( 0 );
			for( int row = 0; row < table.getRowCount(); row++ )
				values.add( String.valueOf( table.getValueAt( row, column ) ) );
			window.setVisible( false );
		};
	}

	/**
	 * Performs the job on the event thread; each dialog it opens is answered by the next answer, later, as a user
	 * would.
	 */
	@SafeVarargs
	private static void perform( Runnable job, Consumer<Window>... answers ) throws Exception
	{
		Deque<Consumer<Window>> pending = new ArrayDeque<Consumer<Window>>( Arrays.asList( answers ) );
		Set<Window> answered = new HashSet<Window>();
		Timer answerer = new Timer( 50, e -> {
			for( Window window : Window.getWindows() )
				if( window instanceof JDialog && window.isShowing() && answered.add( window ) && !pending.isEmpty() )
				{
					Consumer<Window> answer = pending.poll();
					SwingUtilities.invokeLater( () -> answer.accept( window ) );
				}
		} );
		answerer.start();
		try
		{
			SwingUtilities.invokeAndWait( job );
		}
		finally
		{
			answerer.stop();
		}
		assertTrue( "unanswered dialogs: " + pending.size(), pending.isEmpty() );
	}
}

package com.eviware.soapui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.JButton;

import org.junit.BeforeClass;
import org.junit.Test;

import com.eviware.soapui.actions.ImportProjectFromVcsAction;
import com.eviware.soapui.actions.plugin.PluginsTableModel;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.plugins.Plugin;
import com.eviware.soapui.plugins.PluginId;
import com.eviware.soapui.plugins.PluginInfo;
import com.eviware.soapui.plugins.VcsIntegrationPlugin;
import com.eviware.soapui.plugins.Version;
import com.eviware.soapui.plugins.vcs.SimpleVcsIntegrationRegistry;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.plugins.vcs.actions.GitVcsIntegration;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * The plugins the plugin manager loaded are listed in the plugins table; a VCS plugin's integration is registered; a
 * plugin's toolbar action gets a button on the main window's toolbar.
 */
public class PluginsTest
{
	public static class TestPlugin implements Plugin
	{
		public PluginInfo getInfo()
		{
			return new PluginInfo( new PluginId( "com.example", "Test Plugin" ), Version.fromString( "1.2.0" ),
					"Adds nothing" );
		}
	}

	@BeforeClass
	public static void start() throws Exception
	{
		StartedProgram.start();
	}

	@Test
	public void thePluginsTableListsTheLoadedPlugins() throws Exception
	{
		PluginsTableModel model = new PluginsTableModel();
		int before = model.getRowCount();

		loadPlugin( TestPlugin.class );

		assertEquals( before + 1, model.getRowCount() );
		assertEquals( "Test Plugin", model.getValueAt( before, 0 ) );
		assertEquals( "1.2.0", model.getValueAt( before, 1 ) );
		assertEquals( "Adds nothing", model.getValueAt( before, 2 ) );
		model.release();
	}

	/**
	 * A VCS integration plugin's integration is registered as it loads, so Import Project From VCS is enabled.
	 */
	@Test
	public void aVcsPluginsIntegrationEnablesImportProjectFromVcs() throws Exception
	{
		ImportProjectFromVcsAction importFromVcs = ( ImportProjectFromVcsAction )SoapUI.getActionRegistry().getAction(
				ImportProjectFromVcsAction.SOAPUI_ACTION_ID );
		try
		{
			loadPlugin( TestVcsPlugin.class );
			assertTrue( SimpleVcsIntegrationRegistry.instance().getAllVcsIntegrations().contains( TestVcsPlugin.GIT ) );
			assertTrue( importFromVcs.shouldBeEnabledFor( ( WorkspaceImpl )SoapUI.getWorkspace() ) );
		}
		finally
		{
			SimpleVcsIntegrationRegistry.instance().unregister( TestVcsPlugin.GIT );
		}
	}

	public static class TestVcsPlugin extends TestPlugin implements VcsIntegrationPlugin
	{
		static final GitVcsIntegration GIT = new GitVcsIntegration();

		public VcsIntegration getVcsIntegration()
		{
			return GIT;
		}
	}

	/**
	 * Puts a plugin jar that names the plugin class as a service in the plugins folder of a new user home, and has
	 * the plugin manager load it.
	 */
	private static void loadPlugin( Class<? extends Plugin> pluginClass ) throws Exception
	{
		String home = System.getProperty( "user.home" );
		System.setProperty( "user.home", Files.createTempDirectory( "home" ).toString() );
		try
		{
			File plugins = new File( System.getProperty( "user.home" ), ".soapuios/plugins" );
			plugins.mkdirs();
			JarOutputStream jar = new JarOutputStream( new FileOutputStream( new File( plugins, "test-plugin.jar" ) ) );
			jar.putNextEntry( new ZipEntry( "META-INF/services/" + Plugin.class.getName() ) );
			jar.write( pluginClass.getName().getBytes( StandardCharsets.UTF_8 ) );
			jar.close();
			SoapUIProCore.getInstance().getPluginManager().loadPlugins();
		}
		finally
		{
			System.setProperty( "user.home", home );
		}
	}

	@Test
	public void aPluginToolbarActionGetsAButtonOnTheMainToolbar() throws Exception
	{
		final ModelItem[] performedOn = new ModelItem[1];
		AbstractSoapUIAction<ModelItem> action = new AbstractSoapUIAction<ModelItem>( "Plugin Action", "Runs the plugin" )
		{
			public void perform( ModelItem target, Object param )
			{
				performedOn[0] = target;
			}
		};
		// added before the main window opens (unless another test opened it), the button waits for its toolbar
		ToolbarFacade.addToolbarAction( new PluginToolbarAction( action, "/plugin.png", "Runs the plugin" ) );

		StartedProgram.showMainWindow();
		JButton button = ( JButton )SoapUI.getToolBar().getComponent( 0 );
		assertEquals( "Runs the plugin", button.getToolTipText() );
		button.doClick();
		assertSame( SoapUI.getWorkspace(), performedOn[0] );

		ToolbarFacade.removeToolbarAction( action );
		assertEquals( 0, SoapUI.getToolBar().getComponentCount() );
	}
}

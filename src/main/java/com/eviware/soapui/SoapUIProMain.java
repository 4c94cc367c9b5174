package com.eviware.soapui;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

import com.eviware.soapui.lifecycle.ApplicationLifecycleManager;
import com.eviware.soapui.ready.SoapUINGModule;
import com.eviware.soapui.ready.SoapUINGModuleGui;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Singleton;
import com.google.inject.name.Names;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.module.SimpleReadyApiDisplayDispatcher;
import com.welvitro.ready.db.DbModule;
import com.welvitro.ready.license.LicenseInitializerModule;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.action.RefusingStartTrialAction;
import com.welvitro.ready.license.action.StartTrialAction;
import com.welvitro.ready.ui.toolbar.ReadyApiToolbarComponentRegistry;

/**
 * Starts Ready! API: builds the Guice injector of the core and user interface modules, which makes and sets the core
 * going, then opens the main window showing the SoapUI NG module.
 */
public class SoapUIProMain
{
	private static final SoapUINGModule soapUINGModule = new SoapUINGModule();

	public static void main( String[] args ) throws Exception
	{
		createInjector( args );
		SwingUtilities.invokeAndWait( new Runnable()
		{
			public void run()
			{
				showMainWindow();
			}
		} );
	}

	/**
	 * Opens the main window with the SoapUI NG module active: its desktop and navigator, and its menus.
	 */
	public static JFrame showMainWindow()
	{
		SoapUINGModuleGui gui = ( SoapUINGModuleGui )soapUINGModule.getGui();
		SimpleReadyApiDisplayDispatcher.getInstance().setActiveModule( soapUINGModule );
		gui.activate();
		return SoapUI.showMainWindow( gui.getComponent(), gui.buildMenus() );
	}

	public static Options buildOptions()
	{
		Options options = new Options();
		options.addOption( Option.builder( "p" ).longOpt( "project" ).hasArg().argName( "name" )
				.desc( "creates an empty project with the name in the workspace" ).build() );
		return options;
	}

	/**
	 * Builds the injector; the eager core singleton it makes fills the registries and reads the actions files, whose
	 * actions are made through the injector too (so that licensed actions get the licence service).
	 */
	public static Injector createInjector( String[] args ) throws ParseException
	{
		final CommandLine commandLine = new DefaultParser().parse( buildOptions(), args );

		SoapUI.getActionRegistry().setActionFactory( new SoapUIActionRegistry.ActionFactory()
		{
			public Object createAction( Class<?> actionClass )
			{
				return SoapUIProCore.injector.getInstance( actionClass );
			}

			public void initialize( SoapUIActionGroup<?> group )
			{
				SoapUIProCore.injector.injectMembers( group );
			}
		} );

		Injector injector = Guice.createInjector( new LicenseInitializerModule(), new ReadyApiCoreModule(), new DbModule(), new ReadyAPISoapUICoreModule(),
				new SoapUIProUserInterfaceModule(), soapUINGModule, new AbstractModule()
				{
					@Override
					protected void configure()
					{
						bind( CommandLine.class ).toInstance( commandLine );
						bind( Boolean.class ).annotatedWith( Names.named( "commandLine" ) ).toInstance( Boolean.FALSE );
						bind( ReadyApiToolbarComponentRegistry.class ).in( Singleton.class );
						bind( LicenseManagerServiceFactory.class ).in( Singleton.class );
						bind( StartTrialAction.class ).to( RefusingStartTrialAction.class );
					}
				} );

		// the application listeners of the listener registry hear that the program has started
		injector.getInstance( ApplicationLifecycleManager.class ).initialize( injector );
		return injector;
	}
}

package com.eviware.soapui;

import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.eviware.soapui.impl.support.PerformanceHintProjectRunListener;
import com.eviware.soapui.impl.support.PerformanceHintTestRunListener;
import com.eviware.soapui.impl.support.PerformanceHintTestSuiteRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.support.SoapUIException;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.name.Named;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.ui.toolbar.ReadyApiToolbarComponentRegistry;

import org.apache.commons.cli.CommandLine;

public class SoapUIUserInterfaceProCore extends SoapUIProCore
{
	@Inject
	public SoapUIUserInterfaceProCore( Injector injector, CommandLine commandLine,
			ReadyApiToolbarComponentRegistry toolbarComponentRegistry, SoapUIPreferencesAction preferencesAction,
			@Named( "commandLine") Boolean commandlineMode, LicenseManagerServiceFactory licenseManagerServiceFactory )
					throws SoapUIException
	{
		super( injector, commandLine, toolbarComponentRegistry, preferencesAction, commandlineMode,
				licenseManagerServiceFactory );
	}

	protected void initCoreComponents()
	{
		super.initCoreComponents();

		SoapUI.getListenerRegistry().addSingletonListener( TestRunListener.class,
				injector.getInstance( PerformanceHintTestRunListener.class ) );
		SoapUI.getListenerRegistry().addSingletonListener( TestSuiteRunListener.class,
				injector.getInstance( PerformanceHintTestSuiteRunListener.class ) );
		SoapUI.getListenerRegistry().addSingletonListener( ProjectRunListener.class,
				injector.getInstance( PerformanceHintProjectRunListener.class ) );
	}
}

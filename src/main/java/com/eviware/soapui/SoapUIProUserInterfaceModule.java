package com.eviware.soapui;

import com.eviware.soapui.impl.VirtActionSoapUIAction;
import com.eviware.soapui.impl.rest.actions.mock.AddEmptyRestMockResourceAction;
import com.eviware.soapui.impl.wsdl.actions.mockservice.AddNewMockOperationAction;
import com.eviware.soapui.impl.wsdl.history.DefaultLatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.panels.project.ProWsdlProjectPanelBuilder;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.PluginManager;
import com.eviware.soapui.ui.MessageExchangeTestStepResultPanelProvider;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.eviware.soapui.ui.TestStepResultPanelProvider;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.eviware.soapui.ui.support.MessageExchangeImplementationPanelProvider;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.google.inject.multibindings.Multibinder;
import com.welvitro.ready.actions.transactionlog.SetAsBaseLineAction;
import com.welvitro.ready.core.ScannableReadyApiModule;

public class SoapUIProUserInterfaceModule extends AbstractModule implements ScannableReadyApiModule
{
	@Override
	public String getName()
	{
		return getClass().getSimpleName();
	}

	@Override
	protected void configure()
	{
		bind(ProWsdlProjectPanelBuilder.class).asEagerSingleton();
		bind(SoapUIProInitializer.class).asEagerSingleton();

		install(new FactoryModuleBuilder().build(SoapUIProViewFactory.class));

		Multibinder<VirtActionSoapUIAction> contribs = Multibinder.newSetBinder(binder(), VirtActionSoapUIAction.class);
		contribs.addBinding().to(AddEmptyRestMockResourceAction.class);
		contribs.addBinding().to(AddNewMockOperationAction.class);

		bind(LatestRunsProvider.class).to(DefaultLatestRunsProvider.class).asEagerSingleton();

		Multibinder<TestStepResultPanelProvider> messageDetailsProviders = Multibinder.newSetBinder(binder(),
				TestStepResultPanelProvider.class);

		messageDetailsProviders.addBinding().to(MessageExchangeTestStepResultPanelProvider.class);
		messageDetailsProviders.addBinding().to(MessageExchangeImplementationPanelProvider.class);
		messageDetailsProviders.addBinding().to(TestStepResultPanelProvider.class);

		bind(SetAsBaseLineAction.class).asEagerSingleton();
	}

	@Provides
	PluginManager providePluginManager(SoapUICore soapUICore)
	{
		return SoapUIProCore.getInstance().getPluginManager();
	}

	@Provides
	SoapUIDesktop provideDesktop()
	{
		return SoapUI.getDesktop();
	}

	@Provides
	Settings provideSettings(SoapUICore soapUICore)
	{
		return SoapUIProCore.getInstance().getSettings();
	}

	@Provides
	Workspace provideWorkspace(SoapUICore soapUICore)
	{
		return SoapUI.getWorkspace();
	}

	@Override
	public String toString()
	{
		return this.getName();
	}
}

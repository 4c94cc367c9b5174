package com.eviware.soapui;

import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.eviware.soapui.impl.wsdl.TestHistoryRepositoryInjector;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.model.TestJdbcDriverHolder;
import com.eviware.soapui.model.project.ProjectFactory;
import com.eviware.soapui.monitor.MockEngine;
import com.eviware.soapui.monitor.TestMonitor;
import com.eviware.soapui.plugins.PluginLoader;
import com.eviware.soapui.plugins.recipe.SimpleTestStepConfiguratorRegistry;
import com.eviware.soapui.plugins.recipe.TestStepConfiguratorRegistry;
import com.eviware.soapui.plugins.vcs.SimpleVcsIntegrationRegistry;
import com.eviware.soapui.plugins.vcs.VcsIntegrationRegistry;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.eviware.soapui.support.listener.ListenerRegistry;
import com.eviware.soapui.tools.history.TestRunDiffTool;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;

public class SoapUICoreModule extends AbstractModule {
    @Override
    protected void configure() {

        bind(SoapUIPreferencesAction.class).asEagerSingleton();

        bindSoapUIProCore();

        bind(ProjectFactory.class).to(WsdlProjectProFactory.class).asEagerSingleton();
        bind(FunctionalCoreLifecycle.class).asEagerSingleton();

        bind(TestRunDiffTool.class);

        bind(VcsIntegrationRegistry.class).toInstance(SimpleVcsIntegrationRegistry.instance());
        bind(TestStepConfiguratorRegistry.class).toInstance(SimpleTestStepConfiguratorRegistry.instance());

        bind(TestHistoryRepositoryInjector.class).asEagerSingleton();
    }

    protected void bindSoapUIProCore() {
        bind(SoapUICore.class).to(SoapUIProCore.class).asEagerSingleton();
    }

    @Provides
    MockEngine provideMockEngine() {
        return SoapUIProCore.getInstance().getMockEngine();
    }

    @Provides
    TestMonitor provideTestMonitor() {
        return SoapUI.getTestMonitor();
    }

    @Provides
    SoapUIActionRegistry provideActionRegistry() {
        return SoapUIProCore.getInstance().getActionRegistry();
    }

    @Provides
    SoapUIFactoryRegistry provideFactoryRegistry() {
        return SoapUIProCore.getInstance().getFactoryRegistry();
    }

    @Provides
    ListenerRegistry provideListenerRegistry() {
        return SoapUIProCore.getInstance().getListenerRegistry();
    }

    @Provides
    TestJdbcDriverHolder provideJdbcDriverHolder() {
        return SoapUIProCore.getJdbcDriverProperties();
    }

    @Provides
    PluginLoader providePluginLoader() {
        return SoapUIProCore.getInstance().getPluginManager().getPluginLoader();
    }

    @Provides
    ThreadPoolExecutor provideThreadPool() {
        return SoapUI.getThreadPool();
    }

    protected static class FunctionalCoreLifecycle {
        @PreDestroy
        public void shutdown() {
            ThreadPoolExecutor threadPoolExecutor = SoapUI.getThreadPool();
            threadPoolExecutor.shutdown();
            try {
                threadPoolExecutor.awaitTermination(1500, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                threadPoolExecutor.shutdownNow();
                Thread.currentThread().interrupt();
            }
            SoapUI.getSoapUITimer().cancel();
        }
    }
}

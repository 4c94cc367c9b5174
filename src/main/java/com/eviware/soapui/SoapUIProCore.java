/*
 * Extends the standalone core with the startup wiring for the extended feature set. The
 * constructors store their collaborators and a shared Guice injector, then call init, which runs
 * the base initialization and registers one Groovy script engine factory kept in a static field.
 * The overridden methods fill default settings, load plugins, and register test step factories,
 * assertions, load strategies, mock dispatchers, event handlers, editors, inspectors, panel
 * builders and preference pages in shared registries. A lazily built static JDBC driver holder
 * supports driver lookup and saving. Code templates are kept as XML under the "CodeTemplates"
 * setting and copied into the RSyntaxTextArea template manager.
 */
package com.eviware.soapui;

import com.eviware.soapui.actions.AnnotatedSettingsPrefs;
import com.eviware.soapui.actions.CodeTemplatesPrefs;
import com.eviware.soapui.actions.JdbcDriversPrefs;
import com.eviware.soapui.actions.Prefs;
import com.eviware.soapui.actions.PrefsFactory;
import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.eviware.soapui.config.DriversTypeConfig;
import com.eviware.soapui.config.MockOperationDispatchStyleConfig;
import com.eviware.soapui.eventhandlers.EventHandlersManager;
import com.eviware.soapui.eventhandlers.impl.EventHandlersLoadTestRunListener;
import com.eviware.soapui.eventhandlers.impl.EventHandlersMockRunListener;
import com.eviware.soapui.eventhandlers.impl.EventHandlersMonitorListener;
import com.eviware.soapui.eventhandlers.impl.EventHandlersProjectRunListener;
import com.eviware.soapui.eventhandlers.impl.EventHandlersRequestFilter;
import com.eviware.soapui.eventhandlers.impl.EventHandlersSecurityTestRunListener;
import com.eviware.soapui.eventhandlers.impl.EventHandlersSubmitListener;
import com.eviware.soapui.eventhandlers.impl.EventHandlersTestRunListener;
import com.eviware.soapui.eventhandlers.impl.EventHandlersTestSuiteRunListener;
import com.eviware.soapui.impl.actions.DiscoveryMethodFactory;
import com.eviware.soapui.impl.actions.ImportMethodFactory;
import com.eviware.soapui.impl.actions.InternalBrowserDiscoveryFactory;
import com.eviware.soapui.impl.actions.SilentApiImporterFactory;
import com.eviware.soapui.impl.actions.SilentWadlApiImporterFactory;
import com.eviware.soapui.impl.actions.SilentWsdlApiImporterFactory;
import com.eviware.soapui.impl.actions.SoapUIProxyDiscoveryFactory;
import com.eviware.soapui.impl.actions.WadlImportMethodFactory;
import com.eviware.soapui.impl.actions.WsdlImportMethodFactory;
import com.eviware.soapui.impl.coverage.CoverageSettings;
import com.eviware.soapui.impl.coverage.inspector.CoverageInspectorFactory;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.panels.request.ProRestRequestPanelBuilder;
import com.eviware.soapui.impl.rest.panels.request.views.content.ProRestRequestContentViewFactory;
import com.eviware.soapui.impl.rest.panels.request.views.json.ProJsonResponseViewFactory;
import com.eviware.soapui.impl.rest.panels.resource.ProRestResourcePanelBuilder;
import com.eviware.soapui.impl.rpc.XmlRpcTestStepFactory;
import com.eviware.soapui.impl.rpc.XmlRpcTestStepRequest;
import com.eviware.soapui.impl.rpc.panels.XmlRpcTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.FixedRateLoadStrategy;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.GridLoadStrategy;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.LoadStrategyRegistry;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.ScriptLoadStrategy;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatchRegistry;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ProQueryMatchMockOperationDispatcher;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ProXPathMockOperationDispatcher;
import com.eviware.soapui.impl.wsdl.mock.dispatch.RestParameterDispatcher;
import com.eviware.soapui.impl.wsdl.monitor.MonitorListener;
import com.eviware.soapui.impl.wsdl.panels.request.ProWsdlRequestPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.CreateAndWaitForRemoveFilePanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataGeneratorStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSinkStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSourceLoopStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSourceStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.FileWaitStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.JMSTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProGotoStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProGroovyScriptStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProHttpTestRequestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProJdbcRequestTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProManualTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProMockResponseStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProPropertiesStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProPropertyTransfersTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProRestTestRequestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProWsdlTestRequestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProWsdlRunTestCasePanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.testcase.ProWsdlTestCasePanelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.impl.wsdl.panels.testsuite.ProWsdlTestSuitePanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProWsdlMockOperationPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProWsdlMockResponsePanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProRestMockResponsePanelBuilder;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.ready.virt.wsdl.WsdlMockResponsePro;
import com.eviware.soapui.ready.virt.rest.RestMockResponsePro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.PropertyWaitTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.SendMailTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.TCIntegrationTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.VirtRunnerTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditor;
import com.eviware.soapui.impl.wsdl.submit.EnvironmentRequestFilter;
import com.eviware.soapui.impl.wsdl.submit.RequestFilter;
import com.eviware.soapui.impl.wsdl.submit.RequestTransportRegistry;
import com.eviware.soapui.impl.wsdl.submit.filters.EndpointStrategyRequestFilter;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpClientRequestTransport;
import com.eviware.soapui.impl.wsdl.support.connections.InitialDriversSettings;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.CreateAndWaitForRemoveFileTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.FileWaitTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.FileWaitTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.JMSTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.ManualTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.ProJdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyWaitTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyWaitTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.SendMailTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.TCIntegrationTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.VirtRunnerTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.BinaryEqualsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.EqualsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.MessageContentAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.ProGroovyScriptAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.ProXPathContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.json.JsonPathContentAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.json.JsonPathCountAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.json.JsonPathExistenceAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.json.JsonPathRegExAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.WsdlDataGeneratorTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.AssertionTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.CreateAndWaitForRemoveFileTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataGeneratorStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataSinkStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataSourceLoopStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataSourceStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.ProJdbcRequestTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.SendMailTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.TCIntegrationTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.VirtRunnerTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.restmockresponse.RestMockResponseStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.restmockresponse.RestMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.restmockresponse.RestMockResponseTestStepPanelBuilder;
import com.eviware.soapui.model.TestJdbcDriverHolder;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.mock.MockRunListener;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.resolvers.ReportTemplateExpansionResolver;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.SettingsTestJdbcDriverHolder;
import com.eviware.soapui.model.testsuite.LoadTestRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.plugins.ListenerClassComparator;
import com.eviware.soapui.plugins.PluginManager;
import com.eviware.soapui.security.assertion.BasicAuthAssertion;
import com.eviware.soapui.security.assertion.SensitiveFilesHttpStatusCodeAssertion;
import com.eviware.soapui.security.assertion.WeakPasswordAssertion;
import com.eviware.soapui.security.registry.ProSecurityScanRegistry;
import com.eviware.soapui.security.support.SecurityTestRunListener;
import com.eviware.soapui.settings.DebugContextFilterSettings;
import com.eviware.soapui.settings.JdbcDriversSettings;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.ProSwingDialogs;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.actions.CodeCompletionAction;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JInspectorPanelImplPro;
import com.eviware.soapui.support.editor.inspectors.attachment.ProAttachmentsInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.schema.SchemaInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.schema.XmlSchemaDocInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.script.ScriptInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.source.XmlSourceInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.ssl.SSLInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.table.TableInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.wsdl.WsdlInspectorFactory;
import com.eviware.soapui.support.editor.registry.EditorViewFactoryRegistry;
import com.eviware.soapui.support.editor.registry.InspectorRegistry;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorViewFactory;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorFactory;
import com.eviware.soapui.support.editor.views.xml.overview.XmlOverviewEditorFactory;
import com.eviware.soapui.support.editor.views.xml.source.ProXmlSourceEditorFactory;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.scripting.groovy.SoapUIGroovyClassLoader;
import com.eviware.soapui.support.scripting.groovy.SoapUIProGroovyScriptEngineFactory;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.ui.TabbedSoapUIDesktopFactory;
import com.eviware.soapui.ui.desktop.DesktopRegistry;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.name.Named;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.ui.toolbar.ReadyApiToolbarComponentRegistry;

import java.io.File;
import java.io.InputStream;
import java.util.Comparator;

import org.apache.commons.cli.CommandLine;
import org.fife.ui.rsyntaxtextarea.CodeTemplateManager;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.templates.CodeTemplate;
import org.fife.ui.rsyntaxtextarea.templates.StaticCodeTemplate;

/**
 * getInstance casts the core that SoapUI holds to this type, so it throws ClassCastException if a
 * different core type is installed there.
 */
public class SoapUIProCore extends StandaloneSoapUICore {
    /**
     * Static, so it is shared by every instance and overwritten by each constructor;
     * initCoreComponents and afterStartup resolve their factories and panel builders through
     * whichever injector was stored last. Each constructor sets it before calling init.
     */
    static Injector injector;
    /**
     * True for headless runs: the injected constructor then skips workspace creation and its
     * afterStartup call, afterStartup returns right after the base call, and the value is passed
     * to the Groovy engine factory.
     */
    private final boolean commandLineMode;
    /**
     * Stays null until loadPlugins runs, so getPluginManager returns null before then.
     */
    private PluginManager pluginManager;
    /**
     * Set only by the injected constructor; with the other constructors it stays null and
     * loadPlugins passes null to the PluginManager.
     */
    private ReadyApiToolbarComponentRegistry toolbarComponentRegistry;
    private SoapUIPreferencesAction preferencesAction;
    /**
     * Set only by the injected constructor; with the other constructors the request, test case and
     * Groovy step panel builders in afterStartup receive null.
     */
    private LicenseManagerServiceFactory licenseManagerServiceFactory;

    /**
     * Stores the collaborators and the injector first, then runs init with the default settings
     * file, applies the command-line arguments, and only in GUI mode creates the workspace and
     * finishes startup. Unlike the other constructors it has no settings-file override.
     */
    @Inject
    public SoapUIProCore(Injector injector, CommandLine commandLine, ReadyApiToolbarComponentRegistry toolbarComponentRegistry, SoapUIPreferencesAction preferencesAction, @Named("commandLine") Boolean commandLineMode, LicenseManagerServiceFactory licenseManagerServiceFactory) throws SoapUIException {
        super(false, null);
        this.toolbarComponentRegistry = toolbarComponentRegistry;
        this.preferencesAction = preferencesAction;
        SoapUIProCore.injector = injector;
        this.commandLineMode = commandLineMode;
        this.licenseManagerServiceFactory = licenseManagerServiceFactory;

        // Called after the injector field is set, so registrations that use the injector during
        // init can resolve their factories.
        init("soapui-settings.xml", commandLineMode);
        SoapUI.processCommandLineArgs(commandLine);

        // In command-line mode neither the workspace nor afterStartup runs from here, so none of
        // the UI registrations in afterStartup are made.
        if (!commandLineMode) {
            SoapUI.createWorkspace();
            afterStartup();
        }
    }

    /**
     * Constructor for use without dependency injection; a null settings file falls back to
     * "soapui-settings.xml". It does not process command-line arguments or create a workspace, and
     * it leaves the toolbar, preferences and license fields null.
     */
    public SoapUIProCore(Injector injector, boolean commandLineMode, String initialSettingsFile) {
        super(false);
        SoapUIProCore.injector = injector;
        this.commandLineMode = commandLineMode;

        init(initialSettingsFile == null ? "soapui-settings.xml" : initialSettingsFile, commandLineMode);
    }

    /**
     * Same as the previous constructor, but passes projectFile on to the base core instead of
     * nothing.
     */
    public SoapUIProCore(Injector injector, boolean commandLineMode, String initialSettingsFile, String projectFile) {
        super(false, projectFile);
        SoapUIProCore.injector = injector;
        this.commandLineMode = commandLineMode;

        init(initialSettingsFile == null ? "soapui-settings.xml" : initialSettingsFile, commandLineMode);
    }

    /**
     * Static and built lazily on the first getJdbcDriverProperties call;
     * reloadDefaultDriversSettings and saveJdbcDriverProperties work on this same object.
     */
    private static SettingsTestJdbcDriverHolder jdbcDriverHolder;

    /**
     * Builds the holder from the current settings and picks one extra source of drivers. If the
     * "soapui.properties" system property has content, drivers are read from that file. Otherwise,
     * if the settings hold no DRIVERS string, the built-in default list is added and written back.
     * For example, with the property unset and DRIVERS already stored, neither branch runs and the
     * holder reflects the stored settings only.
     */
    private static synchronized void initJdbcDriverHolder() {
        jdbcDriverHolder = new SettingsTestJdbcDriverHolder(SoapUI.getSettings(), null);

        String customPropertiesFile = System.getProperty("soapui.properties");

        // A non-empty system property wins even when DRIVERS is already stored; in that case the
        // defaults are not added and the settings are not rewritten here.
        if (StringUtils.hasContent(customPropertiesFile)) {
            jdbcDriverHolder.addDriversFromFile(customPropertiesFile);
        } else if (SoapUI.getSettings().getString(JdbcDriversSettings.DRIVERS, null) == null) {
            DriversTypeConfig defaultDrivers = InitialDriversSettings.populateDrivers();
            jdbcDriverHolder.addDefaultInitialDrivers(defaultDrivers);
            // Persisting the defaults means later runs take the path where DRIVERS is already set
            // and do not add them again.
            SoapUI.getSettings().setString(JdbcDriversSettings.DRIVERS, defaultDrivers.toString());
        }
    }

    /**
     * The first call builds the holder; later calls return that same object, which callers can
     * modify and then persist with saveJdbcDriverProperties.
     */
    public static TestJdbcDriverHolder getJdbcDriverProperties() {
        if (jdbcDriverHolder == null) {
            initJdbcDriverHolder();
        }

        return jdbcDriverHolder;
    }

    /**
     * Does nothing if the holder was never requested, so settings are only rewritten after
     * getJdbcDriverProperties has run at least once.
     */
    public static void saveJdbcDriverProperties() {
        if (jdbcDriverHolder != null) {
            jdbcDriverHolder.saveTo(SoapUI.getSettings());
        }
    }

    /**
     * Requires init to have run; before initGroovyScriptEngine sets the static factory, the field
     * is null and this call fails with a NullPointerException.
     */
    public static SoapUIGroovyClassLoader getSoapUIGroovyClassLoader() {
        return groovyScriptEngineFactory.getCoreClassLoader();
    }

    /**
     * Does nothing when no Groovy engine factory exists yet; otherwise the factory drops the class
     * loader it keeps for that project.
     */
    public static void removeGroovyClassLoaderFor(WsdlProjectPro project) {
        if (groovyScriptEngineFactory != null) {
            groovyScriptEngineFactory.removeProjectClassLoader(project);
        }
    }

    public static SoapUIProCore getInstance() {
        return (SoapUIProCore) SoapUI.getSoapUICore();
    }

    /**
     * Replaces the base security scan registry with the shared ProSecurityScanRegistry instance.
     */
    protected void initSecurityScanRegistry() {
        securityScanRegistry = ProSecurityScanRegistry.getInstance();

    }

    /**
     * The Groovy engine is set up after the base initialization; because initGroovyScriptEngine
     * checks the static field, it has no effect if initExtensions or addExternalActions already
     * created the engine.
     */
    @Override
    public void init(String initialSettingsFile, boolean commandLineMode) {
        super.init(initialSettingsFile, commandLineMode);
        initGroovyScriptEngine();
    }

    /**
     * A failure in the older plugin loading path is logged and swallowed, so the PluginManager
     * below still loads the regular plugins. The manager gets the core's factory, action and
     * listener registries and the toolbar registry, which may be null.
     */
    @Override
    protected void loadPlugins() {
        try {
            super.loadPlugins();
        } catch (Exception e) {
            log.error("Couldn't load old-style plugins! Proceeding to load normal plugins ...", e);
        }

        pluginManager = new PluginManager(getFactoryRegistry(), getActionRegistry(), getListenerRegistry(), toolbarComponentRegistry);
        pluginManager.loadPlugins();

        log.info("All plugins loaded");
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * One factory per JVM, shared by all cores: a second core reuses the first one's factory,
     * including the commandLineMode it was created with.
     */
    private static SoapUIProGroovyScriptEngineFactory groovyScriptEngineFactory;

    /**
     * The null check makes this idempotent, so the factory is created and registered under the
     * engine name "Groovy" at most once however many times it is called.
     */
    private void initGroovyScriptEngine() {
        if (groovyScriptEngineFactory == null) {
            groovyScriptEngineFactory = new SoapUIProGroovyScriptEngineFactory(commandLineMode);
            SoapUIScriptEngineRegistry.registerScriptEngine("Groovy", groovyScriptEngineFactory);
        }
    }

    /**
     * Extensions get this class's own loader as their parent, so they can see the classes loaded
     * with the core.
     */
    protected ClassLoader getExtensionClassLoaderParent() {
        return SoapUIProCore.class.getClassLoader();
    }

    protected Comparator<Class<?>> getListenerComparator() {
        return new ListenerClassComparator();
    }

    /**
     * Ignores the loader it is given and uses the Groovy core class loader instead; the engine is
     * created first because getSoapUIGroovyClassLoader needs the static factory to be set.
     */
    @Override
    protected void initExtensions(ClassLoader classLoader) {
        initGroovyScriptEngine();
        super.initExtensions(getSoapUIGroovyClassLoader());
    }

    /**
     * Like initExtensions, it ignores the passed loader and loads external actions through the
     * Groovy core class loader after making sure the engine exists.
     */
    @Override
    protected void addExternalActions(String prefsAction, ClassLoader classLoader) {
        initGroovyScriptEngine();
        super.addExternalActions(prefsAction, getSoapUIGroovyClassLoader());
    }

    /**
     * Performs no import and returns the path unchanged.
     */
    protected String importSettingsOnStartup(String settingsFile) throws Exception {
        return settingsFile;
    }

    /**
     * Requires getJdbcDriverProperties to have run first; otherwise the holder is null and this
     * throws. It removes every driver by name, re-adds the built-in defaults, and overwrites the
     * DRIVERS setting with them.
     */
    public void reloadDefaultDriversSettings() {
        for (String name : jdbcDriverHolder.getDriverNames()) {
            jdbcDriverHolder.removeDriver(name);
        }
        DriversTypeConfig defaultDrivers = InitialDriversSettings.populateDrivers();
        jdbcDriverHolder.addDefaultInitialDrivers(defaultDrivers);
        SoapUI.getSettings().setString(JdbcDriversSettings.DRIVERS, defaultDrivers.toString());
    }

    /**
     * Each default is written only when its key is unset, so values a user has already saved
     * survive every startup and only new installs or missing keys get these defaults.
     */
    @Override
    protected Settings initSettings(String initialSettingsFile) {
        Settings settings = super.initSettings(initialSettingsFile);

        if (!settings.isSet(SoapUIProSettings.DEFAULT_REQUEST_EDITOR))
            settings.setString(SoapUIProSettings.DEFAULT_REQUEST_EDITOR, "Form");

        if (!settings.isSet(SoapUIProSettings.DEFAULT_RESPONSE_EDITOR))
            settings.setString(SoapUIProSettings.DEFAULT_RESPONSE_EDITOR, "Outline");

        // Both limits are stored as strings: 400000 for the outline editor and 200000 for the form
        // editor.
        if (!settings.isSet(SoapUIProSettings.OUTLINE_EDITOR_LIMIT))
            settings.setString(SoapUIProSettings.OUTLINE_EDITOR_LIMIT, "400000");

        if (!settings.isSet(SoapUIProSettings.FORM_EDITOR_LIMIT))
            settings.setString(SoapUIProSettings.FORM_EDITOR_LIMIT, "200000");

        // Resolved against the working directory at the time of the first start and stored as an
        // absolute path, so a later change of working directory does not move it.
        if (!settings.isSet("Script Library"))
            settings.setString("Script Library", new File("scripts").getAbsolutePath());

        // "Tabbed" matches the desktop factory name that prepareUI registers.
        if (!settings.isSet(UISettings.DESKTOP_TYPE))
            settings.setString(UISettings.DESKTOP_TYPE, "Tabbed");

        // Passes applyCodeTemplates false because the editor template manager is only filled
        // later, in prepareUI.
        if (!settings.isSet("CodeTemplates"))
            resetCodeTemplates(settings, true, false);

        if (!settings.isSet("JRCodeTemplates")) {
            settings.setString("JRCodeTemplates", SoapUI.SOAPUI_RESOURCE_PATTERNS_DIRECTORY_PATH);
        }

        // This writes the defaults into the settings without creating the driver holder; a later
        // initJdbcDriverHolder then finds DRIVERS set and does not add the defaults again.
        if (!settings.isSet(JdbcDriversSettings.DRIVERS)) {
            DriversTypeConfig defaultDrivers = InitialDriversSettings.populateDrivers();
            settings.setString(JdbcDriversSettings.DRIVERS, defaultDrivers.toString());
        }

        // Defaults to whether a settings file already existed.
        if (!settings.isSet(UISettings.SHOW_EDITOR)) {
            settings.setBoolean(UISettings.SHOW_EDITOR, settingsFileExists());
        }

        return settings;
    }

    /**
     * With allowPlugins true it starts from an empty map, which discards every stored template;
     * with false it parses the stored XML and keeps entries under other ids. The two built-in ids
     * are then written over any existing ones, the map is stored back, and when applyCodeTemplates
     * is true the editor templates are rebuilt at once.
     */
    public void resetCodeTemplates(Settings settings, boolean allowPlugins, boolean applyCodeTemplates) {
        StringToStringMap templates = allowPlugins ? new StringToStringMap() : StringToStringMap
                .fromXml(settings.getString("CodeTemplates", null));

        // The Java literal holds a backslash followed by n, not a newline; applyCodeTemplates
        // turns it into a line break. The '|' sits at the end, so everything goes before the caret
        // and nothing after it.
        templates.put("grut", "def groovyUtils = new com.eviware.soapui.support.GroovyUtils( context )\\n|");
        // Applied, this splits at '|' into text before the caret, def holder =
        // groovyUtils.getXmlHolder( ", and after the caret, #Response" ) plus a newline, leaving
        // the caret inside the quotes.
        templates.put("xhre", "def holder = groovyUtils.getXmlHolder( \"|#Response\" )\\n");

        settings.setString("CodeTemplates", templates.toXml());

        if (applyCodeTemplates) {
            applyCodeTemplates();
        }
    }

    /**
     * Just delegates to the inherited loadExternalLibraries, making it callable from outside the
     * class.
     */
    public void reloadExternalLibraries() {
            loadExternalLibraries();
    }

    /**
     * Adds the extra action definitions from a classpath resource to the base registry, resolved
     * with this class's loader.
     */
    @Override
    protected SoapUIActionRegistry initActionRegistry() {
        SoapUIActionRegistry actionRegistry = super.initActionRegistry();

        InputStream in = SoapUIProCore.class
                .getResourceAsStream("/com/eviware/soapui/resources/conf/soapui-pro-actions.xml");
        // A missing resource is only reported on standard error; the null stream is still passed
        // on to addConfig.
        if (in == null)
            System.err.println("SoapUIPro: in=null");
        actionRegistry.addConfig(in, SoapUIProCore.class.getClassLoader());
        return actionRegistry;
    }

    /**
     * Runs the base registrations first and then adds the extended components. Most factories come
     * from the injector so they get their dependencies, while the JDBC, XML-RPC, assertion, load
     * strategy, dispatcher and event handler objects are constructed directly.
     */
    @Override
    protected void initCoreComponents() {
        super.initCoreComponents();

        PropertyExpander.addDefaultResolver(new ReportTemplateExpansionResolver());

        // Registers the project factory under the "wsdl" type name, resolved through the injector.
        ProjectFactoryRegistry.registrerProjectFactory("wsdl", injector.getInstance(WsdlProjectProFactory.class));

        WsdlTestStepRegistry testStepRegistry = WsdlTestStepRegistry.getInstance();
        testStepRegistry.addFactory(injector.getInstance(RestMockResponseStepFactory.class));

        testStepRegistry.addFactory(injector.getInstance(VirtRunnerTestStepFactory.class));
        testStepRegistry.addFactory(injector.getInstance(TCIntegrationTestStepFactory.class));
        testStepRegistry.addFactory(injector.getInstance(SendMailTestStepFactory.class));
        testStepRegistry.addFactory(injector.getInstance(DataSourceStepFactory.class));
        testStepRegistry.addFactory(injector.getInstance(DataSourceLoopStepFactory.class));
        testStepRegistry.addFactory(injector.getInstance(DataSinkStepFactory.class));
        testStepRegistry.addFactory(injector.getInstance(DataGeneratorStepFactory.class));
        // Built with new rather than through the injector, unlike most factories in this list.
        testStepRegistry.addFactory(new ProJdbcRequestTestStepFactory());
        testStepRegistry.addFactory(injector.getInstance(AssertionTestStepFactory.class));
        testStepRegistry.addFactory(injector.getInstance(FileWaitTestStepFactory.class));
        testStepRegistry.addFactory(injector.getInstance(PropertyWaitTestStepFactory.class));
        testStepRegistry.addFactory(new XmlRpcTestStepFactory());
        testStepRegistry.addFactory(injector.getInstance(CreateAndWaitForRemoveFileTestStepFactory.class));

        TestAssertionRegistry assertionRegistry = TestAssertionRegistry.getInstance();
        assertionRegistry.addAssertion(new ProGroovyScriptAssertion.Factory());
        assertionRegistry.addAssertion(new ProXPathContainsAssertion.Factory());
        assertionRegistry.addAssertion(new JsonPathContentAssertion.Factory());
        assertionRegistry.addAssertion(new JsonPathCountAssertion.Factory());
        assertionRegistry.addAssertion(new JsonPathExistenceAssertion.Factory());
        assertionRegistry.addAssertion(new JsonPathRegExAssertion.Factory());
        assertionRegistry.addAssertion(new MessageContentAssertion.Factory());

        assertionRegistry.addAssertion(new GroupAssertion.Factory());
        assertionRegistry.addAssertion(new EqualsAssertion.Factory());
        assertionRegistry.addAssertion(new BinaryEqualsAssertion.Factory());
        assertionRegistry.addAssertion(new WeakPasswordAssertion.Factory());
        assertionRegistry.addAssertion(new BasicAuthAssertion.Factory());
        assertionRegistry.addAssertion(new SensitiveFilesHttpStatusCodeAssertion.Factory());

        LoadStrategyRegistry.getInstance().addFactory(new GridLoadStrategy.Factory());
        LoadStrategyRegistry.getInstance().addFactory(new ScriptLoadStrategy.Factory());
        LoadStrategyRegistry.getInstance().addFactory(new FixedRateLoadStrategy.Factory());

        // Sets the class that JInspectorPanelFactory uses for inspector panels through a static
        // field, which affects every panel created after this point.
        JInspectorPanelFactory.inspectorPanelClass = JInspectorPanelImplPro.class;

        // Dispatch factories are keyed by the string form of the dispatch style, so each entry is
        // tied to the XPATH, QUERY_MATCH or PARAMETER style in the configuration enum.
        MockOperationDispatchRegistry.putFactory(MockOperationDispatchStyleConfig.XPATH.toString(),
                new ProXPathMockOperationDispatcher.ProFactory());
        MockOperationDispatchRegistry.putFactory(MockOperationDispatchStyleConfig.QUERY_MATCH.toString(),
                new ProQueryMatchMockOperationDispatcher.ProFactory());
        MockOperationDispatchRegistry.putFactory(MockOperationDispatchStyleConfig.PARAMETER.toString(),
                new RestParameterDispatcher.Factory());

        // Each listener type is linked to one handler instance, which is passed to
        // EventHandlersManager for that listener interface.
        EventHandlersManager.registerEventHandler(RequestFilter.class, new EventHandlersRequestFilter(  ) );
        EventHandlersManager.registerEventHandler(TestSuiteRunListener.class, new EventHandlersTestSuiteRunListener(  ) );
        EventHandlersManager.registerEventHandler(ProjectRunListener.class, new EventHandlersProjectRunListener(  ) );
        EventHandlersManager.registerEventHandler(MockRunListener.class, new EventHandlersMockRunListener(  ) );
        EventHandlersManager.registerEventHandler(SubmitListener.class, new EventHandlersSubmitListener(  ) );
        EventHandlersManager.registerEventHandler(TestRunListener.class, new EventHandlersTestRunListener() );
        EventHandlersManager.registerEventHandler(MonitorListener.class, new EventHandlersMonitorListener() );
        EventHandlersManager.registerEventHandler(SecurityTestRunListener.class, new EventHandlersSecurityTestRunListener() );
        EventHandlersManager.registerEventHandler(LoadTestRunListener.class, new EventHandlersLoadTestRunListener() );

        SoapUIFactoryRegistry factoryRegistry = getFactoryRegistry();
        // Two implementations are added for each of the import, silent importer and discovery
        // interfaces; they are registered under the interface class, not their own class.
        factoryRegistry.addFactory(ImportMethodFactory.class, new WsdlImportMethodFactory());
        factoryRegistry.addFactory(ImportMethodFactory.class, new WadlImportMethodFactory());
        factoryRegistry.addFactory(SilentApiImporterFactory.class, new SilentWsdlApiImporterFactory());
        factoryRegistry.addFactory(SilentApiImporterFactory.class, new SilentWadlApiImporterFactory());
        factoryRegistry.addFactory(DiscoveryMethodFactory.class, new SoapUIProxyDiscoveryFactory());
        factoryRegistry.addFactory(DiscoveryMethodFactory.class, new InternalBrowserDiscoveryFactory());

        // Swaps the endpoint strategy filter of the "http" transport for the environment filter.
        // The cast assumes the registered transport is an HttpClientRequestTransport.
        try {
            HttpClientRequestTransport httpTransport = (HttpClientRequestTransport) RequestTransportRegistry
                    .getTransport("http");
            httpTransport.replaceRequestFilter(EndpointStrategyRequestFilter.class, new EnvironmentRequestFilter());
        } catch (RequestTransportRegistry.MissingTransportException e) {
            // A missing transport is only logged, so startup continues with the filter chain
            // unchanged.
            SoapUI.logError(e);
        }
    }

    /**
     * Registers the "Tabbed" desktop that the DESKTOP_TYPE default refers to, then fills the
     * editor template manager from the stored settings.
     */
    @Override
    public void prepareUI() {
        super.prepareUI();

        DesktopRegistry.getInstance().addDesktop("Tabbed", new TabbedSoapUIDesktopFactory());
        applyCodeTemplates();
    }

    /**
     * Rebuilds the editor templates from the settings: it enables templates, clears every template
     * currently known to the global manager, then adds one static template per stored id. For
     * example, "a|b" gives the text "a" before the caret and "b" after it.
     */
    private void applyCodeTemplates() {
        RSyntaxTextArea.setTemplatesEnabled(true);
        CodeTemplateManager ctm = RSyntaxTextArea.getCodeTemplateManager();

        for (CodeTemplate codeTemplate : ctm.getTemplates()) {
            ctm.removeTemplate(codeTemplate);
        }

        StringToStringMap templates = StringToStringMap.fromXml(getSettings().getString(
                "CodeTemplates", null));
        for (String id : templates.keySet()) {
            // The pattern matches a literal backslash followed by n, as stored in the XML, and
            // replaces it with a real newline.
            String s = templates.get(id).replaceAll("\\\\n", "\n");
            // '|' separates the text before and after the caret
            int ix = s.indexOf('|');

            // A template without '|' puts all of its text before the caret and an empty string
            // after it; with several '|' signs only the first one splits the text, and the later
            // ones stay in the text after the caret.
            if (ix == -1) {
                ctm.addTemplate(new StaticCodeTemplate(id, s, ""));
            } else {
                ctm.addTemplate(new StaticCodeTemplate(id, s.substring(0, ix), s.substring(ix + 1)));
            }
        }
    }

    /**
     * Does the UI-only registrations. In command-line mode it stops after the base call, and the
     * injected constructor does not call it at all in that mode. It installs the dialog
     * implementation, the code completion action, editor views, inspectors, one panel builder per
     * model class, and the preference pages.
     */
    @Override
    public void afterStartup() {
        super.afterStartup();

        if (commandLineMode) {
            return;
        }

        UISupport.setDialogs(new ProSwingDialogs(UISupport.getMainFrame()));
        GroovyEditor.setCodeCompletionActionClass(CodeCompletionAction.class);
        EditorViewFactoryRegistry editorViewFactoryRegistry = EditorViewFactoryRegistry.getInstance();
        // setFactory replaces the view registered under that name, while the addFactory calls
        // below add views that were not there.
        editorViewFactoryRegistry.setFactory("Source", new ProXmlSourceEditorFactory());
        editorViewFactoryRegistry.setFactory("HTTP Content", new ProRestRequestContentViewFactory());
        editorViewFactoryRegistry.setFactory("JSON Response", new ProJsonResponseViewFactory());
        editorViewFactoryRegistry.addFactory(new XmlOutlineEditorFactory());
        editorViewFactoryRegistry.addFactory(new XmlOverviewEditorFactory());
        editorViewFactoryRegistry.addFactory(new FormEditorViewFactory());

        // Each factory is added in turn, and the order of these calls is the order in which they
        // are added to the registry.
        InspectorRegistry inspectorRegistry = InspectorRegistry.getInstance();
        inspectorRegistry.addFactory(new ScriptInspectorFactory());
        inspectorRegistry.addFactory(new HttpHeadersInspectorFactory());
        inspectorRegistry.addFactory(new ProAttachmentsInspectorFactory());
        inspectorRegistry.addFactory(new SchemaInspectorFactory());
        inspectorRegistry.addFactory(new TableInspectorFactory());
        inspectorRegistry.addFactory(new XmlSourceInspectorFactory());
        inspectorRegistry.addFactory(new XmlSchemaDocInspectorFactory());
        inspectorRegistry.addFactory(new SSLInspectorFactory());
        inspectorRegistry.addFactory( new CoverageInspectorFactory());
        inspectorRegistry.addFactory(new WsdlInspectorFactory());

        // Panel builders are keyed by the model class; the builders that take
        // licenseManagerServiceFactory get null when the core was built without injection.
        PanelBuilderRegistry.register(WsdlRequest.class, new ProWsdlRequestPanelBuilder(licenseManagerServiceFactory));
        PanelBuilderRegistry.register(RestRequest.class, new ProRestRequestPanelBuilder(licenseManagerServiceFactory));
        PanelBuilderRegistry
                .register(WsdlTestRequestStep.class, new ProWsdlTestRequestStepPanelBuilder(licenseManagerServiceFactory));
        PanelBuilderRegistry
                .register(RestTestRequestStep.class, new ProRestTestRequestStepPanelBuilder(licenseManagerServiceFactory));
        PanelBuilderRegistry.register(HttpTestRequestStep.class, new ProHttpTestRequestStepPanelBuilder());
        PanelBuilderRegistry.register(WsdlDataSourceTestStep.class, injector.getInstance(DataSourceStepPanelBuilder.class));
        PanelBuilderRegistry.register(WsdlDataSourceLoopTestStep.class, new DataSourceLoopStepPanelBuilder());
        PanelBuilderRegistry.register(PropertyTransfersTestStep.class, new ProPropertyTransfersTestStepPanelBuilder());
        PanelBuilderRegistry.register(ManualTestStep.class, new ProManualTestStepPanelBuilder());
        PanelBuilderRegistry.register(WsdlGotoTestStep.class, new ProGotoStepPanelBuilder());
        PanelBuilderRegistry.register(WsdlGroovyScriptTestStep.class, new ProGroovyScriptStepPanelBuilder(licenseManagerServiceFactory));
        PanelBuilderRegistry.register(WsdlPropertiesTestStep.class, new ProPropertiesStepPanelBuilder());
        PanelBuilderRegistry.register(WsdlDataSinkTestStep.class, injector.getInstance(DataSinkStepPanelBuilder.class));
        PanelBuilderRegistry.register(WsdlDataGeneratorTestStep.class,
                injector.getInstance(DataGeneratorStepPanelBuilder.class));
        PanelBuilderRegistry.register(WsdlMockResponseTestStep.class, new ProMockResponseStepPanelBuilder());
        PanelBuilderRegistry.register(RestResource.class, new ProRestResourcePanelBuilder());
        PanelBuilderRegistry.register(ProJdbcRequestTestStep.class, new ProJdbcRequestTestStepPanelBuilder());
        PanelBuilderRegistry.register(AssertionTestStep.class, injector.getInstance(AssertionTestStepPanelBuilder.class));
        PanelBuilderRegistry.register(FileWaitTestStep.class, injector.getInstance(FileWaitStepPanelBuilder.class));
        PanelBuilderRegistry.register(PropertyWaitTestStep.class, injector.getInstance(PropertyWaitTestStepPanelBuilder.class));
        PanelBuilderRegistry.register(XmlRpcTestStepRequest.class, new XmlRpcTestStepPanelBuilder());
        PanelBuilderRegistry.register(CreateAndWaitForRemoveFileTestStep.class, injector.getInstance(CreateAndWaitForRemoveFilePanelBuilder.class));
        PanelBuilderRegistry.register(SendMailTestStep.class, injector.getInstance(SendMailTestStepPanelBuilder.class));
        PanelBuilderRegistry.register(VirtRunnerTestStep.class, injector.getInstance(VirtRunnerTestStepPanelBuilder.class));
        PanelBuilderRegistry.register(TCIntegrationTestStep.class, injector.getInstance(TCIntegrationTestStepPanelBuilder.class));
        PanelBuilderRegistry.register(JMSTestStep.class, new JMSTestStepPanelBuilder());
        PanelBuilderRegistry.register( RestMockResponseTestStep.class, injector.getInstance(RestMockResponseTestStepPanelBuilder.class));
        PanelBuilderRegistry.register(WsdlMockOperation.class, new ProWsdlMockOperationPanelBuilder());
        PanelBuilderRegistry.register(WsdlMockResponsePro.class, new ProWsdlMockResponsePanelBuilder());
        PanelBuilderRegistry.register(RestMockResponsePro.class, new ProRestMockResponsePanelBuilder());
        PanelBuilderRegistry.register(WsdlRunTestCaseTestStep.class, new ProWsdlRunTestCasePanelBuilder());
        PanelBuilderRegistry.register(WsdlTestCasePro.class, new ProWsdlTestCasePanelBuilder(licenseManagerServiceFactory));
        PanelBuilderRegistry.register(WsdlTestSuitePro.class, injector.getInstance(ProWsdlTestSuitePanelBuilder.class));

        // Each page is registered as its own PrefsFactory in the global factory registry;
        // annotated settings classes are shown under the title given as the second argument.
        registerPrefs(new AnnotatedSettingsPrefs(SoapUIProSettings.class, "Ready! API"));
        registerPrefs(new AnnotatedSettingsPrefs(CoverageSettings.class, "Coverage"));
        registerPrefs(new CodeTemplatesPrefs());
        registerPrefs(new JdbcDriversPrefs());
        registerPrefs(new AnnotatedSettingsPrefs(DebugContextFilterSettings.class, "Debug Context Filter"));
    }

    /**
     * Wraps the page in a factory that always hands back this same instance.
     */
    private void registerPrefs(Prefs prefs) {
        SoapUI.getFactoryRegistry().addFactory(PrefsFactory.class, new PrefsFactoryForPrefs(prefs));
    }

    /**
     * Passes the extension class loader, but the initExtensions override ignores it and loads
     * through the Groovy core class loader.
     */
    public void reloadExtensions(){
        initExtensions( getExtensionClassLoader() );
    }

    /**
     * Inner class that adapts one ready-made Prefs object to the PrefsFactory interface.
     */
    private class PrefsFactoryForPrefs implements PrefsFactory {
        private final Prefs prefs;

        public PrefsFactoryForPrefs(Prefs prefs) {
            this.prefs = prefs;
        }

        /**
         * Returns the same Prefs object on every call instead of building a new one, so any state
         * it holds is shared by every caller.
         */
        public Prefs createPrefs() {
            return prefs;
        }
    }
}

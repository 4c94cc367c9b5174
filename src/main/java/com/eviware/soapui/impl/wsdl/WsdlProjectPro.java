/*
 * Extends the base project model with environments, custom mock services, reporting, event
 * handlers, database connections, VCS activation, test-run history and a composite mode that saves
 * the project as a directory through a CompositeProjectHandler. Every constructor lets the
 * superclass build the XML config first and then calls initialize, which registers internal
 * listeners, fills in missing config elements and builds the containers that read them. The config
 * is the stored form: environments, event handlers and custom mock services are kept in lists
 * whose positions match their config elements, so adds and removes must touch list and config at
 * the same index. loadProject parses the document, may update it from VCS and parse it again, then
 * builds each child from config and calls afterLoad last. Two inner listeners keep every
 * environment in step with the project's properties and interfaces, and in composite mode delete
 * an item's directory when the item is removed.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.config.CustomMockServiceConfig;
import com.eviware.soapui.config.EnvironmentConfig;
import com.eviware.soapui.config.EventHandlerTypeConfig;
import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.config.LoadUITestConfig;
import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.config.RESTMockServiceConfig;
import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.config.SoapuiProjectDocumentConfig;
import com.eviware.soapui.config.TagConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.config.VcsConfigurationConfig;
import com.eviware.soapui.config.XmlTemplatesConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.environmentspec.EnvironmentSpecController;
import com.eviware.soapui.eventhandlers.SoapUIEventHandler;
import com.eviware.soapui.eventhandlers.support.DefaultSoapUIEventHandler;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.CompositeProjectInterfaceListener;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.rest.support.RestRequestConverter;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.support.EndpointSupportPro;
import com.eviware.soapui.impl.support.loadsave.CompositeProjectFormat;
import com.eviware.soapui.impl.support.loadsave.CompositeProjectHandler;
import com.eviware.soapui.impl.support.loadsave.CompositeProjectHandlerFactory;
import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.support.wsdl.UrlWsdlLoaderPro;
import com.eviware.soapui.impl.wsdl.history.LatestTestRunsDataCollector;
import com.eviware.soapui.impl.wsdl.history.TestRunHistoryCollector;
import com.eviware.soapui.impl.wsdl.history.TestRunSizeCounter;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.project.WsdlProjectRequirements;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.support.wss.DefaultWssContainer;
import com.eviware.soapui.impl.wsdl.tags.Tag;
import com.eviware.soapui.impl.wsdl.testcase.WsdlProjectRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.environment.EnvironmentSpecControllerImpl;
import com.eviware.soapui.model.environment.EnvironmentTestProperty;
import com.eviware.soapui.model.environment.PropertyImpl;
import com.eviware.soapui.model.environment.ServiceImpl;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.mockservice.ProWsdlMockServiceListener;
import com.eviware.soapui.model.project.MockServiceLifecycleListener;
import com.eviware.soapui.model.project.SaveStatus;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.testsuite.ProWsdlTestSuiteListener;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.tree.NavigatorTreeChangeMessage;
import com.eviware.soapui.plugins.vcs.SimpleVcsIntegrationRegistry;
import com.eviware.soapui.plugins.vcs.VcsLoadSaveSupport;
import com.eviware.soapui.plugins.vcs.VcsPluginNotFoundException;
import com.eviware.soapui.plugins.vcs.VcsRepositoryInfo;
import com.eviware.soapui.ready.virt.mock.CustomMockService;
import com.eviware.soapui.ready.virt.mock.CustomMockServiceRegistry;
import com.eviware.soapui.ready.virt.rest.RESTMockServicePro;
import com.eviware.soapui.ready.virt.wsdl.WsdlMockServicePro;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplate;
import com.eviware.soapui.reporting.reports.project.WsdlProjectReport;
import com.eviware.soapui.reporting.support.DefaultReportingContainer;
import com.eviware.soapui.reporting.support.ReportParameters;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.reporting.support.ReportingContainer;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.settings.Setting;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.settings.VcsSettings;
import com.eviware.soapui.settings.WsdlSettings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.google.common.collect.ImmutableList;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.db.repository.SecurityTestStepRunRepository;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;
import com.welvitro.ready.db.repository.TestRunMetadataRepository;
import com.welvitro.ready.db.repository.TestStepRunHistoryEntryRepository;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Nullable;
import javax.swing.ImageIcon;

import org.apache.commons.io.FileUtils;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlException;

/**
 * Pro implementation of WsdlProject
 */

public class WsdlProjectPro extends WsdlProject {
    /**
     * Message bundle whose keys supply the texts for the unknown-environment warning and the
     * refusal to remove the active environment.
     */
    private final static MessageSupport messages = MessageSupport.getMessages(WsdlProjectPro.class);

    /**
     * Key in compositeTimestamps that holds the time of the last full load, or of the moment
     * composite mode was switched on.
     */
    public static final String ALL_LOADED = "all-loaded";
    /**
     * Holds the same text that setOnReportScript passes as the property name when it fires its
     * change event.
     */
    public static final String REPORT_SCRIPT_PROPERTY = "onReportScript";

    @Setting(name = "Composite Project", description = "support for collaboration", type = Setting.SettingType.BOOLEAN)
    public final static String COMPOSITE_PROJECT = WsdlProjectPro.class.getName() + "@composite";
    /**
     * When true, saveIn writes through a CompositeProjectHandler, the path has no ".xml" suffix,
     * the composite icon is shown and, for any format other than V1_2, security tests are kept at
     * project level.
     */
    private boolean composite;
    /**
     * Built by loadProject or lazily by getReporting; stays null until one of them runs.
     */
    private ReportingContainer reportingContainer;
    private ImageIcon compositeIcon = null;

    /**
     * Passed to every environment by buildEnvironment, so it has to exist before loadEnvironments
     * runs; both initialize and loadProject build it first.
     */
    private DefaultDatabaseConnectionContainer databaseConnectionContainer;

    private WsdlProjectRequirements requirements;

    /**
     * Created on the first runReportScript call that has a non-empty script and reused afterwards;
     * setOnReportScript pushes new script text into it.
     */
    private SoapUIScriptEngine reportScriptEngine;

    /**
     * One handler per eventHandlers config element, at the same position, so removeEventHandler
     * can remove the config element by the handler's list index.
     */
    private List<DefaultSoapUIEventHandler> eventHandlers;

    /**
     * One environment per environment config element, at the same position; stays null until
     * loadEnvironments runs.
     */
    private List<EnvironmentImpl> environments;

    /**
     * Sorted map from a key to a time in milliseconds; its ALL_LOADED entry is reset by
     * loadProject and by setComposite.
     */
    private TreeMap<String, Long> compositeTimestamps;

    /**
     * Null until loadCustomMockServices runs; every reader goes through ensureCustomMockServices
     * so it is loaded on first use.
     */
    protected List<CustomMockService> customMockServices;

    /**
     * Field initializers run only after the superclass constructor returns, so if loadProject runs
     * during that constructor it sees null here; loadProject creates the factory itself in that
     * case.
     */
    private CompositeProjectHandlerFactory compositeProjectHandlerFactory = new CompositeProjectHandlerFactory();

    /**
     * The history repositories are injected through setters; when one is null,
     * addRunHistoryCollectors skips the matching collector and logs a warning.
     */
    private TestRunHistoryEntryRepository testRunHistoryRepository;
    private TestStepRunHistoryEntryRepository testStepRunHistoryEntryRepository;
    private SecurityTestStepRunRepository securityTestStepRunRepository;

    private TestRunMetadataRepository testRunMetadataRepository;

    /**
     * Registered in initialize and removed and set to null in release, so a second release skips
     * it.
     */
    private InternalTestPropertyListener testPropertyListener;

    private InternalWsdlProjectProListener projectListener;

    public WsdlProjectPro() {
        // Null workspace; like every constructor, it calls initialize only after the superclass
        // has built the config that initialize reads.
        super((WorkspaceImpl) null);
        initialize();
    }

    public WsdlProjectPro(InputStream inputStream, WorkspaceImpl workspace) {
        super(inputStream, workspace);
        initialize();
    }

    public WsdlProjectPro(String url) {
        super(url, null);
        initialize();
    }

    public WsdlProjectPro(String url, String pwd) {
        // Passes true for create and the given project password to the superclass.
        super(url, null, true, null, pwd);
        initialize();
    }

    public WsdlProjectPro(WorkspaceImpl workspace) {
        // Null project file, so the superclass starts from an empty document in the given
        // workspace.
        super((String) null, workspace);
        initialize();
    }

    public WsdlProjectPro(String projectFile, WorkspaceImpl workspace) {
        super(projectFile, workspace);
        initialize();
    }

    public WsdlProjectPro(String projectFile, WorkspaceImpl workspace, boolean create) {
        super(projectFile, workspace, create, null, null);
        initialize();
    }

    public WsdlProjectPro(String projectFile, WorkspaceImpl workspace, boolean create, String tempFolderLocation,
                          String projectPassword) {
        super(projectFile, workspace, create, tempFolderLocation, projectPassword);
        initialize();
    }

    public SoapuiProjectDocumentConfig loadProjectFromInputStream(InputStream inputStream) throws XmlException,
            IOException, GeneralSecurityException {
        // The base loader replaces the config, and initialize then rebuilds the environments from
        // it before addProjectEntities supplies the returned document.
        loadProjectFromStreamBase(inputStream);
        initialize();
        return addProjectEntities();
    }

    public String getScriptLibrary() {
        // The script library location is stored only in the project config, not in a field.
        return ((ProjectConfig) getConfig()).getScriptLibrary();
    }

    public void setScriptLibrary(String scriptLibrary) {
        ((ProjectConfig) getConfig()).setScriptLibrary(scriptLibrary);
    }

    private void initialize() {
        // Replaces the endpoint support the superclass set up with the Pro variant before any
        // listener or child can use it.
        endpointSupport = new EndpointSupportPro();
        projectListener = new InternalWsdlProjectProListener();
        // One listener object receives both project events and mock-service lifecycle events;
        // release removes it from both.
        addProjectListener(projectListener);
        addMockServiceLifecycleListener(projectListener);

        testPropertyListener = new InternalTestPropertyListener();
        addTestPropertyListener(testPropertyListener);

        // Children the superclass built from config have no Pro listeners yet; items added later
        // get theirs from projectListener.
        addTestAndServiceListeners();

        compositeIcon = UISupport.createImageIcon("/composite_project.png");
        // Creates any missing config children so the getters used just below never return null.
        ensureProjectConfigDefaults();

        // Keeps a container that already exists, for example one made by a loadProject call during
        // construction.
        if (databaseConnectionContainer == null) {
            databaseConnectionContainer = new DefaultDatabaseConnectionContainer(this, ((ProjectConfig) getConfig())
                    .getDatabaseConnectionContainer());
        }

        // Must follow the database container, because buildEnvironment hands that container to
        // every environment.
        loadEnvironments();
        // The null checks keep handlers and timestamps that a loadProject call during construction
        // may already have filled.
        if (eventHandlers == null) {
            eventHandlers = new ArrayList<DefaultSoapUIEventHandler>();
        }

        if (compositeTimestamps == null) {
            compositeTimestamps = new TreeMap<String, Long>();
        }
        // Returns at once if the list is already loaded; VCS activation comes last and only logs
        // if the plugin is missing.
        loadCustomMockServices();
        activateVcsPlugin();
    }

    private List<CustomMockService> ensureCustomMockServices() {
        // Lazy load, so the accessors below work even when they are called before initialize has
        // run.
        if (customMockServices == null) {
            loadCustomMockServices();
        }

        return customMockServices;
    }

    /**
     * Builds one service per custom mock service config through the provider the registry returns
     * for that config.
     */
    private void loadCustomMockServices() {

        if (customMockServices != null) {
            return;
        }

        // Assigned before the loop because addCustomMockService reads the list through
        // ensureCustomMockServices; while still null that would call this method again and
        // recurse.
        customMockServices = new ArrayList<>();
        for (CustomMockServiceConfig mockServiceConfig : ((ProjectConfig) getConfig()).getCustomMockServiceList()) {
            try {
                CustomMockService mockService = CustomMockServiceRegistry.getProviderFor(mockServiceConfig)
                        .buildCustomMockService(mockServiceConfig, this);
                addCustomMockService(mockService);
            } catch (Exception e) {
                log.warn("No MockServiceProvider found for MockServiceConfig " + mockServiceConfig, e);
            }
        }
    }

    /**
     * Copies another custom mock service into this project under a new name and description,
     * optionally with new ids, and fires the added event.
     */
    public CustomMockService importCustomMockService(CustomMockService importMockService, String name,
                                                     boolean regenerateIds, String description) {
        // Called on the source before its config is copied below.
        importMockService.beforeSave();

        // Appends a new config element and overwrites it with a copy of the source config; set
        // returns a generic XML object, hence the cast.
        CustomMockServiceConfig mockServiceConfig = (CustomMockServiceConfig) ((ProjectConfig) getConfig())
                .addNewCustomMockService().set(importMockService.getConfig().copy());
        mockServiceConfig.setName(name);

        // The copied id is dropped only when regeneration is asked for; otherwise the copy keeps
        // the source id.
        if (mockServiceConfig.isSetId() && regenerateIds) {
            mockServiceConfig.unsetId();
        }

        CustomMockService mockService = CustomMockServiceRegistry.getProviderFor(mockServiceConfig)
                .buildCustomMockService(mockServiceConfig, this);
        mockService.setDescription(description);
        // Added to the list directly, so the parent check in addCustomMockService is not made
        // here.
        ensureCustomMockServices().add(mockService);

        if (regenerateIds) {
            // New ids are created for the service and its children only after it is in the list;
            // afterLoad and the added event follow.
            ModelSupport.createNewIds((AbstractWsdlModelItem) mockService);
        }

        mockService.afterLoad();
        fireMockServiceAdded(mockService);

        return mockService;
    }

    /**
     * Idempotent: each element is created only when missing, so this runs safely both from
     * initialize and again after loadProject replaces the config.
     */
    private void ensureProjectConfigDefaults() {
        if (!((ProjectConfig) getConfig()).isSetProperties()) {
            ((ProjectConfig) getConfig()).addNewProperties();
        }

        // Rebinds the property holder to the properties element, which may have just been created.
        setPropertiesConfig(((ProjectConfig) getConfig()).getProperties());

        if (!((ProjectConfig) getConfig()).isSetDatabaseConnectionContainer()) {
            ((ProjectConfig) getConfig()).addNewDatabaseConnectionContainer();
        }

        if (!((ProjectConfig) getConfig()).isSetWssContainer()) {
            ((ProjectConfig) getConfig()).addNewWssContainer();
        }

        if (!((ProjectConfig) getConfig()).isSetOAuth2ProfileContainer()) {
            ((ProjectConfig) getConfig()).addNewOAuth2ProfileContainer();
        }

        if (!((ProjectConfig) getConfig()).isSetAuthRepository()) {
            ((ProjectConfig) getConfig()).addNewAuthRepository();
        }

        if (!((ProjectConfig) getConfig()).isSetDatabaseConnectionContainer()) {
            ((ProjectConfig) getConfig()).addNewDatabaseConnectionContainer();
        }

        if (!((ProjectConfig) getConfig()).isSetReporting()) {
            ((ProjectConfig) getConfig()).addNewReporting();
        }

        // Reporting was ensured just above, so its xml templates and parameters children can be
        // checked without a null test.
        if (!((ProjectConfig) getConfig()).getReporting().isSetXmlTemplates()) {
            ((ProjectConfig) getConfig()).getReporting().addNewXmlTemplates();
        }

        if (!((ProjectConfig) getConfig()).getReporting().isSetParameters()) {
            ((ProjectConfig) getConfig()).getReporting().addNewParameters();
        }
    }

    /**
     * In environment mode each base property is replaced by getProperty(name); for example base
     * [a, b] where the active environment defines only a gives [environment-wrapped a, b], in the
     * same order.
     */
    @Override
    public List<TestProperty> getPropertyList() {
        List<TestProperty> propertyList = super.getPropertyList();
        if (isEnvironmentMode()) {
            List<TestProperty> result = new ArrayList<TestProperty>();
            for (TestProperty property : propertyList) {
                result.add(getProperty(property.getName()));
            }
            return result;
        }
        return propertyList;
    }

    /**
     * Order matters: parse, optional VCS update, then replace the config and build interfaces,
     * database container, test suites, load tests, mock services, containers and environments,
     * finishing with afterLoad.
     */
    public void loadProject(URL projectUrl) throws SoapUIException {
        try {
            // Hourglass cursor for the whole load; the finally block resets it on success and on
            // failure.
            UISupport.setHourglassCursor();

            if (compositeProjectHandlerFactory == null) {
                compositeProjectHandlerFactory = new CompositeProjectHandlerFactory();
            }

            loadProjectDocument(projectUrl);

            // Skipped while a VCS project update is already in progress; otherwise the update runs
            // only when the update-on-load setting is on.
            if (!VcsLoadSaveSupport.isUpdateProjectInProgress()
                    && SoapUI.getSettings().getBoolean(VcsSettings.VCS_UPDATE_PROJECT_ON_LOAD)) {
                updateProjectFromVcs(projectUrl);
            }

            // New map rather than clearing, with ALL_LOADED set to the current time.
            compositeTimestamps = new TreeMap<String, Long>();
            compositeTimestamps.put(ALL_LOADED, System.currentTimeMillis());
            // The encryption state is taken from the raw parsed project before setConfig replaces
            // the config.
            encryptionStatus = checkForEncodedData(projectDocument.getSoapuiProject());

            setConfig(projectDocument.getSoapuiProject());

            // Composite mode follows from the loaded path; setComposite also rewrites the path's
            // ".xml" suffix and may fire events.
            setComposite(CompositeProjects.isComposite(getPath()));

            // When WSDL caching is off, the stored definition caches are stripped from the parsed
            // document.
            if (!getSettings().getBoolean(WsdlSettings.CACHE_WSDLS)) {
                removeDefinitionCaches(projectDocument);
            }

            log.info("Loaded project from [" + projectUrl.toString() + "]");

            // The config was just replaced, so missing elements are created again before any
            // container reads them.
            ensureProjectConfigDefaults();

            createAuthRelatedStuff(false);

            // Each interface config is turned into an interface by the factory registry.
            for (InterfaceConfig ic : ((ProjectConfig) getConfig()).getInterfaceList()) {
                AbstractInterface ai = InterfaceFactoryRegistry.build(this, ic);
                interfaces.add(ai);
            }

            // Rebuilt here, before loadEnvironments, because buildEnvironment hands every
            // environment the current container.
            databaseConnectionContainer = new DefaultDatabaseConnectionContainer(this, ((ProjectConfig) getConfig())
                    .getDatabaseConnectionContainer());

            for (TestSuiteConfig cfg : ((ProjectConfig) getConfig()).getTestSuiteList()) {
                testSuites.add(buildTestSuite(cfg));
            }

            // Load tests go through addNewLoadUITest instead of a direct list add.
            for (LoadUITestConfig loadTestConfig : ((ProjectConfig) getConfig()).getLoadUiTestList()) {
                this.addNewLoadUITest(buildLoadUITest(loadTestConfig));
            }

            for (MockServiceConfig cfg : ((ProjectConfig) getConfig()).getMockServiceList()) {
                mockServices.add(buildWsdlMockService(cfg));
            }

            for (RESTMockServiceConfig cfg : ((ProjectConfig) getConfig()).getRestMockServiceList()) {
                restMockServices.add(buildRestMockService(cfg));
            }

            // WSS container, endpoint strategy and reporting are set up after the interfaces
            // exist.
            wssContainer = new DefaultWssContainer(this, ((ProjectConfig) getConfig()).getWssContainer());
            endpointStrategy.init(this);
            reportingContainer = new DefaultReportingContainer(this, ((ProjectConfig) getConfig()).getReporting());

            loadEnvironments();
            // An unknown or missing active-environment name falls back to the default environment.
            setActiveEnvironment(((ProjectConfig) getConfig()).getActiveEnvironment());

            // Tags are keyed by config id; a config without a tags element gets an empty one.
            if (((ProjectConfig) getConfig()).isSetTags()) {
                for (TagConfig ch : ((ProjectConfig) getConfig()).getTags().getTagList()) {
                    tags.put(ch.getId(), new Tag(ch.getName()));
                }
            } else {
                ((ProjectConfig) getConfig()).addNewTags();
            }

            // For composite projects the report manager loads reports and templates from the
            // project directory, and the reporting container is built again so it sees them.
            if (isComposite()) {
                SoapUIJasperReportManager.getInstance().loadCompositeReportsAndTemplates(this,
                        (ProjectConfig) getConfig());
                reportingContainer = new DefaultReportingContainer(this, ((ProjectConfig) getConfig()).getReporting());
            }

            // Cleared rather than replaced when it already exists, then filled with one handler
            // per config entry.
            if (eventHandlers == null) {
                eventHandlers = new ArrayList<DefaultSoapUIEventHandler>();
            } else {
                eventHandlers.clear();
            }

            for (EventHandlerTypeConfig config : ((ProjectConfig) getConfig()).getEventHandlersList()) {
                eventHandlers.add(new DefaultSoapUIEventHandler(config, this));
            }

            // Runs only after every child exists.
            afterLoad();
        } catch (Exception e) {
            if (e instanceof XmlException) {
                XmlError error = ((XmlException) e).getError();
                if (error != null) {
                    System.err.println("Error at line " + error.getLine() + ", column " + error.getColumn());
                }
            }

            if (e instanceof RestRequestConverter.RestConversionException) {
                log.error("Project file needs to be updated manually, please reload the project.");
                throw new SoapUIException("Failed to load project from file [" + projectUrl.toString() + "]", e);
            }

            e.printStackTrace();
            throw new SoapUIException("Failed to load project from file [" + projectUrl.toString() + "]", e);
        } finally {
            UISupport.resetCursor();
        }
    }

    protected void initializeActiveEnvironment() {
        setActiveEnvironment(((ProjectConfig) getConfig()).getActiveEnvironment());
    }

    /**
     * Reuses the existing list instance when there is one, so any holder of that list sees the
     * reload.
     */
    private void loadEnvironments() {
        if (environments == null) {
            environments = new ArrayList<EnvironmentImpl>();
        } else {
            environments.clear();
        }

        for (EnvironmentConfig config : ((ProjectConfig) getConfig()).getEnvironmentList()) {
            // Goes through buildEnvironment, which subclasses can override.
            EnvironmentImpl environment = buildEnvironment(config);
            environments.add(environment);
        }
    }

    public VcsRepositoryInfo getVcsRepositoryInfo() {
        VcsConfigurationConfig vcsConfiguration = ((ProjectConfig) getConfig()).getVcsConfiguration();
        // Null when the project has no VCS configuration element.
        return vcsConfiguration == null ? null : new VcsRepositoryInfo(vcsConfiguration.getVcsName(),
                vcsConfiguration.getRepositoryIdentifier());
    }

    /**
     * Ignored unless the project is composite; otherwise creates the VCS element if needed,
     * overwrites name and repository id, and activates the plugin.
     */
    public void setVcsRepositoryInfo(VcsRepositoryInfo vcsRepositoryInfo) {
        if (!composite) {
            return;
        }
        VcsConfigurationConfig vcsConfiguration = ((ProjectConfig) getConfig()).getVcsConfiguration();
        if (vcsConfiguration == null) {
            vcsConfiguration = ((ProjectConfig) getConfig()).addNewVcsConfiguration();
        }
        vcsConfiguration.setVcsName(vcsRepositoryInfo.getVcsName());
        vcsConfiguration.setRepositoryIdentifier(vcsRepositoryInfo.getRepositoryIdentifier());
        activateVcsPlugin();
    }

    /**
     * Looks up the VCS integration by the stored name and activates it for this project; a missing
     * plugin is only logged, so loading continues without VCS.
     */
    private void activateVcsPlugin() {
        VcsConfigurationConfig vcsConfiguration = ((ProjectConfig) getConfig()).getVcsConfiguration();
        if (vcsConfiguration != null) {
            String vcsName = vcsConfiguration.getVcsName();

            try {
                SimpleVcsIntegrationRegistry.instance().getVcsIntegrationByName(vcsName).activateFor(this);
                log.info("Activated " + vcsName + " plugin for project " + getName());
            } catch (VcsPluginNotFoundException e) {
                log.warn("Failed to initialize VCS for project " + getName() + ". Could not find VCS plugin: "
                        + vcsName);
            }
        }
    }

    /**
     * Runs only for file: URLs that point to a directory and have a VCS configuration; for example
     * "file:/home/x/My%20Project" is decoded as UTF-8 to the directory "/home/x/My Project".
     */
    private void updateProjectFromVcs(URL projectUrl) throws Exception {
        if (projectUrl.toString().startsWith("file:")) {
            File projectFile = new File(URLDecoder.decode(projectUrl.getPath(), "UTF-8"));
            ProjectConfig projectConfig = projectDocument.getSoapuiProject();
            VcsConfigurationConfig vcsConfiguration = projectConfig.getVcsConfiguration();
            if (projectFile.isDirectory() && vcsConfiguration != null) {
                // The handler matching the stored composite format performs the update, and the
                // document is parsed again so the later load steps see the updated files.
                CompositeProjectFormat format = CompositeProjectFormat.fromString(projectConfig
                        .getCompositeProjectFormat());
                CompositeProjectHandler compositeProjectHandler = compositeProjectHandlerFactory
                        .getCompositeProjectHandler(format);
                VcsRepositoryInfo vcsRepositoryInfo = new VcsRepositoryInfo(vcsConfiguration.getVcsName(),
                        vcsConfiguration.getRepositoryIdentifier());
                compositeProjectHandler.performVcsUpdate(projectConfig.getName(), projectFile, vcsRepositoryInfo);
                loadProjectDocument(projectUrl);
            }
        }
    }

    private void loadProjectDocument(URL projectUrl) throws Exception {
        // Reads the project location into an XML document, replacing projectDocument.
        UrlWsdlLoaderPro loader = new UrlWsdlLoaderPro(projectUrl.toString());
        loader.setUseWorker(false);

        InputStream inputStream = loader.load();
        projectDocument = SoapuiProjectDocumentConfig.Factory.parse(inputStream);
        inputStream.close();
    }

    /**
     * Creates a custom mock service config for the given vendor and builds and adds its service.
     */
    public CustomMockService addNewCustomMockService(String name, String vendor) {
        CustomMockServiceConfig mockServiceConfig = ((ProjectConfig) getConfig()).addNewCustomMockService();
        // Both property elements are created when missing, so the virt property added below always
        // has a parent.
        if (!mockServiceConfig.isSetProperties()) {
            mockServiceConfig.addNewProperties();
        }

        if (!mockServiceConfig.isSetVirtProperties()) {
            mockServiceConfig.addNewVirtProperties();
        }

        // The vendor is stored under "mockServiceType" before the registry is asked for a provider
        // for this config.
        PropertyConfig propertyConfig = mockServiceConfig.getVirtProperties().addNewProperty();
        propertyConfig.setName("mockServiceType");
        propertyConfig.setValue(vendor);

        CustomMockService mockService = CustomMockServiceRegistry.getProviderFor(mockServiceConfig)
                .buildCustomMockService(mockServiceConfig, this);
        mockService.setName(name);
        addCustomMockService(mockService);

        return mockService;
    }

    /**
     * Copies a service's config unchanged, keeping its name and ids, and adds the copy; the passed
     * service is cast to the abstract base to reach its config.
     */
    public CustomMockService importMockService(CustomMockService mockService) {
        AbstractMockService<?> importMockService = (AbstractMockService<?>) mockService;

        importMockService.beforeSave();

        CustomMockServiceConfig mockServiceConfig = (CustomMockServiceConfig) ((ProjectConfig) getConfig())
                .addNewCustomMockService().set(importMockService.getConfig().copy());

        CustomMockService mockServiceCopy = CustomMockServiceRegistry.getProviderFor(mockServiceConfig)
                .buildCustomMockService(mockServiceConfig, this);
        addCustomMockService(mockServiceCopy);

        // afterLoad is called on the passed service, not on the copy, which addCustomMockService
        // has already added and announced.
        importMockService.afterLoad();

        return mockServiceCopy;
    }

    public CustomMockService getCustomMockServiceByName(String name) {
        // Linear search that returns the first service with an equal name, or null when none
        // matches.
        for (CustomMockService mockService : ensureCustomMockServices()) {
            if (mockService.getName().equals(name)) {
                return mockService;
            }
        }

        return null;
    }

    public CustomMockService getCustomMockServiceAt(int index) {
        return ensureCustomMockServices().get(index);
    }

    @Override
    public int getCustomMockServiceCount() {
        return ensureCustomMockServices().size();
    }

    public List<CustomMockService> getCustomMockServiceList() {
        // An immutable snapshot, so later adds or removes do not show up in it.
        return ImmutableList.copyOf(ensureCustomMockServices());
    }

    public Map<String, CustomMockService> getCustomMockServices() {
        // Keyed by name; when two services share a name, the later one in the list wins.
        Map<String, CustomMockService> result = new HashMap<String, CustomMockService>();
        for (CustomMockService mockService : ensureCustomMockServices()) {
            result.put(mockService.getName(), mockService);
        }

        return result;
    }

    @Override
    public Map<String, GenericMockService> getAllMockServices() {
        Map<String, GenericMockService> result = super.getAllMockServices();
        // Custom services are added last, so they replace base entries that have the same name.
        result.putAll(getCustomMockServices());

        return result;
    }

    private void addCustomMockService(CustomMockService mockService) {
        // Only services built for this project may be added; anything else is refused with an
        // exception.
        if (!mockService.getParent().equals(this)) {
            throw new IllegalStateException("Parent of MockService is not this projects, this is an illegal state!");
        }

        ensureCustomMockServices().add(mockService);
        fireMockServiceAdded(mockService);
    }

    @Override
    public WsdlTestSuitePro addNewTestSuite(String name) {
        // The cast holds as long as the base creates suites through buildTestSuite, which here
        // returns WsdlTestSuitePro; the two mock-service overrides below depend on their build
        // methods in the same way.
        return (WsdlTestSuitePro) super.addNewTestSuite(name);
    }

    @Override
    public RESTMockServicePro addNewRestMockService(String name) {
        return (RESTMockServicePro) super.addNewRestMockService(name);
    }

    @Override
    public WsdlMockServicePro addNewMockService(String name) {
        return (WsdlMockServicePro) super.addNewMockService(name);
    }

    public DefaultDatabaseConnectionContainer getDatabaseConnectionContainer() {
        return databaseConnectionContainer;
    }

    public String getActiveEnvironmentName() {
        return environmentSpecController.getActiveEnvironmentName();
    }

    public PropertyExpansion[] getPropertyExpansions() {
        // Gathers expansions from the WSS, database, OAuth2 and auth containers, in that order.
        List<PropertyExpansion> result = new ArrayList<>();
        result.addAll(Arrays.asList(wssContainer.getPropertyExpansions()));
        result.addAll(Arrays.asList(databaseConnectionContainer.getPropertyExpansions()));
        result.addAll(Arrays.asList(oAuth2ProfileContainer.getPropertyExpansions()));
        result.addAll(Arrays.asList(authRepository.getPropertyExpansions()));

        return result.toArray(new PropertyExpansion[result.size()]);
    }

    @Override
    public File promptForSavePath(File projectFile) {
        // Composite projects use a plain save-as dialog instead of the base class prompt.
        if (isComposite()) {
            return UISupport.getFileDialogs().saveAs(this, "Save project " + getName(), null, null, projectFile);
        }
        return super.promptForSavePath(projectFile);
    }

    @Override
    public SaveStatus saveIn(File projectFile) throws IOException {
        // Composite save: beforeSave, an optional format upgrade, then the format's handler writes
        // the project; the base saveIn is not called and the result is always SUCCESS.
        if (isComposite()) {
            beforeSave();

            // Only V1_2 projects with at least one security test are asked; if the user declines,
            // the project is saved in V1_2.
            if (getCompositeProjectFormat().equals(CompositeProjectFormat.V1_2) && hasSecurityTests()) {
                if (UISupport.confirm("Do you want to save composite project in the new format?",
                        "Save Composite Project In New Format?")) {
                    setCompositeProjectFormat(CompositeProjectFormat.V1_3);
                }
            }

            CompositeProjectHandler compositeProjectHandler = compositeProjectHandlerFactory
                    .getCompositeProjectHandler(getCompositeProjectFormat());
            compositeProjectHandler.saveCompositeProject(this, projectFile);

            log.info("Saved Composite Project [" + getName() + "] to [" + projectFile.getAbsolutePath() + "]");
            return SaveStatus.SUCCESS;
        }

        return super.saveIn(projectFile);
    }

    private boolean hasSecurityTests() {
        for (WsdlTestSuite wsdlTestSuite : getTestSuiteList()) {
            // The test case list is raw-cast to WsdlTestCase; the search stops at the first test
            // case with a security test.
            for (WsdlTestCase wsdlTestCase : (List<WsdlTestCase>) (List) wsdlTestSuite.getTestCaseList()) {
                if (!wsdlTestCase.getSecurityTestList().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void beforeSave() {
        // Base state first, then each custom mock service, then reporting when it exists.
        super.beforeSave();

        for (CustomMockService mockService : customMockServices) {
            mockService.beforeSave();
        }

        if (reportingContainer != null) {
            reportingContainer.beforeSave();
        }
    }

    protected boolean shouldCreateBackup(File file) {
        // True only when the backup setting is on and the file exists or the project is composite;
        // for example a new plain project whose file is missing gets no backup.
        return !(!file.exists() && !isComposite()) && getSettings().getBoolean(UISettings.CREATE_BACKUP);
    }

    protected boolean projectFileModified(File projectFile) {
        // Composite projects never count as modified on disk; otherwise true only when a
        // last-modified time is known (non-zero) and the file on disk is newer.
        return !isComposite() && projectFile.exists() && lastModified != 0 && lastModified < projectFile.lastModified();
    }

    @Override
    protected String createProjectFileName() {
        if (composite) {
            // Composite names get a "-soapui-project" suffix and no ".xml" extension, because
            // composite projects are saved as directories.
            return StringUtils.createFileName2(getName(), '-') + "-soapui-project";
        }
        return super.createProjectFileName();
    }

    /**
     * Tracks password changes: setting a password on an unencrypted project marks it encrypted,
     * clearing it marks it unencrypted.
     */
    public void propertyChange(PropertyChangeEvent event) {
        if ("projectPassword".equals(event.getPropertyName())) {
            // The two checks run one after the other, so a change from empty to empty first marks
            // the project encrypted and then marks it unencrypted again, leaving it unchanged.
            if (encryptionStatus == ProjectEncryptionStatus.NOT_ENCRYPTED
                    && (event.getOldValue() == null || ((String) event.getOldValue()).length() == 0)) {
                encryptionStatus = ProjectEncryptionStatus.ENCRYPTED_GOOD_PASSWORD;
            }

            if (encryptionStatus == ProjectEncryptionStatus.ENCRYPTED_GOOD_PASSWORD
                    && (event.getNewValue() == null || ((String) event.getNewValue()).length() == 0)) {
                encryptionStatus = ProjectEncryptionStatus.NOT_ENCRYPTED;
            }

            eventBus.postAsync(new NavigatorTreeChangeMessage(null, NavigatorTreeChangeMessage.ChangeType.TREE_CHANGED));
            // Any password event on a composite project turns composite mode off.
            if (composite) {
                UISupport
                        .showInfoMessage("Project can not be composite when encrypted. Setting project to composite property to false.");
                setComposite(false);
            }
        }
    }

    public CompositeProjectFormat getCompositeProjectFormat() {
        // Parsed from the format string stored in the project config.
        return CompositeProjectFormat.fromString(((ProjectConfig) getConfig()).getCompositeProjectFormat());
    }

    public void setCompositeProjectFormat(CompositeProjectFormat compositeProjectFormat) {
        String compositeProjectFormatString = ((ProjectConfig) getConfig()).getCompositeProjectFormat();
        // No-op when the stored string already matches; otherwise the config is updated first so
        // the handler below is picked for the new format.
        if (!compositeProjectFormatString.equals(compositeProjectFormat.getFormat())) {
            ((ProjectConfig) getConfig()).setCompositeProjectFormat(compositeProjectFormat.getFormat());
            if (isComposite()) {
                CompositeProjectHandler compositeProjectHandler = compositeProjectHandlerFactory
                        .getCompositeProjectHandler(getCompositeProjectFormat());
                // Only composite projects let the handler react to the change; the event carries
                // the old and new format strings.
                compositeProjectHandler.handleProjectFormatChange(this);
            }
            notifyPropertyChanged("compositeProjectFormat", compositeProjectFormatString,
                    compositeProjectFormat.getFormat());
        }
    }

    @Override
    public List<SecurityTest> loadSecurityTests(WsdlTestCase wtc) {
        // For composite projects in formats newer than V1_2, security tests are stored at project
        // level and matched to a test case by its id.
        if (isComposite() && (!getCompositeProjectFormat().equals(CompositeProjectFormat.V1_2))) {
            List<SecurityTest> sTests = new ArrayList<SecurityTest>();
            List<String> idList = new ArrayList<String>();

            for (SecurityTestConfig config : ((ProjectConfig) getConfig()).getSecurityTestList()) {
                // Duplicate ids are dropped and the first is kept; for example configs with ids
                // [s1, s1, s2] for this test case give two tests.
                boolean alreadyParsed = idList.contains(config.getId());
                if (config.getTestCaseId().equals(wtc.getId()) && !alreadyParsed) {
                    sTests.add(wtc.buildSecurityTest(config));
                    idList.add(config.getId());
                }
            }

            return sTests;
        } else {
            return super.loadSecurityTests(wtc);
        }
    }

    @Override
    public SecurityTestConfig addNewSecurityTest(TestCase tc) {
        if (isComposite() && (!getCompositeProjectFormat().equals(CompositeProjectFormat.V1_2))) {
            // In the project-level layout the new config is appended to the project, and the test
            // case argument is not used.
            return ((ProjectConfig) getConfig()).addNewSecurityTest();
        }
        return super.addNewSecurityTest(tc);

    }

    @Override
    public void removeSecurityTest(SecurityTestConfig config) {
        if (isComposite() && (!getCompositeProjectFormat().equals(CompositeProjectFormat.V1_2))) {
            // Removed at the position the config element has in the project-level list.
            List<SecurityTestConfig> securityTestList = ((ProjectConfig) getConfig()).getSecurityTestList();
            ((ProjectConfig) getConfig()).removeSecurityTest(securityTestList.indexOf(config));
        } else {
            super.removeSecurityTest(config);
        }
    }

    public boolean isComposite() {
        return composite;
    }

    /**
     * Toggles composite mode, adjusting the path, firing events and recording the time it was
     * switched on.
     */
    public void setComposite(boolean composite) {
        boolean oldComposite = this.composite;
        this.composite = composite;
        // Encrypted projects cannot be composite: the error is shown and the recursive call sets
        // the field back to false before this call continues.
        if (encryptionStatus != ProjectEncryptionStatus.NOT_ENCRYPTED && composite) {
            UISupport.showErrorMessage("Project can not be both composite and encrypted");
            setComposite(false);
        }
        handleCompositeChange(composite, oldComposite);
        // Only an off-to-on switch stamps ALL_LOADED, with lastModified when it is positive and
        // the current time otherwise.
        if (!oldComposite && composite) {
            compositeTimestamps.put(ALL_LOADED, lastModified > 0 ? lastModified : System.currentTimeMillis());
        }
    }

    /**
     * Compares the old value with the current field, which the encryption check may already have
     * reset, so nothing happens when the value did not change.
     */
    private void handleCompositeChange(boolean newComposite, boolean oldComposite) {
        if (oldComposite != composite) {
            if (this.path != null) {
                if (newComposite) {
                    // Composite paths are cut at the first ".xml"; for example
                    // "/p/x-soapui-project.xml" becomes "/p/x-soapui-project", while a path that
                    // starts with ".xml" (index 0) is left as is.
                    int index = this.path.indexOf(".xml");
                    if (index > 0) {
                        this.path = this.path.substring(0, index).trim();
                    }
                } else {
                    // Going back to a single file appends ".xml" when missing, then lets the
                    // format's handler react to the change.
                    if (!this.path.endsWith(".xml")) {
                        this.path += ".xml";
                    }

                    CompositeProjectHandler compositeProjectHandler = compositeProjectHandlerFactory
                            .getCompositeProjectHandler(getCompositeProjectFormat());
                    compositeProjectHandler.handleCompositeProjectPropertyChange(this);
                }
            }

            notifyPropertyChanged("composite", oldComposite, composite);
            eventBus.postAsync(new NavigatorTreeChangeMessage(null, NavigatorTreeChangeMessage.ChangeType.TREE_CHANGED));
            // Name uniqueness is checked only when the project is now composite.
            if (composite) {
                checkUniqueNames();
            }
        }
    }

    /**
     * Looks for duplicate names: one shared set across interfaces, test suites and mock services,
     * then a fresh set for the children of each interface, test suite and mock service, stopping
     * at the first duplicate found.
     */
    private void checkUniqueNames() {
        HashSet<String> names = new HashSet<String>();
        // The set is not cleared between these three calls, so an interface and a test suite with
        // the same name count as a duplicate.
        if (buildAndCheckNameList(names, getInterfaceList())) {
            return;
        }

        if (buildAndCheckNameList(names, getTestSuiteList())) {
            return;
        }

        if (buildAndCheckNameList(names, getMockServiceList())) {
            return;
        }

        for (Interface iface : getInterfaceList()) {
            // Cleared per parent, so two interfaces may each have an operation with the same name.
            names.clear();

            if (buildAndCheckNameList(names, iface.getOperationList())) {
                return;
            }
        }

        for (TestSuite testSuite : getTestSuiteList()) {
            names.clear();

            if (buildAndCheckNameList(names, testSuite.getTestCaseList())) {
                return;
            }
        }

        for (MockService mockService : getMockServiceList()) {
            names.clear();
            if (buildAndCheckNameList(names, mockService.getMockOperationList())) {
                return;
            }
        }
    }

    /**
     * Adds each name to the set and returns true at the first one already present; for example
     * names [a, b, a] return true with the set holding {a, b}.
     */
    public boolean buildAndCheckNameList(HashSet<String> allNames, List<? extends ModelItem> modelItems) {
        for (ModelItem modelItem : modelItems) {
            if (!allNames.add(modelItem.getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Attaches listeners to the children that already exist; items added later get theirs from
     * projectListener.
     */
    private void addTestAndServiceListeners() {
        for (TestSuite testSuite : getTestSuiteList()) {
            testSuite.addTestSuiteListener(new ProWsdlTestSuiteListener());
        }

        for (MockService mockService : getMockServiceList()) {
            mockService.addMockServiceListener(new ProWsdlMockServiceListener());
        }

        for (MockService mockService : getRestMockServiceList()) {
            mockService.addMockServiceListener(new ProWsdlMockServiceListener());
        }

        for (Interface iface : getInterfaceList()) {
            // Here only REST interfaces get the composite interface listener, while interfaceAdded
            // attaches it to every new interface.
            if (iface instanceof RestService) {
                iface.addInterfaceListener(new CompositeProjectInterfaceListener());
            }
        }
    }

    @Override
    public ImageIcon getIcon() {
        if (isComposite()) {
            return compositeIcon;
        }

        return super.getIcon();
    }

    protected void createBackup(File projectFile) throws IOException {
        // Switches composite mode off so saveBackup takes the single-file path, then switches it
        // back on; each switch also rewrites the path and fires change events.
        if (composite) {
            setComposite(false);
            saveBackup();
            setComposite(true);
        } else {
            super.saveBackup();
        }
    }

    @Override
    public SaveStatus saveBackup() throws IOException {
        // Composite backup: the backup file is derived from the path, or from the project name
        // when there is no path, and saved through saveIn.
        if (composite) {
            File projectFile;
            if (path == null) {
                projectFile = new File(getName());
            } else {
                projectFile = new File(path);
            }
            return saveIn(getBackupFile(projectFile));
        }
        return super.saveBackup();
    }

    public List<ReportTemplate> getReports() {
        return getReporting().getReportTemplates();
    }

    public void addReport(ReportTemplate report) {
        getReporting().addReportTemplate(report);
    }

    public void removeReport(ReportTemplate report) {
        if (isComposite()) {
            SoapUIJasperReportManager.getInstance().deleteCompositeReport(report, getPath());
        }
        getReporting().removeReportTemplate(report);
    }

    public TreeMap<String, XmlTemplate> getXmlTemplates() {
        // Keyed by each template's property name, so the map is sorted by name; empty when there
        // is no template list.
        TreeMap<String, XmlTemplate> xmlList = new TreeMap<>();
        if (getXmlTemplatesList() != null) {
            for (XmlTemplatesTypeConfig tmp : getXmlTemplatesList().getTemplatesList()) {
                xmlList.put(tmp.getProperty().getName(), new XmlTemplate(tmp));
            }
            return xmlList;
        } else {
            return xmlList;
        }
    }

    public XmlTemplatesConfig getXmlTemplatesList() {
        return getReporting().getXmlTemplatesConfig();
    }

    public ReportParameters getReportParameters() {
        return getReporting().getReportParameters();
    }

    public void setReportParameters(ReportParameters settings) {
        getReporting().setReportSettings(settings);
    }

    public WsdlProjectRequirements getRequirements() {
        // Created on first use and then cached.
        if (requirements == null) {
            requirements = new WsdlProjectRequirements(this);
        }
        return requirements;
    }

    public ReportingContainer getReporting() {
        // With no container yet, creates the reporting element with its parameters, report
        // templates and xml templates children, then wraps it.
        if (reportingContainer == null) {
            ((ProjectConfig) getConfig()).addNewReporting();
            ((ProjectConfig) getConfig()).getReporting().addNewParameters();
            ((ProjectConfig) getConfig()).getReporting().addNewReportTemplates();
            ((ProjectConfig) getConfig()).getReporting().addNewXmlTemplates();
            reportingContainer = new DefaultReportingContainer(getModelItem(), ((ProjectConfig) getConfig())
                    .getReporting());
        }
        return reportingContainer;
    }

    @Override
    public void release() {
        // Base resources first, then the report engine, reporting and environments; the listeners
        // are removed and set to null so a repeated call skips them.
        super.release();

        if (reportScriptEngine != null) {
            reportScriptEngine.release();
        }

        if (reportingContainer != null) {
            reportingContainer.release();
            // The report manager forgets this project's reports, looked up by project name.
            SoapUIJasperReportManager.getInstance().removeProjectReports(this.getName());
        }

        if (environments != null) {
            environments.clear();
        }

        if (projectListener != null) {
            removeProjectListener(projectListener);
            removeMockServiceLifecycleListener(projectListener);
            projectListener = null;
        }

        if (testPropertyListener != null) {
            removeTestPropertyListener(testPropertyListener);
            testPropertyListener = null;
        }

        databaseConnectionContainer = null;
        // Drops the class loader registered for this project.
        SoapUIProCore.removeGroovyClassLoaderFor(this);
    }

    public String getOnReportScript() {
        // Null when the report script element is not set.
        return ((ProjectConfig) getConfig()).isSetReportScript() ? ((ProjectConfig) getConfig()).getReportScript()
                .getStringValue() : null;
    }

    public void setOnReportScript(String script) {
        String old = getOnReportScript();

        // Creates the element on first use, so setting a script never fails for lack of it.
        if (!((ProjectConfig) getConfig()).isSetReportScript()) {
            ((ProjectConfig) getConfig()).addNewReportScript();
        }

        ((ProjectConfig) getConfig()).getReportScript().setStringValue(script);
        // A live engine gets the new text, so the next run uses it without being rebuilt.
        if (reportScriptEngine != null) {
            reportScriptEngine.setScript(script);
        }

        notifyPropertyChanged("onReportScript", old, script);
    }

    /**
     * Returns null without running anything when the script is null or empty; otherwise runs it
     * and returns its result.
     */
    public Object runReportScript(WsdlProjectReport wsdlProjectReport, StringToObjectMap params) throws Exception {
        String script = getOnReportScript();
        if (StringUtils.isNullOrEmpty(script)) {
            return null;
        }

        // Created once and reused; its script is kept current by setOnReportScript.
        if (reportScriptEngine == null) {
            reportScriptEngine = SoapUIScriptEngineRegistry.create(this);
            reportScriptEngine.setScript(script);
        }

        // The variables are set again before every run, so each run sees the current report and
        // parameters.
        reportScriptEngine.setVariable("report", wsdlProjectReport);
        reportScriptEngine.setVariable("params", params);
        reportScriptEngine.setVariable("project", this);
        reportScriptEngine.setVariable("log", SoapUI.ensureGroovyLog());
        return reportScriptEngine.run();
    }

    @Override
    public WsdlProjectRunner run(StringToObjectMap propertiesMap, boolean async) {
        // Same as the three-argument form with startedByVm false.
        return this.run(propertiesMap, async, false);
    }

    @Override
    public WsdlProjectRunner run(StringToObjectMap propertiesMap, boolean async, boolean startedByVm) {
        // Collectors are added before the base run starts, so they see the whole run.
        addRunHistoryCollectors(propertiesMap);

        return super.run(propertiesMap, async, startedByVm);
    }

    /**
     * Does nothing when test history is disabled; otherwise puts run-limit, starter id and
     * size-counter entries into the run properties and adds a collector for each repository that
     * is set.
     */
    private void addRunHistoryCollectors(StringToObjectMap propertiesMap) {
        if (!TestHistory.isDisabled()) {
            propertiesMap.put("RecentTestRunsLimit", getSavedRecentTestRunsLimit());
            propertiesMap.put("StartedByModelItemId", getId());
            propertiesMap.put("RunSizeCounter", new TestRunSizeCounter());

            if (testRunHistoryRepository != null) {
                addAsFirstProjectRunListener(new TestRunHistoryCollector(testRunHistoryRepository));
            } else {
                log.warn("Not storing test run data for project '" + getName() + "' since there is no repository.");
            }

            // The latest-runs collector needs both the metadata and step-history repositories; if
            // either is null, it is skipped with a warning.
            if (testRunMetadataRepository != null && testStepRunHistoryEntryRepository != null) {
                addAsFirstProjectRunListener(new LatestTestRunsDataCollector(testStepRunHistoryEntryRepository,
                        testRunMetadataRepository));
            } else {
                log.warn("Not storing test run metadata for project '" + getName() + "' since there is no repository.");
            }
        }

    }

    public WsdlTestSuite buildTestSuite(TestSuiteConfig config) {
        return new WsdlTestSuitePro(this, config);
    }

    public LoadTestModelItem buildLoadUITest(LoadUITestConfig config) {
        return new LoadUITestPro(config, this);
    }

    public RestMockService buildRestMockService(RESTMockServiceConfig config) {
        return new RESTMockServicePro(this, config);
    }

    public WsdlMockService buildWsdlMockService(MockServiceConfig config) {
        return new WsdlMockServicePro(this, config);
    }

    public SoapUIEventHandler[] getEventHandlers(String type) {
        // A null type returns every handler; otherwise only handlers whose type equals it.
        if (type == null) {
            return eventHandlers.toArray(new SoapUIEventHandler[eventHandlers.size()]);
        }

        List<SoapUIEventHandler> result = new ArrayList<SoapUIEventHandler>();

        for (SoapUIEventHandler handler : eventHandlers) {
            if (type.equals(handler.getType())) {
                result.add(handler);
            }
        }

        return result.toArray(new SoapUIEventHandler[result.size()]);
    }

    public int getEventHandlerCount() {
        return eventHandlers.size();
    }

    public DefaultSoapUIEventHandler getEventHandlerAt(int index) {
        return eventHandlers.get(index);
    }

    public DefaultSoapUIEventHandler addEventHandler(String type) {
        // Appends both the config element and the handler, so their positions stay matched; the
        // name is set to the type.
        EventHandlerTypeConfig config = ((ProjectConfig) getConfig()).addNewEventHandlers();
        config.setType(type);
        config.setName(type);
        DefaultSoapUIEventHandler handler = new DefaultSoapUIEventHandler(config, this);
        eventHandlers.add(handler);
        notifyPropertyChanged("eventHandlers", null, handler);

        return handler;
    }

    public void removeEventHandler(DefaultSoapUIEventHandler handler) {
        // The index is taken before removal so the config element at the same position can be
        // removed after the handler is released and the event fired.
        int ix = eventHandlers.indexOf(handler);
        eventHandlers.remove(handler);
        handler.release();
        notifyPropertyChanged("eventHandlers", handler, null);
        ((ProjectConfig) getConfig()).removeEventHandlers(ix);
    }

    public Long getCompositeTimestamps(String key) {
        // Returns null for a key with no entry.
        return compositeTimestamps.get(key);
    }

    public void setCompositeTimestamps(String key, long timestamp) {
        compositeTimestamps.put(key, timestamp);
    }

    public void removeCompositeTimestamp(String key) {
        compositeTimestamps.remove(key);
    }

    public void clearCompositeTimestamp() {
        compositeTimestamps.clear();
    }

    /**
     * Activates the environment with this name; null or "Default environment" selects the default
     * environment, and any other unknown name logs a warning and falls back to it.
     */
    public void setActiveEnvironment(String environmentName) {
        List<Environment> environmentList = getEnvironmentList();
        for (Environment env : environmentList) {
            if (environmentName != null && environmentName.equals(env.getName())) {
                setActiveEnvironment(env);
                return;
            }
        }
        // For example "QA" with no such environment logs the warning and still activates the
        // default.
        if (environmentName == null || environmentName.equals("Default environment")) {
            setActiveEnvironment(DefaultEnvironment.getInstance());
        } else {
            log.warn(String.format(messages.get("WsdlProjectPro.SetActiveEnvironment.Warning"), environmentName));
            setActiveEnvironment(DefaultEnvironment.getInstance());
        }
    }

    public List<Environment> getEnvironmentList() {
        // A copy, so callers may change it without touching the internal list.
        return new ArrayList<Environment>(environments);
    }

    protected EnvironmentImpl buildEnvironment(EnvironmentConfig config) {
        // Uses the current database container, so the container must be set before environments
        // are built.
        return new EnvironmentImpl(config, this, getDatabaseConnectionContainer());
    }

    protected void createEnvironmentSpecController() {
        environmentSpecController = new EnvironmentSpecControllerImpl(this);
    }

    public EnvironmentSpecController getEnvironmentSpecController() {
        return environmentSpecController;
    }

    public int getEnvironmentCount() {
        // Zero before loadEnvironments has run.
        return environments == null ? 0 : environments.size();
    }

    public boolean hasEnvironments() {
        // True once the list exists, even when it is empty.
        return environments != null;
    }

    public Environment getEnvironmentAt(int index) {
        return environments.get(index);
    }

    /**
     * Returns the first environment with this name, or null.
     */
    public Environment getEnvironmentByName(String name) {
        for (int i = 0; i < environments.size(); i++) {
            Environment env = environments.get(i);
            if (env.getName().equals(name)) {
                return env;
            }
        }

        return null;
    }

    public EnvironmentImpl addNewEnvironment(String name) {
        // The config element and the list entry are both appended, keeping their positions
        // matched.
        EnvironmentImpl env = buildEnvironment(((ProjectConfig) getConfig()).addNewEnvironment());
        env.setProject(this);
        env.setName(name);

        environments.add(env);
        fireEnvironmentAdded(env);

        return env;
    }

    public void removeEnvironment(Environment env) {
        // The active environment cannot be removed; the user gets an error and nothing changes.
        if (env != null && env.getName().equals(getActiveEnvironmentName())) {
            UISupport.showErrorMessage(messages.get("WsdlProjectPro.RemoveEnvironment.ErrorMessage"));
            return;
        }
        int ix = environments.indexOf(env);
        environments.remove(ix);

        // The finally block releases the environment and removes its config element at the same
        // index even if a listener throws.
        try {
            fireEnvironmentRemoved(env, ix);
        } finally {
            env.release();
            ((ProjectConfig) getConfig()).removeEnvironment(ix);
        }
    }

    public void removeEnvironmentByName(String environmentName) {
        // Removes only the first environment with the name.
        for (Environment e : environments) {
            if (e.getName().equals(environmentName)) {
                removeEnvironment(e);
                break;
            }
        }
    }

    @Override
    protected int removeMockServiceFromList(GenericMockService mockService) {
        // Custom services are removed from the local list; the returned index, -1 when absent, is
        // used by removeMockServiceFromConfig as a position in the custom mock service config
        // list.
        if (mockService instanceof CustomMockService) {
            int ix = ensureCustomMockServices().indexOf(mockService);
            if (ix != -1) {
                customMockServices.remove(ix);
            }

            return ix;
        } else {
            return super.removeMockServiceFromList(mockService);
        }
    }

    @Override
    protected void removeMockServiceFromConfig(int index, GenericMockService mockService) {
        // The index is taken to be the service's position in the custom mock service config list.
        if (mockService instanceof CustomMockService) {
            ((ProjectConfig) getConfig()).removeCustomMockService(index);
        } else {
            super.removeMockServiceFromConfig(index, mockService);
        }
    }

    /**
     * Renames the first environment whose name is oldName and fires the renamed event.
     */
    public void renameEnviroment(String oldName, String newName) {
        for (Environment e : getEnvironmentList()) {
            if (oldName.equals(e.getName())) {
                e.setName(newName);
                // After the rename, a match means the renamed environment is the active one, so
                // the stored active name is updated too.
                if (getActiveEnvironmentName().equals(newName)) {
                    ((ProjectConfig) getConfig()).setActiveEnvironment(newName);
                }
                fireEnvironmentRenamed(e, oldName, newName);
                break;
            }
        }

    }

    public String[] getEnvironmentNames() {
        List<String> result = new ArrayList<>();

        // The default entry always comes first; for example environments Dev and QA give ["Default
        // environment", "Dev", "QA"].
        result.add("Default environment");
        for (Environment environment : getEnvironmentList()) {
            result.add(environment.getName());
        }

        return result.toArray(new String[result.size()]);
    }

    @Override
    public RenameableTestProperty getProperty(String name) {
        // In environment mode, a property that the active environment defines is returned wrapped
        // with the environment's config; otherwise the plain project property is returned.
        if (isEnvironmentMode()) {
            PropertyImpl envProperty = ((PropertyImpl) ((EnvironmentImpl) getActiveEnvironment())
                    .getPropertyByName(name));
            if (envProperty != null) {
                return new EnvironmentTestProperty(super.getProperty(name), envProperty.getConfig());
            } else {
                return (RenameableTestProperty) super.getProperty(name);
            }
        }
        return (RenameableTestProperty) super.getProperty(name);
    }

    @Override
    public String getPropertyValue(String name) {
        RenameableTestProperty property = getProperty(name);
        // Goes through getProperty above, so in environment mode the environment's value wins.
        return property == null ? null : property.getValue();
    }

    /**
     * Looks the property up in the named environment whatever the current mode; throws when no
     * environment has that name.
     */
    public RenameableTestProperty getProperty(String name, String envName) throws Exception {
        EnvironmentImpl environment = (EnvironmentImpl) getEnvironmentByName(envName);
        if (environment == null) {
            throw new Exception("Environment with name [" + envName + "] is missing in Project [" + getName() + "]");
        }
        PropertyImpl envProperty = (PropertyImpl) environment.getPropertyByName(name);
        if (envProperty != null) {
            return new EnvironmentTestProperty(super.getProperty(name), envProperty.getConfig());
        } else {
            return (RenameableTestProperty) super.getProperty(name);
        }
    }

    @Override
    public void setPropertyValue(String name, String value) {
        // In environment mode values go to the active environment, not to the project property.
        if (isEnvironmentMode()) {
            EnvironmentImpl environment = (EnvironmentImpl) getActiveEnvironment();
            PropertyImpl environmentProperty = (PropertyImpl) environment.getPropertyByName(name);
            if (environmentProperty != null) {
                environmentProperty.setValue(value);
            } else {
                // A missing name is added to the project and to the environment with an empty
                // value, and the recursive call then finds it and sets the value.
                super.addProperty(name);
                environment.addNewProperty(name, "");
                setPropertyValue(name, value);
            }
        } else {
            super.setPropertyValue(name, value);
        }
    }

    public @Nullable
    TestRunHistoryEntryRepository getTestRunHistoryRepository() {
        return testRunHistoryRepository;
    }

    public void setTestRunHistoryRepository(TestRunHistoryEntryRepository testRunHistoryRepository) {
        this.testRunHistoryRepository = testRunHistoryRepository;
    }

    public TestStepRunHistoryEntryRepository getTestStepRunHistoryEntryRepository() {
        return testStepRunHistoryEntryRepository;
    }

    public void setTestStepRunHistoryEntryRepository(
            TestStepRunHistoryEntryRepository testStepRunHistoryEntryRepository) {
        this.testStepRunHistoryEntryRepository = testStepRunHistoryEntryRepository;
    }

    public SecurityTestStepRunRepository getSecurityTestStepRunRepository() {
        return securityTestStepRunRepository;
    }

    public void setSecurityTestStepRunRepository(SecurityTestStepRunRepository securityTestStepRunRepository) {
        this.securityTestStepRunRepository = securityTestStepRunRepository;
    }

    public TestRunMetadataRepository getTestRunMetadataRepository() {
        return testRunMetadataRepository;
    }

    public void setTestRunMetadataRepository(TestRunMetadataRepository testRunMetadataRepository) {
        this.testRunMetadataRepository = testRunMetadataRepository;
    }

    public void setPath(String path) {
        // Only assigns the path; unlike setComposite it does not adjust any ".xml" suffix.
        this.path = path;
    }

    /**
     * Keeps every environment's property set in step with the project's: adds with an empty value,
     * removes, renames and moves.
     */
    private class InternalTestPropertyListener implements TestPropertyListener {

        @Override
        public void propertyAdded(String name) {
            for (Environment environment : getEnvironmentList()) {
                ((EnvironmentImpl) environment).addNewProperty(name, "");
            }
        }

        @Override
        public void propertyRemoved(String name) {
            for (Environment environment : getEnvironmentList()) {
                ((EnvironmentImpl) environment).removePropertyByName(name);
            }
        }

        @Override
        public void propertyRenamed(String oldName, String newName) {
            for (Environment environment : getEnvironmentList()) {
                ((EnvironmentImpl) environment).changePropertyName(oldName, newName);
            }
        }

        /**
         * Value changes are ignored, so each environment keeps its own values.
         */
        @Override
        public void propertyValueChanged(String name, String oldValue, String newValue) {

        }

        @Override
        public void propertyMoved(String property, int oldIndex, int newIndex) {
            // Only the new index is passed; each environment moves the named property there.
            for (Environment environment : getEnvironmentList()) {
                ((EnvironmentImpl) environment).moveProperty(property, newIndex);
            }
        }
    }

    /**
     * Reacts to project changes by checking names, keeping environment services in step with
     * interfaces, attaching listeners and, in composite mode, deleting the directories of removed
     * items.
     */
    private class InternalWsdlProjectProListener extends ProjectListenerAdapter implements MockServiceLifecycleListener {
        @Override
        public void interfaceAdded(Interface iface) {
            super.interfaceAdded(iface);
            checkUniqueNames();

            // Each environment gets a service of the matching type: SOAP for WSDL interfaces, REST
            // for REST services, a null type otherwise.
            for (EnvironmentImpl environment : environments) {
                ServiceConfig.Type.Enum type = null;

                if (iface instanceof WsdlInterface) {
                    type = ServiceConfig.Type.SOAP;
                } else if (iface instanceof RestService) {
                    type = ServiceConfig.Type.REST;
                }

                ServiceImpl service = environment.addNewService(iface.getName(), type);

                // Populated only when the environment returned a new service.
                if (service != null) {
                    environment.populateService(service, true);
                }
            }
            // Attached to every added interface, whatever its type.
            iface.addInterfaceListener(new CompositeProjectInterfaceListener());
        }

        @Override
        public void testSuiteAdded(TestSuite testSuite) {
            testSuite.addTestSuiteListener(new ProWsdlTestSuiteListener());
            checkUniqueNames();
        }

        public void mockServiceAdded(GenericMockService mockService) {
            mockService.addMockServiceListener(new ProWsdlMockServiceListener());
            checkUniqueNames();
        }

        @Override
        public void interfaceRemoved(Interface iface) {
            // Composite only: the interface's directory is deleted when it exists and is a
            // directory; a failure is shown to the user rather than thrown.
            if (WsdlProjectPro.this.isComposite()) {
                File interfaceFile = CompositeProjects.getModelItemFile(iface);
                if (interfaceFile.exists() && interfaceFile.isDirectory()) {
                    try {
                        FileUtils.deleteDirectory(interfaceFile);
                    } catch (IOException e) {
                        UISupport
                                .showErrorMessage("Interface directory cannot be deleted. Please empty its directory first or unlock it.");
                    }
                }
            }

            // Each environment drops the service of matching type with the interface's name.
            for (EnvironmentImpl environment : environments) {
                if (iface instanceof WsdlInterface) {
                    environment.removeSoapServiceByName(iface.getName());
                } else if (iface instanceof RestService) {
                    environment.removeRestServiceByName(iface.getName());
                }
            }
        }

        @Override
        public void testSuiteRemoved(TestSuite testSuite) {
            // Composite only: the test suite's directory is deleted when it exists and is a
            // directory; a failure is shown to the user.
            if (WsdlProjectPro.this.isComposite()) {
                File testSuiteFile = CompositeProjects.getModelItemFile(testSuite);
                if (testSuiteFile.exists() && testSuiteFile.isDirectory()) {
                    try {
                        FileUtils.deleteDirectory(testSuiteFile);
                    } catch (IOException e) {
                        UISupport
                                .showErrorMessage("TestSuite directory can not be deleted. Please empty its directory first or unlock it.");
                    }
                }
            }
        }

        public void mockServiceRemoved(GenericMockService mockService) {
            // Composite only: there is no existence check here, and a failed delete is only
            // logged.
            if (WsdlProjectPro.this.isComposite()) {
                File mockServiceFile = CompositeProjects.getModelItemFile(mockService);
                try {
                    FileUtils.deleteDirectory(mockServiceFile);
                } catch (IOException e) {
                    log.error("Could not delete Virt directory " + mockServiceFile.getAbsolutePath(), e);
                }
            }
        }
    }
}

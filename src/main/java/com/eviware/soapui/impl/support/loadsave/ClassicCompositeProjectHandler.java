/*
 * Saves a project as a directory tree instead of one file, working on a deep copy of the project
 * document so the live model is untouched. Each interface, test suite and mock service gets its
 * own directory holding one XML file per child item, a settings.xml with the container's config
 * minus its children, and, for interfaces and suites, an element.order file listing the children
 * in model order. The child arrays are then stripped from the copy and the rest is written to
 * settings.xml in the project directory. Files are rewritten only when their XML text differs from
 * disk. Write-protected files are collected and reported at the end, and files changed on disk
 * since they were last loaded or saved need user confirmation. Around the save, optional VCS
 * dialogs offer to share the project or its changes.
 */
package com.eviware.soapui.impl.support.loadsave;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.BaseMockServiceConfig;
import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.RESTMockServiceConfig;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.config.SettingConfig;
import com.eviware.soapui.config.SettingsConfig;
import com.eviware.soapui.config.SoapuiProjectDocumentConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.config.WsdlInterfaceConfig;
import com.eviware.soapui.config.XmlRpcServiceConfig;
import com.eviware.soapui.impl.settings.XmlBeansSettingsImpl;
import com.eviware.soapui.impl.support.AbstractMockOperation;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.plugins.vcs.SimpleVcsIntegrationRegistry;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.plugins.vcs.VcsLoadSaveSupport;
import com.eviware.soapui.plugins.vcs.VcsPluginNotFoundException;
import com.eviware.soapui.plugins.vcs.VcsRepositoryInfo;
import com.eviware.soapui.plugins.vcs.VcsUserInteractions;
import com.eviware.soapui.plugins.vcs.dialogs.VcsChangesDialog;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.settings.ProjectSettings;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.settings.VcsSettings;
import com.eviware.soapui.settings.WsdlSettings;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlUtils;
import com.eviware.x.dialogs.XDialogs;
import com.welvitro.ready.util.ReadyTools;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * The fields hold the state of one save. initSaveState resets them at the start of every
 * saveCompositeProject call, and the private save helpers rely on that having happened first.
 */
class ClassicCompositeProjectHandler implements CompositeProjectHandler {
    public static final String OPERATION = "operation";
    public static final String INTERFACE = "interface";
    public static final String TEST_CASE = "testCase";
    private static Logger logger = Logger.getLogger(ClassicCompositeProjectHandler.class);
    /**
     * The project currently being saved. It is set first in saveCompositeProject and is also used
     * by the VCS dialogs.
     */
    private WsdlProjectPro project;
    /**
     * Maps a label such as "TestCase [name]" to the absolute path of a write-protected file that
     * was skipped. Two items with the same label keep only the last path.
     */
    private HashMap<String, String> errors;
    /**
     * These options are used both to serialize new content and to re-serialize the parsed file on
     * disk, so isXmlChanged compares two texts formatted the same way.
     */
    private XmlOptions saveOptions;
    /**
     * A deep XMLBeans copy of the project document. Child arrays and the project-root setting are
     * removed from this copy only.
     */
    private SoapuiProjectDocumentConfig projectDocument;

    /**
     * The root directory of the composite project. It is taken from the project path, or from the
     * file argument when the project has no path.
     */
    private File projectDir;
    /**
     * Top-level directory names in the order interfaces, test suites, SOAP mock services and REST
     * mock services were visited. It is written to element.order in projectDir.
     */
    private List<String> savedFileNames;

    protected WsdlProjectPro getProject() {
        return project;
    }

    protected XmlOptions getOptions() {
        return saveOptions;
    }

    File getProjectDir() {
        return projectDir;
    }

    void putError(String key, String value) {
        errors.put(key, value);
    }

    /**
     * Gives the project a path for the duration of the save. saveCompositeProject restores the
     * original value, possibly null, in its finally block.
     */
    private void ensureProjectPath() {
        if (project.getPath() == null) {
            project.setPath(projectDir.getAbsolutePath());
        }
    }

    /**
     * Offers sharing only when at least one VCS integration is registered, the project has no
     * repository yet, and the share-on-save setting is on. If the user then supplies a repository,
     * the share flag is raised so updateVcsAfterSave opens the changes dialog without asking
     * again.
     */
    private void shareProjectIfNeeded() {
        if (canShareToVcs() && SoapUI.getSettings().getBoolean(VcsSettings.VCS_SHARE_PROJECT_ON_SAVE)) {
            shareProjectThroughVcs();
            if (hasVcsRepository()) {
                VcsLoadSaveSupport.startShareProject();
            }
        }
    }

    @Override
    public void saveCompositeProject(WsdlProjectPro project, File file) throws IOException {
        // The original path is kept because ensureProjectPath may set it. The finally block puts
        // it back even when a save helper throws.
        String path = project.getPath();
        try {
            this.project = project;

            if (!initSaveState(project, file)) {
                return;
            }

            ensureProjectPath();
            shareProjectIfNeeded();

            ProjectConfig projectConfig = projectDocument.getSoapuiProject();

            saveInterfaces();
            saveTestSuites();
            // SOAP and REST mock services are stored in separate lists, and each is matched
            // against its own config list in the copy.
            saveMockServices(projectConfig.getMockServiceList(), project.getMockServiceList());
            saveMockServices(projectConfig.getRestMockServiceList(), project.getRestMockServiceList());
            saveCompositeReports2();
            saveElementOrder(projectDir, savedFileNames);

            clearProjectArrays(projectConfig);

            // Written last, so settings.xml holds only what is left in the copy after the children
            // have been stripped.
            saveProjectSettings();

            // Write-protected files do not stop the save. They are collected over all items and
            // shown together here.
            if (!errors.isEmpty()) {
                showSaveErrors();
            }
            updateVcsAfterSave();
        } finally {
            project.setPath(path);
        }
    }

    /**
     * A share started during this save goes straight to the changes dialog. Otherwise the user is
     * asked only when a repository is set, no commit is running and the share-changes setting is
     * on. The finally block clears the share flag even when the VCS plugin is missing.
     */
    private void updateVcsAfterSave() {
        try {
            if (VcsLoadSaveSupport.isShareProjectInProgress()) {
                shareProjectChanges(false);
            } else if (!VcsLoadSaveSupport.isCommitInProgress() && hasVcsRepository()
                    && SoapUI.getSettings().getBoolean(VcsSettings.VCS_SHARE_CHANGES_ON_SAVE)) {
                shareProjectChanges(true);
            }
        } catch (VcsPluginNotFoundException e) {
            UISupport.showErrorMessage(e.getMessage());
        } finally {
            VcsLoadSaveSupport.stopShareProject();
        }
    }

    @Override
    public void handleProjectFormatChange(WsdlProjectPro project) {
        importSecurityTests(project);
    }

    @Override
    public void handleCompositeProjectPropertyChange(WsdlProjectPro project) {
        // No need to handle property change in classic project
    }

    @Override
    public void performVcsUpdate(String vcsName, File projectFile, VcsRepositoryInfo vcsRepositoryInfo) {
        try {
            VcsIntegration vcsIntegration = SimpleVcsIntegrationRegistry.instance()
                    .getVcsIntegrationByName(vcsRepositoryInfo.getVcsName());
            XDialogs.ConfirmDontAskResult confirmResult = UISupport.confirmDontAsk(
                    "Do you want to update project (" + vcsName + ") if it has been updated in remote repository?",
                    "Update From Remote Repo");
            if (confirmResult.result()) {
                vcsIntegration.updateFromRemoteRepository(projectFile, true);
            } else {
                SoapUI.getSettings().setBoolean(VcsSettings.VCS_UPDATE_PROJECT_ON_LOAD,
                        !confirmResult.dontAskAgain());
            }
        } catch (VcsPluginNotFoundException e) {
            UISupport.showErrorMessage(e.getMessage());
        } catch (Exception e) {
            UISupport.showErrorMessage(
                    "Failed to update project with changes from remote repository. See logs for more details.");
            logger.error("Failed to update project from remote repository.", e);
        }
    }

    /**
     * Every test case first loses all its security tests, then gets one new test for each
     * project-level SecurityTestConfig whose testCaseId equals the case's id. A test case with no
     * matching entry therefore ends with none. After the loop the project-level array is cleared,
     * so a later call finds no entries to import.
     */
    void importSecurityTests(WsdlProjectPro project) {
        // import any legacy securityTests...
        for (TestSuite ts : project.getTestSuiteList()) {
            for (TestCase tc : ((WsdlTestSuite) ts).getTestCaseList()) {
                WsdlTestCase testCase = (WsdlTestCase) tc;
                testCase.removeAllSecurityTests();

                for (SecurityTestConfig securityTestConfig : ((ProjectConfig) project.getConfig())
                        .getSecurityTestList()) {
                    if (testCase.getId().equals(securityTestConfig.getTestCaseId())) {
                        SecurityTest st = testCase.addNewSecurityTest(securityTestConfig.getName());
                        // A temporary SecurityTest built from the legacy config serves only as the
                        // source of scans, which are copied into the newly added test.
                        importSecurityScans(st, testCase, new SecurityTest(testCase, securityTestConfig));
                    }
                }
            }
        }

        // remove legacy settings
        ((ProjectConfig) project.getConfig()).setSecurityTestArray(null);
    }

    /**
     * Walks the test steps in order and copies the scans src holds under each step's id. Scans
     * keyed to step ids no longer in the test case are not copied.
     */
    void importSecurityScans(SecurityTest securityTest, WsdlTestCase testCase, SecurityTest src) {
        for (int i = 0; i < testCase.getTestStepList().size(); i++) {
            TestStep testStep = testCase.getTestStepAt(i);
            for (SecurityScan scan : src.getTestStepSecurityScans(testStep.getId())) {
                securityTest.importSecurityScan(testStep, scan, true);
            }
        }
    }

    /**
     * If the user confirms but returns no repository info, nothing is stored, so hasVcsRepository
     * stays false and no share is started. Declining stores the negation of "don't ask again" in
     * the share-on-save setting.
     */
    private void shareProjectThroughVcs() {
        XDialogs.ConfirmDontAskResult confirmShare = UISupport.confirmDontAsk(
                "Do you want to share your project (" + project.getName() + ") through VCS?",
                "Share project through VCS");
        if (confirmShare.result()) {
            VcsRepositoryInfo vcsRepositoryInfo = VcsUserInteractions.getRepositoryInfoFromUser(project);
            if (vcsRepositoryInfo != null) {
                project.setVcsRepositoryInfo(vcsRepositoryInfo);
            }
        } else {
            SoapUI.getSettings().setBoolean(VcsSettings.VCS_SHARE_PROJECT_ON_SAVE, !confirmShare.dontAskAgain());
        }
    }

    /**
     * Called with false right after a share was started, so no second confirmation is shown.
     * Declining when asked turns the share-changes setting off only if "don't ask again" was
     * ticked.
     */
    private void shareProjectChanges(boolean confirm) throws VcsPluginNotFoundException {
        if (confirm) {
            XDialogs.ConfirmDontAskResult confirmShare = UISupport.confirmDontAsk("Do you want to share your changes through VCS?",
                    "Share changes through VCS");
            if (confirmShare.result()) {
                showVcsChangesDialog();
            } else {
                SoapUI.getSettings().setBoolean(VcsSettings.VCS_SHARE_CHANGES_ON_SAVE, !confirmShare.dontAskAgain());
            }
        } else {
            showVcsChangesDialog();
        }
    }

    private void showVcsChangesDialog() throws VcsPluginNotFoundException {
        UISupport.showDialog(new VcsChangesDialog(project, SimpleVcsIntegrationRegistry.instance()));
    }

    private boolean hasVcsRepository() {
        // A repository counts only when its identifier has content. Info with an empty identifier
        // is treated as no repository.
        return project.getVcsRepositoryInfo() != null && StringUtils.hasContent(project.getVcsRepositoryInfo().getRepositoryIdentifier());
	}

    /**
     * True only when at least one integration is registered and the project has no repository
     * identifier yet.
     */
    private boolean canShareToVcs() {
        boolean hasVcsIntegration = SimpleVcsIntegrationRegistry.instance().getAllVcsIntegrations().size() > 0;
		boolean isSaveTriggeredFromUpdate = hasVcsRepository();
        return hasVcsIntegration && !isSaveTriggeredFromUpdate;
    }

    /**
     * Returns whatever CompositeProjects.ensureDirectoryExists reports for projectDir. On false
     * the caller aborts before any file is written. The errors map and savedFileNames are
     * recreated here, so nothing carries over from a previous save.
     */
    private boolean initSaveState(WsdlProjectPro project, File file) {
        errors = new HashMap<String, String>();
        saveOptions = new XmlOptions();

        if (SoapUI.getSettings().getBoolean(WsdlSettings.PRETTY_PRINT_PROJECT_FILES)) {
            saveOptions.setSavePrettyPrint();
        }

        projectDocument = (SoapuiProjectDocumentConfig) project.getProjectDocument().copy();
        clearProjectRootSetting(projectDocument.getSoapuiProject());
        // The project's own path wins over the file argument. The file is used only for a project
        // that has never been saved.
        String filePath = project.getPath() == null ? file.getAbsolutePath() : project.getPath();
        projectDir = new File(filePath);
        savedFileNames = new ArrayList<>();

        return CompositeProjects.ensureDirectoryExists(projectDir);
    }

    /**
     * Removes PROJECT_ROOT through a settings wrapper over the copied document's settings element,
     * so the live project's settings are not touched.
     */
    private void clearProjectRootSetting(ProjectConfig projectConfig) {
        XmlBeansSettingsImpl settings = new XmlBeansSettingsImpl(project, null, projectConfig.getSettings());
        settings.clearSetting(ProjectSettings.PROJECT_ROOT);
    }

    /**
     * Produces one "label path" line per entry. Lines follow HashMap iteration order, not the
     * order in which items were saved.
     */
    private void showSaveErrors() {
        String msg = "";
        for (String key : errors.keySet()) {
            msg += key + " " + errors.get(key) + "\n";
        }

        UISupport.showExtendedInfo("Composite project - errors", "Files not saved", msg, new Dimension(600, 400));
    }

    /**
     * A missing settings.xml is always written. An existing one is rewritten only when the whole
     * copied document's text differs and the file is writable. Otherwise the file is recorded as
     * an error or only logged.
     */
    private void saveProjectSettings() throws IOException {
        File projectSettingsFile = new File(projectDir.getAbsoluteFile() + File.separator + "settings.xml");
        if (projectSettingsFile.exists()) {
            if (isXmlChanged(projectSettingsFile, projectDocument.newCursor().xmlText(saveOptions))) {
                if (!projectSettingsFile.canWrite()) {
                    logger.info("Can not write file [ write protected ] " + projectSettingsFile.getPath());
                    errors.put("Project settings [" + projectSettingsFile.getName() + "]",
                            projectSettingsFile.getAbsolutePath());
                } else {
                    writeProjectDocument(projectSettingsFile);
                    logger.info("Saving project settings : " + project.getName());
                }
            } else {
                logger.info("Project settings [ " + project.getName() + " ] not changed so not saved.");
            }
        } else {
            writeProjectDocument(projectSettingsFile);
            logger.info("Saving project settings : " + project.getName());
        }
    }

    /**
     * With the line-break setting on, the document is saved to a temp file in the same directory
     * and then copied line by line, so lines end with the platform separator. Without it, XMLBeans
     * writes the target directly.
     */
    private void writeProjectDocument(File projectSettingsFile) throws IOException {
        if (project.getSettings().getBoolean(UISettings.LINEBREAK)) {
            File tempFile = File.createTempFile(CompositeProjects.getFileNameForModelItem(project) + "-tmp", ".xml",
                    projectSettingsFile.getParentFile());
            projectDocument.newCursor().save(tempFile, saveOptions);
            replaceFileWithTemp(projectSettingsFile, tempFile);
        } else {
            projectDocument.newCursor().save(projectSettingsFile, saveOptions);
        }
    }

    /**
     * The reporting section and the child arrays now live in their own directories, so they are
     * removed from the copy before it becomes the root settings.xml.
     */
    private void clearProjectArrays(ProjectConfig projectConfig) {
        if (projectConfig.isSetReporting()) {
            projectConfig.unsetReporting();
        }

        projectConfig.setInterfaceArray(null);
        projectConfig.setTestSuiteArray(null);
        projectConfig.setMockServiceArray(null);
        projectConfig.setRestMockServiceArray(null);
        projectConfig.setSecurityTestArray(null);
    }

    /**
     * For each suite, every test case is written to its own file when changed, writable and
     * confirmed. The file's lastModified is then stored as the case's timestamp for the next
     * confirmOverwrite check. After the cases come the suite's element.order and its settings.xml,
     * which holds the suite config without its test cases.
     */
    protected void saveTestSuites() throws IOException {
        for (TestSuite testSuite : project.getTestSuiteList()) {
            String fileNameForModelItem = CompositeProjects.getFileNameForModelItem(testSuite);
            savedFileNames.add(fileNameForModelItem);
            File testSuiteDir = new File(projectDir, fileNameForModelItem);
            if (!CompositeProjects.ensureDirectoryExists(testSuiteDir)) {
                throw new IOException("Could not create TestSuite directory " + testSuiteDir.getAbsolutePath());
            }
            List<String> testCasesSaved = new ArrayList<>();
            for (TestCase testCase : testSuite.getTestCaseList()) {

                TestCaseConfig testCaseConfig = testCase.getConfig();
                File testCaseContentFile = new File(testSuiteDir, CompositeProjects.getFileNameForModelItem(testCase));
                // The name is recorded even when the file is not written, so element.order always
                // lists every test case.
                testCasesSaved.add(testCaseContentFile.getName());
                if (isXmlChanged(testCaseContentFile, testCaseConfig.newCursor().xmlText(saveOptions))) {
                    // A file that does not exist yet goes to the write branch. Only an existing
                    // read-only file is reported as an error.
                    if (testCaseContentFile.exists() & !testCaseContentFile.canWrite()) {
                        logger.info("Can not write file [ write protected ] " + testCaseContentFile.getPath());
                        errors.put("TestCase [" + testCaseConfig.getName() + "]", testCaseContentFile.getAbsolutePath());
                    } else {
                        // If the user declines the overwrite, the file and its stored timestamp
                        // are both left as they were.
                        if (confirmOverwrite(project, testCaseContentFile, testCase.getName(), testCase.getId())) {
                            writeModelItemConfig(testCaseConfig, testCaseContentFile);
                            logger.info("Saving TestCase : " + testCase.getName() + " to file:"
                                    + testCaseContentFile.getAbsolutePath());
                            project.setCompositeTimestamps(testCase.getId(), testCaseContentFile.lastModified());
                        }
                    }
                } else {
                    logger.info("TestCase [ " + testCase.getName() + " ] not changed so not saved.");
                }
            }
            saveElementOrder(testSuiteDir, testCasesSaved);
            TestSuiteConfig testSuiteConfig = findTestSuiteConfig(testSuite);
            // Strips the test cases from the copy's suite config, because each case already has
            // its own file.
            testSuiteConfig.setTestCaseArray(null);
            // Records the suite's directory name in its own settings unless an entry for that id
            // already exists.
            putSettingEntry(testSuite.getId(), fileNameForModelItem, testSuiteConfig.getSettings());

            File testSuiteSettingsFile = new File(testSuiteDir.getAbsoluteFile() + File.separator + "settings.xml");
            if (testSuiteSettingsFile.exists()) {
                if (isXmlChanged(testSuiteSettingsFile, testSuiteConfig.newCursor().xmlText(saveOptions))) {
                    if (!testSuiteSettingsFile.canWrite()) {
                        logger.info("Can not write file [ write protected ] " + testSuiteSettingsFile.getPath());
                        errors.put("TestSuite settings [" + testSuiteConfig.getName() + "]",
                                testSuiteSettingsFile.getAbsolutePath());
                    } else {
                        writeModelItemConfig(testSuiteConfig, testSuiteSettingsFile);
                        logger.info("Saving TestSuite settings : " + testSuite.getName());
                    }
                } else {
                    logger.info("TestSuite settings [ " + testSuiteConfig.getName() + " ] not changed so not saved.");
                }
            } else {
                // The new-file path repeats writeModelItemConfig's line-break handling, but names
                // the temp file after the suite directory instead of the config id.
                if (project.getSettings().getBoolean(UISettings.LINEBREAK)) {
                    File tempFile = File.createTempFile(fileNameForModelItem + "-tmp", ".xml",
                            testSuiteSettingsFile.getParentFile());
                    testSuiteConfig.newCursor().save(tempFile, saveOptions);
                    replaceFileWithTemp(testSuiteSettingsFile, tempFile);

                } else {
                    testSuiteConfig.newCursor().save(testSuiteSettingsFile, saveOptions);
                }

                logger.info("Saving TestSuite settings : " + testSuite.getName());
            }

        }
    }

    /**
     * Matches on id against the copy's suite list, and the last match wins. A missing config
     * throws IllegalStateException, which aborts the whole save before the root settings.xml is
     * written.
     */
    private TestSuiteConfig findTestSuiteConfig(TestSuite testSuite) {
        TestSuiteConfig testSuiteConfig = null;
        for (TestSuiteConfig tsc : projectDocument.getSoapuiProject().getTestSuiteList()) {
            if (tsc.getId().equals(testSuite.getId())) {
                testSuiteConfig = tsc;
            }
        }
        if (testSuiteConfig == null) {
            throw new IllegalStateException(
                    "Couldn't find TestSuiteConfig for test " + "suite : " + testSuite.getName());
        }
        return testSuiteConfig;
    }

    /**
     * Follows the same scheme as saveTestSuites: one file per operation, then the interface
     * settings.xml, and here element.order is written last. findInterfaceConfig strips the
     * operations from the copy before the settings entry is added.
     */
    private void saveInterfaces() throws IOException {
        for (Interface iface : project.getInterfaceList()) {
            String fileNameForModelItem = CompositeProjects.getFileNameForModelItem(iface);
            savedFileNames.add(fileNameForModelItem);
            File ifaceDir = new File(projectDir, fileNameForModelItem);
            if (!CompositeProjects.ensureDirectoryExists(ifaceDir)) {
                throw new IOException("Could not create REST service directory " + ifaceDir.getAbsolutePath());
            }
            List<String> operationsSaved = new ArrayList<>();
            for (Operation op : iface.getOperationList()) {
                AbstractWsdlModelItem modelItem = (AbstractWsdlModelItem) op;
                File openApiOperationContentFile = new File(ifaceDir,
                        CompositeProjects.getFileNameForModelItem(op));
                // Like the test case names, each operation file name is listed in element.order
                // whether or not it was rewritten.
                operationsSaved.add(openApiOperationContentFile.getName());

                if (isXmlChanged(openApiOperationContentFile, modelItem.getConfig().newCursor().xmlText(saveOptions))) {
                    if (openApiOperationContentFile.exists() & !openApiOperationContentFile.canWrite()) {
                        logger.info("Can not write file [ write protected ] " + openApiOperationContentFile.getPath());
                        errors.put("Operation [" + op.getName() + "]", openApiOperationContentFile.getAbsolutePath());
                    } else {
                        if (confirmOverwrite(project, openApiOperationContentFile, op.getName(), op.getId())) {
                            if (project.getSettings().getBoolean(UISettings.LINEBREAK)) {
                                File tempFile = File.createTempFile(
                                        CompositeProjects.getFileNameForModelItem(modelItem) + "-tmp", ".xml",
                                        openApiOperationContentFile.getParentFile());
                                modelItem.getConfig().newCursor().save(tempFile, saveOptions);
                                replaceFileWithTemp(openApiOperationContentFile, tempFile);

                            } else {
                                modelItem.getConfig().newCursor().save(openApiOperationContentFile, saveOptions);
                            }
                            logger.info("Saving operation : " + openApiOperationContentFile.getAbsolutePath());
                            // The timestamp is read after the write, so an immediate second save
                            // sees no external change for this operation.
                            project.setCompositeTimestamps(op.getId(), openApiOperationContentFile.lastModified());
                        }
                    }
                } else {
                    logger.info("Interface operation [ " + op.getName() + " ] not changed so not saved.");
                }
            }
            InterfaceConfig ifaceConfig = findInterfaceConfig(iface);
            putSettingEntry(iface.getId(), fileNameForModelItem, ifaceConfig.getSettings());

            File ifaceSettingsFile = new File(ifaceDir.getAbsoluteFile() + File.separator + "settings.xml");
            if (ifaceSettingsFile.exists()) {
                if (isXmlChanged(ifaceSettingsFile, ifaceConfig.newCursor().xmlText(saveOptions))) {
                    if (!ifaceSettingsFile.canWrite()) {
                        logger.info("Can not write file [ write protected ] " + ifaceSettingsFile.getPath());
                        errors.put("Interface settings [" + ifaceConfig.getName() + "]",
                                ifaceSettingsFile.getAbsolutePath());
                    } else {
                        writeModelItemConfig(ifaceConfig, ifaceSettingsFile);
                        logger.info("Saving Interface settings : " + ifaceSettingsFile.getAbsolutePath());
                    }
                } else {
                    logger.info("Interface settings [ " + ifaceConfig.getName() + " ] not changed so not saved.");
                }
            } else {
                writeModelItemConfig(ifaceConfig, ifaceSettingsFile);
                logger.info("Saving Interface settings : " + ifaceSettingsFile.getAbsolutePath());
            }
            saveElementOrder(ifaceDir, operationsSaved);
        }
    }

    /**
     * Same temp-file-then-copy scheme as writeProjectDocument. The temp file name comes from the
     * config id through CompositeProjects.getFileNameForId.
     */
    private void writeModelItemConfig(ModelItemConfig config, File file) throws IOException {
        if (project.getSettings().getBoolean(UISettings.LINEBREAK)) {
            File tempFile = File.createTempFile(CompositeProjects.getFileNameForId(config.getId()) + "-tmp", ".xml",
                    file.getParentFile());
            config.newCursor().save(tempFile, saveOptions);
            replaceFileWithTemp(file, tempFile);
        } else {
            config.newCursor().save(file, saveOptions);
        }
    }

    /**
     * Besides finding the config by id, this strips its children by type: resources for REST,
     * methods for XML-RPC, and operations for every other config, which is cast to
     * WsdlInterfaceConfig. It throws when no config matches.
     */
    private InterfaceConfig findInterfaceConfig(Interface iface) {
        InterfaceConfig ifaceConfig = null;
        for (InterfaceConfig ic : projectDocument.getSoapuiProject().getInterfaceList()) {
            if (ic.getId().equals(iface.getId())) {
                ifaceConfig = ic;
                if (ifaceConfig instanceof RestServiceConfig) {
                    ((RestServiceConfig) ifaceConfig).setResourceArray(null);
                } else if (ifaceConfig instanceof XmlRpcServiceConfig) {
                    ((XmlRpcServiceConfig) ifaceConfig).setMethodArray(null);
                } else {
                    ((WsdlInterfaceConfig) ifaceConfig).setOperationArray(null);
                }
            }
        }
        if (ifaceConfig == null) {
            throw new IllegalStateException(
                    "Couldn't find Interface config for service interface " + iface.getName());
        }
        return ifaceConfig;
    }

    /**
     * Adds a setting whose id is the prefixed form of the item id and whose value is the file name
     * without a trailing ".xml". For example "Suite1.xml" becomes "Suite1", while a directory name
     * "Suite1" is kept as is. An existing setting with that id is left unchanged even when its
     * value differs.
     */
    void putSettingEntry(String id, String fileNameForModelItem, SettingsConfig settings) {
        String prefixedId = CompositeProjects.getSettingId(id);
        for (SettingConfig sc : settings.getSettingList()) {
            if (sc.getId().equals(prefixedId)) {
                return;
            }
        }
        SettingConfig sc = settings.addNewSetting();
        sc.setId(prefixedId);
        sc.setStringValue(fileNameForModelItem.endsWith(".xml")
                ? fileNameForModelItem.substring(0, fileNameForModelItem.length() - 4) : fileNameForModelItem);
    }

    /**
     * Each mock operation is written to its own file under the same change, write-protection and
     * overwrite checks as test cases. Operation names are not collected here, and no element.order
     * is written inside a mock service directory.
     */
    private void saveMockServices(List<? extends BaseMockServiceConfig> mockConfigs, List<? extends AbstractMockService> mockServices)
            throws IOException {
        for (AbstractMockService mockService : mockServices) {
            String fileNameForModelItem = CompositeProjects.getFileNameForModelItem(mockService);
            savedFileNames.add(fileNameForModelItem);
            File mockServiceDir = new File(projectDir, fileNameForModelItem);
            if (!CompositeProjects.ensureDirectoryExists(mockServiceDir)) {
                throw new IOException("Can not create directory " + mockServiceDir.getAbsolutePath());
            }
            for (MockOperation mockOperation : mockService.getMockOperationList()) {
                ModelItemConfig opConfig = ((AbstractMockOperation) mockOperation).getConfig();
                File opContentFile = new File(mockServiceDir,
                        CompositeProjects.getFileNameForModelItem(mockOperation));
                if (isXmlChanged(opContentFile, opConfig.newCursor().xmlText(saveOptions))) {
                    if (opContentFile.exists() & !opContentFile.canWrite()) {
                        logger.info("Can not write file [ write protected ] " + opContentFile.getPath());
                        errors.put("VirtOperation [" + opConfig.getName() + "]", opContentFile.getAbsolutePath());
                    } else {
                        if (confirmOverwrite(project, opContentFile, mockOperation.getName(), mockOperation.getId())) {
                            writeModelItemConfig(opConfig, opContentFile);
                            logger.info("Saving VirtOperation : " + mockOperation.getName() + " to file:"
                                    + opContentFile.getAbsolutePath());
                            project.setCompositeTimestamps(mockOperation.getId(), opContentFile.lastModified());
                        }
                    }
                } else {
                    logger.info("VirtOperation [ " + opConfig.getName() + " ] not changed so not saved.");
				}
			}
			BaseMockServiceConfig mockService1 = findMockServiceConfig(mockConfigs, mockService);
			// Only SOAP and REST mock configs have children stripped. Any other
			// BaseMockServiceConfig subtype keeps its children in settings.xml.
			if (mockService1 instanceof MockServiceConfig) {
				((MockServiceConfig) mockService1).setMockOperationArray(null);
			} else if (mockService1 instanceof RESTMockServiceConfig) {
				((RESTMockServiceConfig) mockService1).setRestMockActionArray(null);
			}
			putSettingEntry(mockService.getId(), fileNameForModelItem, mockService1.getSettings());
			File virtSettingsFile = new File(mockServiceDir + File.separator + "settings.xml");
			if (virtSettingsFile.exists()) {
				if (isXmlChanged(virtSettingsFile, mockService1.newCursor().xmlText(saveOptions))) {
					if (!virtSettingsFile.canWrite()) {
						logger.info("Can not write file [ write protected ] " + virtSettingsFile.getPath());
						errors.put("Virt settings [" + mockService1.getName() + "]", virtSettingsFile.getAbsolutePath());
					} else {
						writeModelItemConfig(mockService1, virtSettingsFile);
						logger.info("Saving Virt settings : " + mockService.getName());
					}
				} else {
					logger.info("Virt settings [ " + mockService1.getName() + " ] not changed so not saved.");
				}
			} else {
				// A new virt settings file is written without a log entry, unlike the other
				// settings files.
				writeModelItemConfig(mockService1, virtSettingsFile);
			}
		}
	}

	/**
	 * Matches by id, and the last match wins. It throws IllegalStateException when no config in
	 * the given list has the service's id.
	 */
	private BaseMockServiceConfig findMockServiceConfig(List<? extends BaseMockServiceConfig> mockConfigs, AbstractMockService mockService) {
		BaseMockServiceConfig config = null;
		for (Object o : mockConfigs) {
			if (((BaseMockServiceConfig) o).getId().equals(mockService.getId())) {
				config = ((BaseMockServiceConfig) o);
			}
		}
		if (config == null) {
			throw new IllegalStateException(
					"Couldn't find mock service config for mock service : " + mockService.getName());
		}
		return config;
	}

	/**
	 * A file counts as changed externally when it exists and its lastModified is later than the
	 * item's stored timestamp, or the "all-loaded" stamp when none is stored. For example, a stamp
	 * of 1000 and a file modified at 1500 prompts, and declining returns false. If neither stamp
	 * exists for an existing file, unboxing null throws NullPointerException.
	 */
	boolean confirmOverwrite(WsdlProjectPro project, File file, String itemName, String itemId) {
		Long compositeTimeStamp = project.getCompositeTimestamps(itemId);
		boolean settingsFileChanged = file.exists() && (((compositeTimeStamp != null)
				? compositeTimeStamp : project.getCompositeTimestamps("all-loaded")) < file.lastModified());

		if (settingsFileChanged) {
			if (!UISupport.confirm("File for [" + itemName + "] has been modified externally, overwrite?", "Save")) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Reads the temp file with the platform default charset and rewrites the target line by line,
	 * ending every line, including the last, with the platform separator. For example "a\r\nb"
	 * becomes "a\nb\n" on Unix. A temp file that cannot be deleted is handed to
	 * ReadyTools.deleteOnExit.
	 */
	void replaceFileWithTemp(File projectSettingsFile, File tempFile) throws IOException {
		try (BufferedReader reader = new BufferedReader(new FileReader(tempFile));
				BufferedWriter writer = new BufferedWriter(new FileWriter(projectSettingsFile))) {
			String line;
			while ((line = reader.readLine()) != null) {
				writer.write(line);
				writer.newLine();
			}
			writer.flush();
		}
		if (!tempFile.delete()) {
			logger.warn("Failed to delete temporary file: " + tempFile.getAbsolutePath());
			ReadyTools.deleteOnExit(tempFile);
		}
	}

	/**
	 * Reports are saved only when the report manager confirms it could create the report file
	 * system under projectDir.
	 */
	private void saveCompositeReports2() throws IOException {
		if (SoapUIJasperReportManager.getInstance().createReportFileSystemForCompositeProject(projectDir)) {
			SoapUIJasperReportManager.getInstance().saveCompositeReports(project, projectDir);
		}

	}

	/**
	 * Returns true for a missing file, and also for one that fails to parse, after logging, so it
	 * gets rewritten. Otherwise the file is parsed and re-serialized with saveOptions before
	 * comparison. Formatting differences that vanish on re-serialization therefore do not count as
	 * a change.
	 */
	boolean isXmlChanged(File file, String xmlText) {
		if (file.exists()) {
			try {
				XmlObject importItemXml = XmlUtils.createXmlObject(file, saveOptions);
				String oldXmlText = importItemXml.xmlText(saveOptions);
				return !oldXmlText.equals(xmlText);
			} catch (XmlException e) {
				logger.error(e.getMessage(), e);
				return true;
			}
		}
		return true;
	}

	/**
	 * A write-protected element.order is only logged. It is not added to the errors map, so the
	 * user is not told about it.
	 */
	private void saveElementOrder(File dir, List<String> elementList) {
		File file = new File(dir, "element.order");
		if (file.exists()) {
			if (file.canWrite()) {// overwrite file if needed
				writeElementOrder(elementList, file);
			} else {
				logger.error(file.getAbsolutePath() + " is write protected. Not saved!");
			}
		} else { // if file does not exists, create it
			writeElementOrder(elementList, file);
		}
	}

	/**
	 * Rewrites the file only when its lines differ. I/O errors are logged and swallowed, so a
	 * failed write does not abort the save.
	 */
	private void writeElementOrder(List<String> elementList, File file) {
		if (isElementOrderChanged(elementList, file)) {
			try (FileWriter writer = new FileWriter(file); BufferedWriter bufferedWriter = new BufferedWriter(writer);) {
				for (String filename : elementList) {
					bufferedWriter.write(filename);
					bufferedWriter.newLine();
				}
			} catch (IOException error) {
				logger.error(error.getMessage(), error);
			}
		}
	}

	/**
	 * Compares the lists line by line. For example, old ["A","B"] against new ["B","A"] returns
	 * true at index 0. A missing or unreadable file throws inside the try and yields true, which
	 * is how a new element.order gets created.
	 */
	private boolean isElementOrderChanged(List<String> elementList, File file) {
		try {
			List<String> oldElementOrder = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			if (oldElementOrder.size() == elementList.size()) {
				for (int i = 0; i < elementList.size(); i++) {
					if (!oldElementOrder.get(i).equals(elementList.get(i))) {
						return true;
					}
				}
				return false;
			}
			return true;
		} catch (Exception e) {
			return true;
		}
	}
}

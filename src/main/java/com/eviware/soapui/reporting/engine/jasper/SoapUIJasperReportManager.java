/*
 * Loads JasperReports templates (.jrxml files with optional "-config.xml" side files) and plain
 * XML templates from the reporting home directory and from an optional custom directory taken from
 * the "JRCodeTemplates" setting. It keeps them in name-keyed maps held by one lazily built
 * instance. A per-project cache, keyed by project name, holds each project's own templates and is
 * merged with the global maps by the list and lookup methods. Modification times recorded while
 * loading let sync re-read a changed file later. For composite projects the same directory layout
 * is rebuilt under the project folder, and the save, load, delete and fix methods move templates
 * and settings between that folder and the project config.
 */
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTemplateDocumentConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ReportingTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.core.ReadyApiPaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;

/**
 * Shared registry of global, subreport, per-project and XML templates; callers reach it through
 * getInstance, and reloadAll rescans disk.
 */
public class SoapUIJasperReportManager {
    /**
     * Appended in place of ".jrxml" to find a report's side config file, e.g. "summary.jrxml"
     * becomes "summary-config.xml".
     */
    private final static String CONFIG_SUFFIX = "-config.xml";
    /**
     * Root of the built-in reporting tree, which holds reports, subreports and templates; every
     * main* and sub* directory below is resolved under it.
     */
    private File homeDir = ReadyApiPaths.relativeToReadyApiHomeDir("reports").toFile();
    /**
     * Null when the "JRCodeTemplates" setting is absent; refreshCustomDirectories re-reads the
     * setting on every load, so this initial value is replaced before anything is scanned.
     */
    private File codeTemplatesDir = SoapUI.getSettings().getString("JRCodeTemplates", null) == null ?
            null : new File(SoapUI.getSettings().getString("JRCodeTemplates", ""));


    /**
     * Each main* directory holds main reports of one report type; loadGlobalReports ties each
     * directory to the ReportTypeConfig value it forces onto its contents.
     */
    private final File mainReportsDir = new File(homeDir, "reports");
    private final File mainProjectDir = new File(mainReportsDir, "project");
    private final File mainTestSuiteDir = new File(mainReportsDir, "testsuite");
    private final File mainInterfaceDir = new File(mainReportsDir, "interface");
    private final File mainMockServiceDir = new File(mainReportsDir, "mockservice");
    private final File mainTestCaseDir = new File(mainReportsDir, "testcase");
    private final File mainLoadUiTestDir = new File(mainReportsDir, "loaduitest");
    private final File mainLoadUiTestStatisticsDir = new File(mainReportsDir, "loaduiteststatistics");
    private final File mainLoadUiCompareRunsDir = new File(mainReportsDir, "loaduicompareruns");
    private final File mainMonitorDir = new File(mainReportsDir, "monitor");
    private final File mainCommonDir = new File(mainReportsDir, "common");
    private final File mainSecurityDir = new File(mainReportsDir, "security");

    /**
     * Custom mirrors of the main report directories under codeTemplatesDir. With a null parent,
     * File(File, String) resolves to the bare child name, so these are recomputed by
     * refreshCustomDirectories once the setting is known.
     */
    private File customReportsDir = new File(codeTemplatesDir, "reports");
    private File customProjectDir = new File(customReportsDir, "project");
    private File customTestSuiteDir = new File(customReportsDir, "testsuite");
    private File customInterfaceDir = new File(customReportsDir, "interface");
    private File customMockServiceDir = new File(customReportsDir, "mockservice");
    private File customTestCaseDir = new File(customReportsDir, "testcase");
    private File customLoadUiTestDir = new File(customReportsDir, "loaduitest");
    private File customLoadUiTestStatisticsDir = new File(customReportsDir, "loaduiteststatistics");
    private File customLoadUiCompareRunsDir = new File(customReportsDir, "loaduicompareruns");
    private File customMonitorDir = new File(customReportsDir, "monitor");
    private File customCommonDir = new File(customReportsDir, "common");
    private File customSecurityDir = new File(customReportsDir, "security");

    /**
     * Subreport directories under the home tree; there are fewer of them than main-report
     * directories because only these report kinds have subreports here.
     */
    private final File subReportsDir = new File(homeDir, "subreports");
    private final File subProjectDir = new File(subReportsDir, "project");
    private final File subTestCaseDir = new File(subReportsDir, "testcase");
    private final File subLoadUiTestDir = new File(subReportsDir, "loaduitest");
    private final File subLoadUiTestStatisticsDir = new File(subReportsDir, "loaduiteststatistics");
    private final File subLoadUiCompareRunsDir = new File(subReportsDir, "loaduicompareruns");
    private final File subTestSuiteDir = new File(subReportsDir, "testsuite");
    private final File subCommonDir = new File(subReportsDir, "common");
    private final File subSecurityDir = new File(subReportsDir, "security");

    /**
     * Custom subreport mirrors, rebuilt together with the other custom paths in
     * refreshCustomDirectories.
     */
    private File customSubReportsDir = new File(codeTemplatesDir, "subreports");
    private File customSubProjectDir = new File(customSubReportsDir, "project");
    private File customSubTestCaseDir = new File(customSubReportsDir, "testcase");
    private File customSubLoadUiTestDir = new File(customSubReportsDir, "loaduitest");
    private File customSubLoadUiTestStatisticsDir = new File(customSubReportsDir, "loaduiteststatistics");
    private File customSubLoadUiCompareRunsDir = new File(customSubReportsDir, "loaduicompareruns");
    private File customSubTestSuiteDir = new File(customSubReportsDir, "testsuite");
    private File customSubCommonDir = new File(customSubReportsDir, "common");
    private File customSubSecurityDir = new File(customSubReportsDir, "security");

    /**
     * Created and filled on the first getInstance call; reloadAll refills the same object rather
     * than replacing it.
     */
    private static SoapUIJasperReportManager instance = null;
    /**
     * Main reports from the home and custom trees, keyed by template name; a later put with the
     * same name replaces an earlier one, so custom files override built-in ones.
     */
    private TreeMap<String, ReportTemplate> globalReports = new TreeMap<String, ReportTemplate>();
    /**
     * Subreports keyed by name, filled the same way as globalReports but marked with the SUBREPORT
     * level.
     */
    private TreeMap<String, ReportTemplate> subReports = new TreeMap<String, ReportTemplate>();
    /**
     * Project name to that project's own templates; entries appear on first lookup and are dropped
     * by updateProjectReports, removeProjectReports and reloadAll. Two projects with the same name
     * share one entry.
     */
    private TreeMap<String, TreeMap<String, ReportTemplate>> projectReportsCache;
    /**
     * Absolute file path to the lastModified value seen when the file was read; sync only re-reads
     * files that have an entry here and whose time is newer.
     */
    private Map<String, Long> lastModifiedTimes = new HashMap<String, Long>();
    /**
     * Global XML templates keyed by name, from the home templates directory and then the custom
     * one.
     */
    private TreeMap<String, XmlTemplate> xmlTemplates = new TreeMap<String, XmlTemplate>();
    /**
     * Global XML templates directory; customTemplatesDir below is its custom counterpart.
     */
    private final File templatesDir = new File(homeDir, "templates");
    private File customTemplatesDir = new File(codeTemplatesDir, "templates");
    private Logger log = Logger.getLogger(SoapUIJasperReportManager.class);

    /**
     * Private so that getInstance is the only way to obtain the registry; loading is left to
     * getInstance.
     */
    private SoapUIJasperReportManager() {
        projectReportsCache = new TreeMap<String, TreeMap<String, ReportTemplate>>();
    }

    /**
     * Custom paths are refreshed first so the scans below use the current setting. Main templates
     * are read before custom ones so a custom XML template with the same name replaces the
     * built-in one in the map.
     */
    private void loadAll() {
        refreshCustomDirectories();
        loadGlobalReports();
        loadSubReports();
        loadXmlTemplatesFrom(templatesDir);
        loadXmlTemplatesFrom(customTemplatesDir);
    }

    /**
     * Rebuilds every custom path from the current "JRCodeTemplates" value, so a changed setting
     * takes effect on the next reloadAll without creating a new instance.
     */
    private void refreshCustomDirectories() {
        codeTemplatesDir = SoapUI.getSettings().getString("JRCodeTemplates", null) == null ? null : new File(SoapUI.getSettings().getString("JRCodeTemplates", ""));

        customReportsDir = new File(codeTemplatesDir, "reports");
        customProjectDir = new File(customReportsDir, "project");
        customTestSuiteDir = new File(customReportsDir, "testsuite");
        customInterfaceDir = new File(customReportsDir, "interface");
        customMockServiceDir = new File(customReportsDir, "mockservice");
        customTestCaseDir = new File(customReportsDir, "testcase");
        customLoadUiTestDir = new File(customReportsDir, "loaduitest");
        customLoadUiTestStatisticsDir = new File(customReportsDir, "loaduiteststatistics");
        customLoadUiCompareRunsDir = new File(customReportsDir, "loaduicompareruns");
        customMonitorDir = new File(customReportsDir, "monitor");
        customCommonDir = new File(customReportsDir, "common");
        customSecurityDir = new File(customReportsDir, "security");

        customSubReportsDir = new File(codeTemplatesDir, "subreports");
        customSubProjectDir = new File(customSubReportsDir, "project");
        customSubTestCaseDir = new File(customSubReportsDir, "testcase");
        customSubLoadUiTestDir = new File(customSubReportsDir, "loaduitest");
        customSubLoadUiTestStatisticsDir = new File(customSubReportsDir, "loaduiteststatistics");
        customSubLoadUiCompareRunsDir = new File(customSubReportsDir, "loaduicompareruns");
        customSubTestSuiteDir = new File(customSubReportsDir, "testsuite");
        customSubCommonDir = new File(customSubReportsDir, "common");
        customSubSecurityDir = new File(customSubReportsDir, "security");

        customTemplatesDir = new File(codeTemplatesDir, "templates");
    }

    /**
     * Reads every .xml file in dir into a GLOBAL-scoped XmlTemplate and stores it in xmlTemplates
     * under its file name without the extension.
     */
    private void loadXmlTemplatesFrom(File dir) {
        // A missing or non-directory path adds nothing, which is the usual case for an unset
        // custom directory.
        if (!dir.exists())
            return;
        if (!dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".xml");
            }
        });

        // listFiles returns null when the directory cannot be read, so this returns without adding
        // templates.
        if (files == null) {
            return;
        }

        File[] fileArray = files;
        int count = files.length;
        for (int index = 0; index < count; ++index) {
            File file = fileArray[index];
            XmlTemplate tmp = new XmlTemplate();
            tmp.setPath(file.getAbsolutePath());
            // Derives the lookup key from the file name, e.g. "invoice.xml" becomes "invoice".
            tmp.setName(file.getName().replaceAll(".xml", ""));
            tmp.setScope(ScopeTypeConfig.GLOBAL);
            try {
                StringBuilder sb = new StringBuilder();
                BufferedReader br = new BufferedReader(new FileReader(file));
                String strLine;
                while ((strLine = br.readLine()) != null) {
                    // Each line gets its newline back, so the template text keeps its line
                    // structure before pretty printing.
                    sb.append(strLine).append('\n');
                }
                tmp.setValue(XmlUtils.prettyPrintXml(sb.toString()));
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            // A template whose name is already present replaces the earlier one, which is how
            // custom templates override built-in ones.
            xmlTemplates.put(tmp.getName(), tmp);
        }
    }

    /**
     * Fills subReports from the built-in subreport directories and then the custom ones, so a
     * custom file with an existing name replaces the built-in entry.
     */
    private void loadSubReports() {
        subReports.putAll(loadReportsFromDir(subProjectDir));
        subReports.putAll(loadReportsFromDir(subTestCaseDir));
        subReports.putAll(loadReportsFromDir(subLoadUiTestDir));
        subReports.putAll(loadReportsFromDir(subLoadUiTestStatisticsDir));
        subReports.putAll(loadReportsFromDir(subLoadUiCompareRunsDir));
        subReports.putAll(loadReportsFromDir(subTestSuiteDir));
        subReports.putAll(loadReportsFromDir(subCommonDir));
        subReports.putAll(loadReportsFromDir(subSecurityDir));


        // Custom subreports are read only when their root differs from the built-in one, so the
        // same files are not loaded twice.
        if (customSubReportsDir != null && subReportsDir.compareTo(customSubReportsDir) != 0) {
            subReports.putAll(loadReportsFromDir(customSubProjectDir));
            subReports.putAll(loadReportsFromDir(customSubTestCaseDir));
            subReports.putAll(loadReportsFromDir(customSubLoadUiTestDir));
            subReports.putAll(loadReportsFromDir(customSubLoadUiTestStatisticsDir));
            subReports.putAll(loadReportsFromDir(customSubLoadUiCompareRunsDir));
            subReports.putAll(loadReportsFromDir(customSubTestSuiteDir));
            subReports.putAll(loadReportsFromDir(customSubCommonDir));
            subReports.putAll(loadReportsFromDir(customSubSecurityDir));
        }

        // Scope and level are forced after loading, overriding whatever the side config files
        // said. Unlike main reports, subreports keep the report type from their config.
        setScopeForAll(subReports, ScopeTypeConfig.GLOBAL);
        setReportLevelForAll(subReports, ReportLevelTypesConfig.SUBREPORT);
    }


    /**
     * The first call builds the instance and scans all directories; later calls return the same
     * object.
     */
    public static SoapUIJasperReportManager getInstance() {
        if (instance == null) {
            instance = new SoapUIJasperReportManager();
            instance.loadAll();
        }
        return instance;
    }

    /**
     * Returns the live map, so changes a caller makes to it change the registry's contents.
     */
    public TreeMap<String, ReportTemplate> getAllGlobalReports() {
        return globalReports;
    }

    /**
     * Builds the cache entry on first use from the project's own templates, keyed by name.
     * Templates with a null name are left out, and a later one with the same name replaces an
     * earlier one. The argument must be a WsdlProjectPro or the cast throws ClassCastException.
     */
    public TreeMap<String, ReportTemplate> getReportsForProject(Project p) {
        if (!projectReportsCache.containsKey(p.getName())) {
            TreeMap<String, ReportTemplate> reports = new TreeMap<String, ReportTemplate>();
            for (ReportTemplate t : ((WsdlProjectPro) p).getReports()) {
                if (t.getName() != null) {
                    reports.put(t.getName(), t);
                }
            }
            projectReportsCache.put(p.getName(), reports);
        }
        // Later calls return this cached map until it is evicted, so templates added to the
        // project afterwards are not seen until updateProjectReports runs.
        return projectReportsCache.get(p.getName());
    }

    /**
     * Fills the same cache as getReportsForProject but returns a new list of its values in name
     * order, holding main reports and subreports alike. The overload taking WsdlProjectPro is
     * chosen instead when the argument's static type is WsdlProjectPro.
     */
    public ArrayList<ReportTemplate> getReportsListForProject(Project p) {
        if (!projectReportsCache.containsKey(p.getName())) {
            TreeMap<String, ReportTemplate> reports = new TreeMap<String, ReportTemplate>();
            for (ReportTemplate t : ((WsdlProjectPro) p).getReports())
                if (t.getName() != null)
                    reports.put(t.getName(), t);
            projectReportsCache.put(p.getName(), reports);
        }
        return new ArrayList<ReportTemplate>(projectReportsCache.get(p.getName()).values());
    }

    /**
     * Filters the project's cached templates, in name order, to those whose report type equals
     * type; global templates are not included.
     */
    public ArrayList<ReportTemplate> getReportsFromProjectWithType(Project p, ReportTypeConfig.Enum type) {
        ArrayList<ReportTemplate> reports = new ArrayList<ReportTemplate>();

        for (Map.Entry<String, ReportTemplate> entry : getReportsForProject(p).entrySet()) {
            ReportTemplate t = entry.getValue();
            if (type.equals(t.getReportType())) {
                reports.add(t);
            }
        }

        return reports;
    }

    /**
     * Loads every .jrxml file in dir into a name-keyed map, returning an empty map when dir is
     * missing, not a directory or unreadable.
     */
    private TreeMap<String, ReportTemplate> loadReportsFromDir(File dir) {
        TreeMap<String, ReportTemplate> tmp = new TreeMap<String, ReportTemplate>();
        if (!dir.exists())
            return tmp;
        if (!dir.isDirectory()) {
            return tmp;
        }
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".jrxml");
            }
        });

        if (files == null) {
            return tmp;
        }

        for (File file : files) {
            // A side config file supplies name, type and other settings; without one, or when it
            // fails to parse, the template is named after the file and typed UNKNOWN.
            ReportTemplate temp = loadJrxmlConfig(file);
            if (!(temp != null)) {
                temp = new ReportTemplate();
                temp.setName(file.getName().replaceAll(".jrxml", ""));
                temp.setReportType(ReportTypeConfig.UNKNOWN);
            }
            try {
                StringBuilder sb = new StringBuilder();
                BufferedReader br = new BufferedReader(new FileReader(file));
                String strLine;
                while ((strLine = br.readLine()) != null) {
                    // Lines are joined without separators before pretty printing, unlike the XML
                    // template loader, which keeps the newlines.
                    sb.append(strLine);
                }
                temp.setData(XmlUtils.prettyPrintXml(sb.toString()));
                // The time is recorded only after a successful read, so sync can later tell
                // whether the file changed on disk.
                lastModifiedTimes.put(file.getAbsolutePath(), file.lastModified());
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }

            temp.setPath(file.getAbsolutePath());
            // The key is the template's name, which comes from the config file when one exists and
            // may differ from the file name.
            tmp.put(temp.getName(), temp);
        }

        return tmp;
    }

    /**
     * Returns the template parsed from the "-config.xml" next to the jrxml file, or null when that
     * file is missing or fails to parse; parse errors are logged.
     */
    private ReportTemplate loadJrxmlConfig(File jrxml) {
        // The suffix is swapped in the absolute path, e.g. "/r/project/summary.jrxml" becomes
        // "/r/project/summary-config.xml".
        File configFile = new File(jrxml.getAbsolutePath().replace(".jrxml", CONFIG_SUFFIX));
        if (configFile.exists()) {
            ReportTemplate ret;
            try {
                ret = new ReportTemplate(configFile);
            } catch (XmlException e) {
                log.error(e.getMessage(), e);
                return null;
            } catch (IOException e) {
                log.error(e.getMessage(), e);
                return null;
            }
            return ret;
        }
        return null;
    }

    /**
     * Loads built-in main reports per type directory, then custom ones, forcing each directory's
     * report type; later puts with the same name override earlier ones.
     */
    private void loadGlobalReports() {
        globalReports.putAll(loadReportsOfType(mainProjectDir, ReportTypeConfig.PROJECT));
        globalReports.putAll(loadReportsOfType(mainInterfaceDir, ReportTypeConfig.INTERFACE));
        globalReports.putAll(loadReportsOfType(mainTestSuiteDir, ReportTypeConfig.TESTSUITE));
        globalReports.putAll(loadReportsOfType(mainTestCaseDir, ReportTypeConfig.TESTCASE));
        globalReports.putAll(loadReportsOfType(mainLoadUiTestDir, ReportTypeConfig.LOADUITEST));
        globalReports.putAll(loadReportsOfType(mainLoadUiTestStatisticsDir, ReportTypeConfig.LOADUITESTSTATISTICS));
        globalReports.putAll(loadReportsOfType(mainLoadUiCompareRunsDir, ReportTypeConfig.LOADUICOMPARERUNS));
        globalReports.putAll(loadReportsOfType(mainMockServiceDir, ReportTypeConfig.MOCKSERVICE));
        globalReports.putAll(loadReportsOfType(mainMonitorDir, ReportTypeConfig.MONITOR));
        globalReports.putAll(loadReportsOfType(mainCommonDir, ReportTypeConfig.COMMON));
        globalReports.putAll(loadReportsOfType(mainSecurityDir, ReportTypeConfig.SECURITYTESTCASE));

        // Custom reports are skipped when no custom directory is set or when it is the home
        // directory itself, which would load the same files twice.
        if (codeTemplatesDir != null && homeDir.compareTo(codeTemplatesDir) != 0) {
            globalReports.putAll(loadReportsOfType(customProjectDir, ReportTypeConfig.PROJECT));
            globalReports.putAll(loadReportsOfType(customInterfaceDir, ReportTypeConfig.INTERFACE));
            globalReports.putAll(loadReportsOfType(customTestSuiteDir, ReportTypeConfig.TESTSUITE));
            globalReports.putAll(loadReportsOfType(customTestCaseDir, ReportTypeConfig.TESTCASE));
            globalReports.putAll(loadReportsOfType(customLoadUiTestDir, ReportTypeConfig.LOADUITEST));
            globalReports.putAll(loadReportsOfType(customLoadUiTestStatisticsDir, ReportTypeConfig.LOADUITESTSTATISTICS));
            globalReports.putAll(loadReportsOfType(customLoadUiCompareRunsDir, ReportTypeConfig.LOADUICOMPARERUNS));
            globalReports.putAll(loadReportsOfType(customMockServiceDir, ReportTypeConfig.MOCKSERVICE));
            globalReports.putAll(loadReportsOfType(customMonitorDir, ReportTypeConfig.MONITOR));
            globalReports.putAll(loadReportsOfType(customCommonDir, ReportTypeConfig.COMMON));
            globalReports.putAll(loadReportsOfType(customSecurityDir, ReportTypeConfig.SECURITYTESTCASE));
        }

        // All global main reports are marked GLOBAL and MAINREPORT regardless of their config
        // files.
        setScopeForAll(globalReports, ScopeTypeConfig.GLOBAL);
        setReportLevelForAll(globalReports, ReportLevelTypesConfig.MAINREPORT);
    }

    /**
     * Loads a type directory and stamps the given type on every template in it before returning
     * the map.
     */
    private Map<? extends String, ? extends ReportTemplate> loadReportsOfType(File typeDir, ReportTypeConfig.Enum reportType) {
        TreeMap<String, ReportTemplate> typeReports = loadReportsFromDir(typeDir);
        enforceReportType(typeReports, reportType);
        return typeReports;
    }

    /**
     * The directory decides the type: a template whose config names another type is logged as an
     * error and retyped, e.g. a TESTCASE config found in the project directory becomes PROJECT.
     */
    private void enforceReportType(TreeMap<String, ReportTemplate> reports, ReportTypeConfig.Enum reportType) {
        for (ReportTemplate template : reports.values()) {
            if (!reportType.equals(template.getReportType())) {
                log.error(template.getName()
                        + " is wrong type(" + template.getReportType() + ") or in wrong directory. Setting type to "
                        + reportType);
                template.setReportType(reportType);
            }
        }
    }

    /**
     * Sets the same level on every template in the map, replacing any level read from config.
     */
    private void setReportLevelForAll(TreeMap<String, ReportTemplate> templates, ReportLevelTypesConfig.Enum reportLevel) {
        for (Map.Entry<String, ReportTemplate> entry : templates.entrySet()) {
            entry.getValue().setReportLevel(reportLevel);
        }
    }

    /**
     * Sets the same scope on every template in the map.
     */
    private void setScopeForAll(TreeMap<String, ReportTemplate> templates, ScopeTypeConfig.Enum scope) {
        for (Map.Entry<String, ReportTemplate> entry : templates.entrySet()) {
            entry.getValue().setScope(scope);
        }
    }


    /**
     * Drops the project's cache entry and rebuilds it from the project's current templates.
     * Composite projects first have each template re-read from disk when its file changed, then
     * rebuild through getReportsForProject; other projects rebuild the entry directly.
     */
    public void updateProjectReports(Project project) {
        projectReportsCache.remove(project.getName());
        if (((WsdlProjectPro) project).isComposite()) {
            for (ReportTemplate t : ((WsdlProjectPro) project).getReports()) {
                sync(t);
            }
            getReportsForProject(project);
        } else {
            TreeMap<String, ReportTemplate> reports = new TreeMap<String, ReportTemplate>();
            for (ReportTemplate t : ((WsdlProjectPro) project).getReports()) {
                if (t.getName() != null) {
                    reports.put(t.getName(), t);
                }
            }
            projectReportsCache.put(project.getName(), reports);
        }
    }

    /**
     * Returns the project's own main reports followed by every global main report. Because both
     * parts are appended, a name present in both appears twice.
     */
    public ArrayList<ReportTemplate> getReportsListForProject(WsdlProjectPro project) {
        ArrayList<ReportTemplate> templates = getReportsListJustForProject(project);

        for (ReportTemplate template : globalReports.values()) {
            if (ReportLevelTypesConfig.MAINREPORT.equals(template.getReportLevel()))
                templates.add(template);
        }

        return templates;
    }

    /**
     * Keeps only the MAINREPORT-level templates from the project's cached map, in name order.
     */
    public ArrayList<ReportTemplate> getReportsListJustForProject(WsdlProjectPro project) {
        ArrayList<ReportTemplate> templates = new ArrayList<ReportTemplate>();

        for (Map.Entry<String, ReportTemplate> entry : getReportsForProject(project).entrySet()) {
            ReportTemplate t = entry.getValue();
            if (ReportLevelTypesConfig.MAINREPORT.equals(t.getReportLevel())) {
                templates.add(t);
            }
        }

        return templates;
    }

    /**
     * Returns the project's own subreports followed by the global subreports; as with main
     * reports, duplicate names are not merged.
     */
    public ArrayList<ReportTemplate> getSubReportsListForProject(WsdlProjectPro project) {
        ArrayList<ReportTemplate> templates = getSubReportsListJustForProject(project);


        for (ReportTemplate template : subReports.values()) {
            if (ReportLevelTypesConfig.SUBREPORT.equals(template.getReportLevel()))
                templates.add(template);
        }

        return templates;
    }

    /**
     * Keeps only the SUBREPORT-level templates from the project's cached map, in name order.
     */
    public ArrayList<ReportTemplate> getSubReportsListJustForProject(WsdlProjectPro project) {
        ArrayList<ReportTemplate> templates = new ArrayList<ReportTemplate>();

        for (Map.Entry<String, ReportTemplate> entry : getReportsForProject(project).entrySet()) {
            ReportTemplate t = entry.getValue();
            if (ReportLevelTypesConfig.SUBREPORT.equals(t.getReportLevel())) {
                templates.add(t);
            }
        }

        return templates;
    }

    /**
     * Re-reads a template's jrxml data from disk when its file is newer than the time recorded at
     * load. For example, a recorded time of 1000 and a file time of 2000 trigger a read, after
     * which 2000 is recorded. Templates without a path, a file or a recorded time are left
     * unchanged.
     */
    public void sync(ReportTemplate report) {
        if (StringUtils.hasContent(report.getPath())) {
            File fl = new File(report.getPath());
            if (fl.exists()) {
                // Only files that were read by a directory scan have a recorded time, so templates
                // that never came from disk are never refreshed here.
                if (lastModifiedTimes.containsKey(fl.getAbsolutePath())) {
                    if (fl.lastModified() > lastModifiedTimes.get(fl.getAbsolutePath())) {
                        BufferedReader br = null;
                        try {
                            br = new BufferedReader(new FileReader(fl));
                            StringBuilder sb = new StringBuilder();
                            String line;
                            while ((line = br.readLine()) != null) {
                                sb.append(line);
                            }
                            report.setData(XmlUtils.prettyPrintXml(sb.toString()));
                            lastModifiedTimes.put(fl.getAbsolutePath(), fl.lastModified());
                            System.out.println("Updated report template from [" + fl.getAbsolutePath() + "]");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the configs of the owning project's XML templates followed by those of every global
     * XML template; ModelSupport walks from the given item to its project.
     */
    public List<XmlTemplatesTypeConfig> getTemplateListForProject(ModelItem modelItem) {
        List<XmlTemplatesTypeConfig> list = new ArrayList<XmlTemplatesTypeConfig>();
        WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(modelItem);
        // A project without an XML templates list contributes nothing, and only the global
        // templates are returned.
        if (project.getXmlTemplatesList() != null) {
            list.addAll(project.getXmlTemplatesList().getTemplatesList());
        }

        for (XmlTemplateInterface tmp : xmlTemplates.values()) {
            list.add(tmp.getConfig());
        }

        return list;
    }

    /**
     * True when a global main report or any cached template of the project has the name. The
     * project's cache entry must already exist, because the lookup reads it without building it.
     */
    public boolean haveReportWithName(String s, WsdlProjectPro context) {
        if (globalReports.containsKey(s))
            return true;
        if (projectReportsCache.get(context.getName()).containsKey(s))
            return true;
        else
            return false;
    }

    /**
     * Same check against global subreports and the project's cached templates; the project's cache
     * entry must already exist here too.
     */
    public boolean haveSubReportWithName(String s, WsdlProjectPro context) {
        if (subReports.containsKey(s))
            return true;
        if (projectReportsCache.get(context.getName()).containsKey(s))
            return true;
        else
            return false;
    }

    /**
     * Merges global subreports with the project's SUBREPORT-level templates into a new map;
     * project entries are put last, so a project subreport replaces a global one with the same
     * name.
     */
    public TreeMap<String, ReportTemplate> getSubReportsForProject(WsdlProjectPro context) {
        TreeMap<String, ReportTemplate> list = new TreeMap<String, ReportTemplate>();
        list.putAll(subReports);

        TreeMap<String, ReportTemplate> list2 = projectReportsCache.get(context.getName());
        for (Map.Entry<String, ReportTemplate> tmep : list2.entrySet()) {
            ReportTemplate tmpTemp = tmep.getValue();
            if (ReportLevelTypesConfig.SUBREPORT.equals(tmpTemp.getReportLevel())) {
                list.put(tmep.getKey(), tmpTemp);
            }
        }
        return list;
    }

    /**
     * Reads the project's templates directly, bypassing the cache, and keeps only the subreports,
     * keyed by name.
     */
    public TreeMap<String, ReportTemplate> getJustSubReportsForProject(WsdlProjectPro context) {
        TreeMap<String, ReportTemplate> list = new TreeMap<String, ReportTemplate>();
        for (ReportTemplate tmpTemp : context.getReports()) {
            if (ReportLevelTypesConfig.SUBREPORT.equals(tmpTemp.getReportLevel())) {
                list.put(tmpTemp.getName(), tmpTemp);
            }
        }
        return list;
    }

    /**
     * Clears every template map and the project caches, then reloads from disk with the current
     * custom directory setting. Recorded modification times are kept, and the rescan overwrites
     * those of files it reads again.
     */
    public void reloadAll() {
        globalReports.clear();
        subReports.clear();
        projectReportsCache.clear();
        xmlTemplates.clear();
        loadAll();
    }

    /**
     * Writes the template's jrxml data to its path and its settings, without the data, to the
     * matching "-config.xml". When either file is missing both are written; when both exist, a
     * write-protected file makes the method log and return without writing either.
     */
    public void saveReport(ReportTemplate report) throws IOException {
        // The data is cleared on this new object rather than on the caller's template before the
        // config is saved, so the config file does not carry the jrxml body.
        ReportTemplate saved = new ReportTemplate(report);
        File file = new File(saved.getPath());
        File config = new File(saved.getPath().replace(".jrxml", CONFIG_SUFFIX));
        if (!file.exists() || !config.exists()) {
            String data = saved.getData();
            FileWriter fw = new FileWriter(file);
            fw.write(data);
            fw.close();
            saved.setData(null);
            XmlOptions opt = new XmlOptions();
            opt.setSavePrettyPrint();
            opt.setDocumentType(ReportTemplateDocumentConfig.type);
            FileWriter config_fw = new FileWriter(config);
            ReportTemplateDocumentConfig doc = ReportTemplateDocumentConfig.Factory.newInstance();
            // The config is wrapped in a ReportTemplateDocumentConfig so the saved file has the
            // document root that ReportTemplate(File) reads back in loadJrxmlConfig.
            doc.setReportTemplate(saved.getConfig());
            doc.save(config_fw, opt);
            config_fw.close();
            return;
        }
        // Reached only when both files already exist; they are overwritten only when both can be
        // written.
        if (!file.canWrite() || !config.canWrite()) {
            log.info("Problem saving report " + report.getName());
            log.info("Report file(jrxml) or report config file is/are write protected!");
            log.info("Check files:" + saved.getPath() + " and " + config.getAbsolutePath());
            return;
        }

        String data = saved.getData();
        FileWriter fw = new FileWriter(file);
        fw.write(data);
        fw.close();
        saved.setData(null);
        XmlOptions opt = new XmlOptions();
        opt.setSavePrettyPrint();
        opt.setDocumentType(ReportTemplateDocumentConfig.type);
        FileWriter config_fw = new FileWriter(config);
        ReportTemplateDocumentConfig doc = ReportTemplateDocumentConfig.Factory.newInstance();
        doc.setReportTemplate(saved.getConfig());
        doc.save(config_fw, opt);
        config_fw.close();

    }

    /**
     * Builds location/reports with a reports tree of main-report type directories, a subreports
     * tree and a templates directory, returning false when any required directory could not be
     * made.
     */
    public boolean createReportFileSystemForCompositeProject(File location) {
        boolean result = true;
        File dir = new File(location, "reports");
        File rep = new File(dir, "reports");

        File project = new File(rep, "project");
        File testSuite = new File(rep, "testsuite");
        File iface = new File(rep, "interface");
        File mockService = new File(rep, "mockservice");
        File testCase = new File(rep, "testcase");
        File loadUiTest = new File(rep, "loaduitest");
        File loadUiTestStatistics = new File(rep, "loaduiteststatistics");
        File loadUiCompareRuns = new File(rep, "loaduicompareruns");
        File monitor = new File(rep, "monitor");
        File security = new File(rep, "security");
        File common = new File(rep, "common");


        File subreports = new File(dir, "subreports");
        File subProject = new File(subreports, "project");
        File subTestCase = new File(subreports, "testcase");
        File subLoadUiTest = new File(subreports, "loaduitest");
        File subLoadUiTestStatistics = new File(subreports, "loaduiteststatistics");
        File subLoadUiCompareRuns = new File(subreports, "loaduicompareruns");
        File subTestSuite = new File(subreports, "testsuite");
        File subCommon = new File(subreports, "common");
        File subSecurity = new File(subreports, "security");

        File templates = new File(dir, "templates");

        // For a fresh tree the mkdir calls are chained with &&, so creation stops at the first
        // failure; the user then sees an error dialog and the result is false.
        if (!dir.exists()) {
            if (dir.mkdir() &&
                    rep.mkdir() &&
                    project.mkdir() &&
                    iface.mkdir() &&
                    testSuite.mkdir() &&
                    mockService.mkdir() &&
                    monitor.mkdir() &&
                    loadUiTest.mkdir() &&
                    loadUiTestStatistics.mkdir() &&
                    loadUiCompareRuns.mkdir() &&
                    common.mkdir() &&
                    testCase.mkdir() &&
                    security.mkdir() &&
                    subreports.mkdir() &&
                    subLoadUiTest.mkdir() &&
                    subLoadUiTestStatistics.mkdir() &&
                    subLoadUiCompareRuns.mkdir() &&
                    subProject.mkdir() &&
                    subTestCase.mkdir() &&
                    subTestSuite.mkdir() &&
                    subCommon.mkdir() &&
                    subSecurity.mkdir() &&
                    templates.mkdir()) {
                log.info("Reporting file system created.");
            } else {
                UISupport.showErrorMessage("File System for reports could not be created.");
                log.error("File System for reports could not be created.");
                result = false;
            }
        } else {
            // With an existing reports tree each missing type directory is created in turn; &&
            // stops at the first one that fails, leaving later ones uncreated.
            if (rep.exists()) {
                result = createDirectoryIfMissing(project,
                        "Report file system creation failed: directory for project mainreports not created") &&
                        createDirectoryIfMissing(iface,
                                "Report file system creation failed: directory for interface mainreports not created") &&
                        createDirectoryIfMissing(testSuite,
                                "Report file system creation failed: directory for TestSuites mainreports not created") &&
                        createDirectoryIfMissing(mockService,
                                "Report file system creation failed: directory for Virt mainreports not created") &&
                        createDirectoryIfMissing(monitor,
                                "Report file system creation failed: directory for monitor mainreports not created") &&
                        createDirectoryIfMissing(loadUiTest,
                                "Report file system creation failed: directory for load test mainreports not created") &&
                        createDirectoryIfMissing(loadUiTestStatistics,
                                "Report file system creation failed: directory for load test statistics mainreports not created") &&
                        createDirectoryIfMissing(loadUiCompareRuns,
                                "Report file system creation failed: directory for load compare runs mainreports not created") &&
                        createDirectoryIfMissing(common,
                                "Report file system creation failed: directory for common mainreports not created") &&
                        createDirectoryIfMissing(testCase,
                                "Report file system creation failed: directory for TestCases mainreports not created") &&
                        createDirectoryIfMissing(security,
                                "Report file system creation failed: directory for TestCases mainreports not created");
            } else {
                // When the tree itself is missing it is created together with its type directories
                // in one chain, and any failure there makes the result false.
                if (rep.mkdir() &&
                        project.mkdir() &&
                        iface.mkdir() &&
                        testSuite.mkdir() &&
                        mockService.mkdir() &&
                        monitor.mkdir() &&
                        loadUiTest.mkdir() &&
                        loadUiTestStatistics.mkdir() &&
                        loadUiCompareRuns.mkdir() &&
                        common.mkdir() &&
                        testCase.mkdir()) {
                    log.info("Report file system created: directories for storing mainreports.");
                } else {
                    log.error("Report file system creation failed: directories for mainreports not created");
                    result = false;
                }
            }

            if (subreports.exists()) {
                // The &= keeps an earlier false result, while its right side is still evaluated,
                // so subreport directories are attempted even when main-report directories failed.
                result &= createDirectoryIfMissing(subProject,
                        "Report file system creation failed: directory for project sub reports not created") &&
                        createDirectoryIfMissing(subTestCase,
                                "Report file system creation failed: directory for TestCase sub reports not created") &&
                        createDirectoryIfMissing(subLoadUiTest,
                                "Report file system creation failed: directory for load test sub reports not created") &&
                        createDirectoryIfMissing(subLoadUiTestStatistics,
                                "Report file system creation failed: directory for load test statistics sub reports not created") &&
                        createDirectoryIfMissing(subLoadUiCompareRuns,
                                "Report file system creation failed: directory for load compare runs sub reports not created") &&
                        createDirectoryIfMissing(subTestSuite,
                                "Report file system creation failed: directory for TestSuite sub reports not created") &&
                        createDirectoryIfMissing(subCommon,
                                "Report file system creation failed: directory for common sub reports not created") &&
                        createDirectoryIfMissing(subSecurity,
                                "Report file system creation failed: directory for TestCases mainreports not created");

            } else {
                // A missing subreports tree is created with its type directories in one chain.
                if (subreports.mkdir() &&
                        subLoadUiTest.mkdir() &&
                        subLoadUiTestStatistics.mkdir() &&
                        subLoadUiCompareRuns.mkdir() &&
                        subProject.mkdir() &&
                        subTestCase.mkdir() &&
                        subTestSuite.mkdir()) {
                    log.info("Report file system created: directories for storing sub reports.");

                } else {
                    log.error("Report file system creation failed: directories for sub reports not created");
                    result = false;
                }
            }
            // The templates directory is checked on its own, so it is created even when earlier
            // steps failed.
            if (!templates.exists()) {
                if (templates.mkdir()) {
                    log.info("Report file system created: directories for storing templates.");
                } else {
                    log.error("Report file system creation failed: directories for templates not created");
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Returns true when the directory exists or was made; mkdir creates a single level, so the
     * parent must already exist.
     */
    private boolean createDirectoryIfMissing(File directory, String errorMessage) {
        if (!directory.exists() && !directory.mkdir()) {
            log.error(errorMessage);
            return false;
        }
        return true;
    }

    /**
     * Saves a composite project's cached templates under dir/reports, rewrites each XML template
     * to dir/reports/templates/<name>.xml and finally writes the reporting settings. Each XML
     * template's path is changed on the project's own object before it is saved.
     */
    public void saveCompositeReports(WsdlProjectPro project, File dir) throws IOException {
        File mainReports = new File(dir, "reports");
        File xmlTemplates = new File(mainReports, "templates");

        // Reading through the cache builds the project's entry if needed, so every template the
        // project had when the entry was built is saved.
        TreeMap<String, ReportTemplate> list = getReportsForProject(project);
        if (list != null) {
            for (ReportTemplate t : list.values()) {
                saveCompositeReport(dir.getAbsolutePath(), t);
            }
        }
        for (XmlTemplate temp : project.getReporting().getXmlTemplates()) {
            temp.setPath(new File(xmlTemplates, temp.getName() + ".xml").getAbsolutePath());
            saveXmlTemplate(temp);
        }

        saveCompositeSettings(project, mainReports);
    }


    /**
     * Writes the project's reporting config, minus its XML templates and report templates, to
     * settings.xml. Those parts are stored as separate files and re-attached when loading.
     */
    private void saveCompositeSettings(WsdlProjectPro project, File mainCompositeReportDir) throws IOException {
        // The copy is edited, so clearing templates below does not remove them from the project's
        // live config.
        ReportingTypeConfig copy = (ReportingTypeConfig) project.getReporting().getConfig().copy();
        File settingsFile = new File(mainCompositeReportDir, "settings.xml");
        if (!settingsFile.exists()) {
            if (!settingsFile.createNewFile()) {
                log.error("Problem creating report setting file[ " + settingsFile.getAbsolutePath() + " ]");
            }
        }
        // When the file could not be created, canWrite is false and only the write-protection
        // error is logged.
        if (settingsFile.canWrite()) {
            copy.setXmlTemplates(null);
            copy.setReportTemplatesArray(null);
            FileWriter fw = new FileWriter(settingsFile);
            fw.write(copy.xmlText());
            fw.close();
        } else {
            log.error("Problem saving[ write protected ] report settings file[ " + settingsFile.getAbsolutePath() + " ]");
        }
    }

    /**
     * Writes the template's value to its path when the file is new or writable; a protected
     * existing file is logged and left untouched.
     */
    private void saveXmlTemplate(XmlTemplate temp) throws IOException {
        File template = new File(temp.getPath());
        if (!template.exists() || template.canWrite()) {
            String data = temp.getValue();
            FileWriter fw = new FileWriter(template);
            fw.write(data);
            fw.close();
        } else {
            log.info("Problem[ write protected ] saving template " + temp.getName() + " to file [ " + template.getAbsolutePath() + " ]");
        }
    }


    /**
     * Rebuilds a composite project's reporting config from its folder: reports and subreports from
     * the jrxml trees, settings from settings.xml and XML templates from the templates directory.
     * Without settings.xml the config is left unchanged.
     */
    public void loadCompositeReportsAndTemplates(WsdlProjectPro project, ProjectConfig config) throws XmlException, IOException {
        File projectDir = new File(project.getPath());
        File reportsDir = new File(projectDir, "reports");

        File settingsFile = new File(reportsDir, "settings.xml");
        if (settingsFile.exists()) {
            TreeMap<String, ReportTemplate> reports = new TreeMap<String, ReportTemplate>();
            // Main reports are loaded before subreports into one name-keyed map, so a subreport
            // replaces a main report with the same name. Loading also records file times, which
            // lets sync refresh these templates later.
            loadCompositeMainReports(project, reports, reportsDir);
            loadCompositeSubReports(project, reports, reportsDir);

            ReportingTypeConfig tmp = ReportingTypeConfig.Factory.parse(settingsFile);
            for (ReportTemplate tmpt : reports.values()) {
                // Each loaded template's config is appended to the settings read from disk, since
                // saveCompositeSettings removed them before writing.
                tmp.addNewReportTemplates().set(tmpt.getConfig());
            }
            ArrayList<XmlTemplate> templates = loadCompositeXmlTemplates(project, reportsDir);
            for (XmlTemplate template : templates) {
                tmp.getXmlTemplates().addNewTemplates().set(template.getConfig());
            }

            config.setReporting(tmp);
        }
    }

    /**
     * Reads every .xml file in the project's templates directory into PROJECT-scoped XmlTemplates,
     * returning an empty list when the directory is missing, not a directory or unreadable.
     */
    private ArrayList<XmlTemplate> loadCompositeXmlTemplates(WsdlProjectPro project, File reportsDir) {
        File templates = new File(reportsDir, "templates");
        ArrayList<XmlTemplate> list = new ArrayList<XmlTemplate>();
        if (templates.exists()) {
            if (templates.isDirectory()) {
                File[] files = templates.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".xml");
                    }
                });

                if (files != null) {

                    File[] fileArray = files;
                    int count = files.length;
                    for (int index = 0; index < count; ++index) {
                        File file = fileArray[index];
                        XmlTemplate tmp = new XmlTemplate();
                        tmp.setPath(file.getAbsolutePath());
                        tmp.setName(file.getName().replaceAll(".xml", ""));
                        tmp.setScope(ScopeTypeConfig.PROJECT);
                        try {
                            StringBuilder sb = new StringBuilder();
                            BufferedReader br = new BufferedReader(new FileReader(file));
                            String strLine;
                            while ((strLine = br.readLine()) != null) {
                                // Newlines are kept, matching how global XML templates are read.
                                sb.append(strLine).append('\n');
                            }
                            tmp.setValue(XmlUtils.prettyPrintXml(sb.toString()));
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                        // A file that failed to read is still added, with no value.
                        list.add(tmp);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Loads the composite project's subreport jrxml files into reports. Neither type, scope nor
     * level is forced here, so those come from each file's config or the UNKNOWN default.
     */
    private void loadCompositeSubReports(WsdlProjectPro project, TreeMap<String, ReportTemplate> reports, File mainCompositeDir) {
        File subReports = new File(mainCompositeDir, "subreports");
        File subProjectDir = new File(subReports, "project");
        File subTestCaseDir = new File(subReports, "testcase");
        File subLoadUiTestDir = new File(subReports, "loaduitest");
        File subLoadUiTestStatisticsDir = new File(subReports, "loaduiteststatistics");
        File subLoadUiCompareRunsDir = new File(subReports, "loaduicompareruns");
        File subTestSuiteDir = new File(subReports, "testsuite");
        File subCommonDir = new File(subReports, "common");
        File subSecurityDir = new File(subReports, "security");


        reports.putAll(loadReportsFromDir(subProjectDir));
        reports.putAll(loadReportsFromDir(subTestCaseDir));
        reports.putAll(loadReportsFromDir(subLoadUiTestDir));
        reports.putAll(loadReportsFromDir(subLoadUiTestStatisticsDir));
        reports.putAll(loadReportsFromDir(subLoadUiCompareRunsDir));
        reports.putAll(loadReportsFromDir(subTestSuiteDir));
        reports.putAll(loadReportsFromDir(subCommonDir));
        reports.putAll(loadReportsFromDir(subSecurityDir));

    }

    /**
     * Loads the composite project's main-report jrxml files into reports, forcing each type
     * directory's report type as the global loader does; scope and level are not changed here.
     */
    private void loadCompositeMainReports(WsdlProjectPro project, TreeMap<String, ReportTemplate> reports, File dir) {
        File mainReports = new File(dir, "reports");
        File mainProjectDir = new File(mainReports, "project");
        File mainTestSuiteDir = new File(mainReports, "testsuite");
        File mainInterfaceDir = new File(mainReports, "interface");
        File mainMockServiceDir = new File(mainReports, "mockservice");
        File mainTestCaseDir = new File(mainReports, "testcase");
        File mainLoadUiTestDir = new File(mainReports, "loaduitest");
        File mainLoadUiTestStatisticsDir = new File(mainReports, "loaduiteststatistics");
        File mainLoadUiCompareRunsDir = new File(mainReports, "loaduicompareruns");
        File mainMonitorDir = new File(mainReports, "monitor");
        File mainCommon = new File(mainReports, "common");
        File mainSecurity = new File(mainReports, "security");


        reports.putAll(loadReportsOfType(mainProjectDir, ReportTypeConfig.PROJECT));
        reports.putAll(loadReportsOfType(mainInterfaceDir, ReportTypeConfig.INTERFACE));
        reports.putAll(loadReportsOfType(mainTestSuiteDir, ReportTypeConfig.TESTSUITE));
        reports.putAll(loadReportsOfType(mainTestCaseDir, ReportTypeConfig.TESTCASE));
        reports.putAll(loadReportsOfType(mainLoadUiTestDir, ReportTypeConfig.LOADUITEST));
        reports.putAll(loadReportsOfType(mainLoadUiTestStatisticsDir, ReportTypeConfig.LOADUITESTSTATISTICS));
        reports.putAll(loadReportsOfType(mainLoadUiCompareRunsDir, ReportTypeConfig.LOADUICOMPARERUNS));
        reports.putAll(loadReportsOfType(mainMockServiceDir, ReportTypeConfig.MOCKSERVICE));
        reports.putAll(loadReportsOfType(mainMonitorDir, ReportTypeConfig.MONITOR));
        reports.putAll(loadReportsOfType(mainCommon, ReportTypeConfig.COMMON));
        reports.putAll(loadReportsOfType(mainSecurity, ReportTypeConfig.SECURITYTESTCASE));
    }

    /**
     * Evicts the named project's cache entry so the next lookup rebuilds it from the project.
     */
    public void removeProjectReports(String name) {
        projectReportsCache.remove(name);
    }

    /**
     * Absolute path of the reporting home directory that holds the built-in reports, subreports
     * and templates.
     */
    public String getReportsPath() {
        return homeDir.getAbsolutePath();
    }

    /**
     * Deletes a template's jrxml and side config from a composite project folder. The path is
     * first recomputed from the template's level and type under path/reports, so the files removed
     * are the ones saveCompositeReport would have written.
     */
    public void deleteCompositeReport(ReportTemplate fixed, String path) {
        if (fixed == null)
            return;
        // This replaces the template's stored path on the object passed in; a template with
        // neither level keeps the path it had.
        if (ReportLevelTypesConfig.MAINREPORT.equals(fixed.getReportLevel())) {
            assignMainReportPath(fixed, new File(path, "reports"));
        }
        if (ReportLevelTypesConfig.SUBREPORT.equals(fixed.getReportLevel())) {
            assignSubReportPath(fixed, new File(path, "reports"));
        }
        File jrxml = new File(fixed.getPath());
        if (jrxml.exists())
            jrxml.delete();
        File config = new File(jrxml.getAbsolutePath().replace(".jrxml", CONFIG_SUFFIX));
        if (config.exists())
            config.delete();
    }


    /**
     * For composite projects, removes the files of the old template version and saves the new one.
     * Deleting first means a rename or type change leaves no stale files; a save failure is shown
     * to the user instead of being thrown.
     */
    public void fixCompositeReport(WsdlProjectPro project, ReportTemplate fixed, ReportTemplate old) {
        if (!project.isComposite())
            return;
        deleteCompositeReport(old, project.getPath());
        try {
            saveCompositeReport(project.getPath(), fixed);
        } catch (IOException e) {
            UISupport.showErrorMessage(e);
        }
    }

    /**
     * Places the template under path/reports by level and type, then writes it with saveReport; a
     * template with neither level is written to the path it already has.
     */
    private void saveCompositeReport(String path, ReportTemplate report) throws IOException {
        File reports = new File(path, "reports");

        if (ReportLevelTypesConfig.MAINREPORT.equals(report.getReportLevel())) {
            assignMainReportPath(report, reports);

        }
        if (ReportLevelTypesConfig.SUBREPORT.equals(report.getReportLevel())) {
            assignSubReportPath(report, reports);
        }
        saveReport(report);
    }

    /**
     * Sets the path to <reports>/subreports/<type dir>/<name>.jrxml, matching the layout
     * loadCompositeSubReports scans.
     */
    private void assignSubReportPath(ReportTemplate report, File reports) {
        File subReports = new File(reports, "subreports");
        File subProjectDir = new File(subReports, "project");
        File subTestCaseDir = new File(subReports, "testcase");
        File subLoadUiTestDir = new File(subReports, "loaduitest");
        File subLoadUiTestStatisticsDir = new File(subReports, "loaduiteststatistics");
        File subLoadUiCompareRunsDir = new File(subReports, "loaduicompareruns");
        File subTestSuiteDir = new File(subReports, "testsuite");
        File subCommonDir = new File(subReports, "common");
        File subSecurityDir = new File(subReports, "security");

        // cases are the int codes of ReportTypeConfig values
        switch (report.getReportType().intValue()) {
            case 1:
                // For example, a subreport named "summary" with code 1 goes to
                // reports/subreports/project/summary.jrxml.
                report.setPath(new File(subProjectDir, report.getName() + ".jrxml").getAbsolutePath());
                break;
            case 2:
                report.setPath(new File(subTestSuiteDir, report.getName() + ".jrxml").getAbsolutePath());
                break;
            case 3:
                report.setPath(new File(subTestCaseDir, report.getName() + ".jrxml").getAbsolutePath());
                break;
            case 4:
                report.setPath(new File(subLoadUiTestDir, report.getName() + ".jrxml").getAbsolutePath());
                break;
            case 5:
                report.setPath(new File(subLoadUiTestStatisticsDir, report.getName() + ".jrxml").getAbsolutePath());
                break;
            case 6:
                report.setPath(new File(subLoadUiCompareRunsDir, report.getName() + ".jrxml").getAbsolutePath());
                break;
            case 12:
                report.setPath(new File(subCommonDir, report.getName() + ".jrxml").getAbsolutePath());
                break;
            case 13:
                report.setPath(new File(subSecurityDir, report.getName() + ".jrxml").getAbsolutePath());
                break;
            // Codes without a subreport directory leave the template's path as it was.
            default:
                break;
        }
    }

    /**
     * Sets the path to <reports>/reports/<type dir>/<name>.jrxml, matching the layout
     * loadCompositeMainReports scans.
     */
    private void assignMainReportPath(ReportTemplate report, File reports) {
        File mainReports = new File(reports, "reports");
        File mainProjectDir = new File(mainReports, "project");
        File mainTestSuiteDir = new File(mainReports, "testsuite");
        File mainInterfaceDir = new File(mainReports, "interface");
        File mainMockServiceDir = new File(mainReports, "mockservice");
        File mainTestCaseDir = new File(mainReports, "testcase");
        File mainLoadUiTestDir = new File(mainReports, "loaduitest");
        File mainLoadUiTestStatisticsDir = new File(mainReports, "loaduiteststatistics");
        File mainLoadUiCompareRunsDir = new File(mainReports, "loaduicompareruns");
        File mainMonitorDir = new File(mainReports, "monitor");
        File mainCommonDir = new File(mainReports, "common");
        File mainSecurityDir = new File(mainReports, "security");

        // cases are the int codes of ReportTypeConfig values
        switch (report.getReportType().intValue()) {
            case 1:
                // For example, a main report named "overview" with code 1 saved into project
                // folder P goes to P/reports/reports/project/overview.jrxml.
                report.setPath(new File(mainProjectDir, report.getName() + ".jrxml").getAbsolutePath());
                break;
            case 2:
                report.setPath(new File(mainTestSuiteDir, report.getName() + ".jrxml").getAbsolutePath());
                break;
            case 3:
                report.setPath(new File(mainTestCaseDir, report.getName() + ".jrxml").getAbsolutePath());
                break;
            case 4:
                report.setPath(new File(mainLoadUiTestDir, report.getName() + ".jrxml").getAbsolutePath());
                break;
            case 5:
                report.setPath(new File(mainLoadUiTestStatisticsDir, report.getName() + ".jrxml").getAbsolutePath());
                break;
            case 6:
                report.setPath(new File(mainLoadUiCompareRunsDir, report.getName() + ".jrxml").getAbsolutePath());
                break;
            case 8:
                report.setPath(new File(mainMonitorDir, report.getName() + ".jrxml").getAbsolutePath());
                break;
            case 9:
                report.setPath(new File(mainMockServiceDir, report.getName() + ".jrxml").getAbsolutePath());
                break;
            case 10:
                report.setPath(new File(mainInterfaceDir, report.getName() + ".jrxml").getAbsolutePath());
                break;
            case 12:
                report.setPath(new File(mainCommonDir, report.getName() + ".jrxml").getAbsolutePath());
                break;
            case 13:
                report.setPath(new File(mainSecurityDir, report.getName() + ".jrxml").getAbsolutePath());
                break;
            // Codes with no main-report directory here leave the template's path unchanged.
            default:
                break;
        }
    }
}

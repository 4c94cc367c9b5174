package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTemplateConfig;
import com.eviware.soapui.config.ReportTemplateDocumentConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.xmlbeans.XmlException;

/**
 * A Jasper report template: its name, type, level and scope, the path of its jrxml file and the jrxml itself.
 */
public class ReportTemplate {
    private ReportTemplateConfig config;

    public ReportTemplate() {
        this(ReportTemplateConfig.Factory.newInstance());
    }

    public ReportTemplate(ReportTemplateConfig config) {
        this.config = config;
    }

    /**
     * Loads a template from its saved config file (the jrxml's "-config.xml").
     */
    public ReportTemplate(File configFile) throws XmlException, IOException {
        this((ReportTemplateConfig) ReportTemplateDocumentConfig.Factory.parse(configFile).getReportTemplate().copy());
    }

    /**
     * A copy of the template, with a config of its own.
     */
    public ReportTemplate(ReportTemplate template) {
        this((ReportTemplateConfig) template.getConfig().copy());
    }

    public ReportTemplateConfig getConfig() {
        return config;
    }

    void setConfig(ReportTemplateConfig config) {
        this.config = config;
    }

    public String getName() {
        return config.getName();
    }

    public void setName(String name) {
        config.setName(name);
    }

    public String getPath() {
        return config.getPath();
    }

    public void setPath(String path) {
        config.setPath(path);
    }

    public String getData() {
        return config.getData();
    }

    /**
     * Sets the jrxml of the template; null removes it (it is then kept in the file only).
     */
    public void setData(String data) {
        if (data == null) {
            if (config.isSetData()) {
                config.unsetData();
            }
        } else {
            config.setData(data);
        }
    }

    public ReportTypeConfig.Enum getReportType() {
        return config.getReportType();
    }

    public void setReportType(ReportTypeConfig.Enum reportType) {
        config.setReportType(reportType);
    }

    public ReportLevelTypesConfig.Enum getReportLevel() {
        return config.getReportLevel();
    }

    public void setReportLevel(ReportLevelTypesConfig.Enum reportLevel) {
        config.setReportLevel(reportLevel);
    }

    public ScopeTypeConfig.Enum getScope() {
        return config.getScope();
    }

    public void setScope(ScopeTypeConfig.Enum scope) {
        config.setScope(scope);
    }

    public String getDescription() {
        return config.getDescription();
    }

    public void setDescription(String description) {
        config.setDescription(description);
    }

    /**
     * The names of the subreport templates this template includes.
     */
    public List<String> getSubreportsList() {
        return config.getSubreportsList();
    }

    /**
     * The class of the data source a subreport template is filled from.
     */
    public String getDataSource() {
        return config.getDataSource();
    }

    /**
     * Sets the data source of a subreport template; null removes it (a custom data source).
     */
    public void setDataSource(String dataSource) {
        if (dataSource == null) {
            if (config.isSetDataSource()) {
                config.unsetDataSource();
            }
        } else {
            config.setDataSource(dataSource);
        }
    }

    /**
     * Adds a subreport template, by name, to those this template includes.
     */
    public void addSubreports(String subreport) {
        config.addSubreports(subreport);
    }
}

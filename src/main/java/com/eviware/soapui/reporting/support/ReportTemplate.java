package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTemplateConfig;
import com.eviware.soapui.config.ReportTemplateDocumentConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.xmlbeans.XmlException;

/**
 * A Jasper report template: its name, type, level and scope, the path of its jrxml file and the jrxml itself. Its
 * properties are bound, so that a form can be bound to a template.
 */
public class ReportTemplate {
    private ReportTemplateConfig config;
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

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

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public String getName() {
        return config.getName();
    }

    public void setName(String name) {
        Object old = getName();
        config.setName(name);
        propertyChangeSupport.firePropertyChange("name", old, getName());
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
        Object old = getReportType();
        config.setReportType(reportType);
        propertyChangeSupport.firePropertyChange("reportType", old, getReportType());
    }

    public ReportLevelTypesConfig.Enum getReportLevel() {
        return config.getReportLevel();
    }

    public void setReportLevel(ReportLevelTypesConfig.Enum reportLevel) {
        Object old = getReportLevel();
        config.setReportLevel(reportLevel);
        propertyChangeSupport.firePropertyChange("reportLevel", old, getReportLevel());
    }

    public ScopeTypeConfig.Enum getScope() {
        return config.getScope();
    }

    public void setScope(ScopeTypeConfig.Enum scope) {
        Object old = getScope();
        config.setScope(scope);
        propertyChangeSupport.firePropertyChange("scope", old, getScope());
    }

    public String getDescription() {
        return config.getDescription();
    }

    public void setDescription(String description) {
        Object old = getDescription();
        config.setDescription(description);
        propertyChangeSupport.firePropertyChange("description", old, getDescription());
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
        Object old = getDataSource();
        if (dataSource == null) {
            if (config.isSetDataSource()) {
                config.unsetDataSource();
            }
        } else {
            config.setDataSource(dataSource);
        }
        propertyChangeSupport.firePropertyChange("dataSource", old, getDataSource());
    }

    /**
     * Adds a subreport template, by name, to those this template includes.
     */
    public void addSubreports(String subreport) {
        config.addSubreports(subreport);
    }
}

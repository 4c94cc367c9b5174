package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.PropertyConfig;

import java.util.List;

/**
 * The report parameters of a project, kept in its reporting config.
 */
public class ReportParameters {
    private final PropertiesTypeConfig config;

    public ReportParameters(PropertiesTypeConfig config) {
        this.config = config;
    }

    public PropertiesTypeConfig getConfig() {
        return config;
    }

    public List<PropertyConfig> getPropertyList() {
        return config.getPropertyList();
    }
}

package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.PropertiesTypeConfig;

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
}

package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.ReportingTypeConfig;
import com.eviware.soapui.config.XmlTemplatesConfig;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplate;

import java.util.List;

/**
 * The reporting settings of a project: its own report templates, XML templates and report parameters.
 */
public interface ReportingContainer {
    ReportingTypeConfig getConfig();

    List<ReportTemplate> getReportTemplates();

    void addReportTemplate(ReportTemplate template);

    void removeReportTemplate(ReportTemplate template);

    XmlTemplatesConfig getXmlTemplatesConfig();

    List<XmlTemplate> getXmlTemplates();

    ReportParameters getReportParameters();

    void setReportSettings(ReportParameters parameters);

    void beforeSave();

    void release();
}

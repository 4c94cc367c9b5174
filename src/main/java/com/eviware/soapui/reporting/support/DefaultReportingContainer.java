package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.ReportTemplateConfig;
import com.eviware.soapui.config.ReportingTypeConfig;
import com.eviware.soapui.config.XmlTemplatesConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a project's reporting settings in its reporting config: each report template is bound to its element there.
 */
public class DefaultReportingContainer implements ReportingContainer {
    private final ReportingTypeConfig config;
    private final List<ReportTemplate> templates = new ArrayList<ReportTemplate>();
    private final List<ReportingListeners> listeners = new ArrayList<ReportingListeners>();

    public DefaultReportingContainer(ModelItem modelItem, ReportingTypeConfig config) {
        this.config = config;
        for (ReportTemplateConfig templateConfig : config.getReportTemplatesList()) {
            templates.add(new ReportTemplate(templateConfig));
        }
    }

    public ReportingTypeConfig getConfig() {
        return config;
    }

    public List<ReportTemplate> getReportTemplates() {
        return new ArrayList<ReportTemplate>(templates);
    }

    /**
     * Adds the template to the config; the template is from then on bound to its element there.
     */
    public void addReportTemplate(ReportTemplate template) {
        ReportTemplateConfig templateConfig = config.addNewReportTemplates();
        templateConfig.set(template.getConfig());
        template.setConfig(templateConfig);
        templates.add(template);
        for (ReportingListeners listener : new ArrayList<ReportingListeners>(listeners)) {
            listener.reportTemplateAdded(template);
        }
    }

    public void removeReportTemplate(ReportTemplate template) {
        int index = templates.indexOf(template);
        if (index >= 0) {
            templates.remove(index);
            // the removed template keeps a copy of its element, so that listeners can still read it
            template.setConfig((ReportTemplateConfig) template.getConfig().copy());
            config.removeReportTemplates(index);
            for (ReportingListeners listener : new ArrayList<ReportingListeners>(listeners)) {
                listener.reportTemplateRemoved(template);
            }
        }
    }

    public void addReportingListeners(ReportingListeners listener) {
        listeners.add(listener);
    }

    public void removeReportingListener(ReportingListeners listener) {
        listeners.remove(listener);
    }

    public XmlTemplatesConfig getXmlTemplatesConfig() {
        if (!config.isSetXmlTemplates()) {
            config.addNewXmlTemplates();
        }
        return config.getXmlTemplates();
    }

    public List<XmlTemplate> getXmlTemplates() {
        List<XmlTemplate> result = new ArrayList<XmlTemplate>();
        for (XmlTemplatesTypeConfig templateConfig : getXmlTemplatesConfig().getTemplatesList()) {
            result.add(new XmlTemplate(templateConfig));
        }
        return result;
    }

    public ReportParameters getReportParameters() {
        if (!config.isSetParameters()) {
            config.addNewParameters();
        }
        return new ReportParameters(config.getParameters());
    }

    public void setReportSettings(ReportParameters parameters) {
        config.setParameters(parameters.getConfig());
    }

    /**
     * Nothing to write back: the templates are kept in the config as they change.
     */
    public void beforeSave() {
    }

    public void release() {
        templates.clear();
    }
}

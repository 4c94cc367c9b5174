/*
 * Base for data source kinds. It keeps the shared config, type, description and owning container,
 * and moves subclass state to and from XML configuration. init stores the config and container,
 * makes sure a configuration element exists, then hands a reader over that element to the subclass
 * load. saveConfig runs the subclass save into a builder and writes the result back into the same
 * element. finish, release and resolve are empty defaults that subclasses may override.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.config.DataSourceConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.analytics.AnalyticsManager;

public abstract class AbstractDataSource implements DataSource {
    private DataSourceConfig config;
    private final String type;
    private final String description;
    private DataSourceContainer container;

    protected AbstractDataSource(String type, String description) {
        this.type = type;
        this.description = description;
    }

    public WsdlTestCase getTestCase() {
        // container is set only by init, so this needs init to have run first.
        return container.getTestCase();
    }

    @Override
    public void finish(TestCaseRunner runner, TestCaseRunContext context) {
    }

    @Override
    public DataSourceConfig getConfig() {
        return config;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getType() {
        return type;
    }

    public DataSourceContainer getDataSourceContainer() {
        return container;
    }

    @Override
    public void init(DataSourceConfig config, DataSourceContainer container) {
        this.config = config;
        this.container = container;

        // Creating the element when it is absent lets load, and later saveConfig, work on a new,
        // empty config.
        if (config.getConfiguration() == null) {
            config.addNewConfiguration();
        }

        load(new XmlObjectConfigurationReader(config.getConfiguration()));
    }

    protected abstract void load(XmlObjectConfigurationReader reader);

    @Override
    public void setConfig(DataSourceConfig dataSourceConfig) {
        // Replaces the config without calling load, so subclass fields keep their old values.
        config = dataSourceConfig;
    }

    @Override
    public void release() {
    }


    public void saveConfig() {
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();

        save(builder);

        // Relies on init having set config and made sure its configuration element exists.
        config.getConfiguration().set(builder.finish());
    }

    @Override
    public PropertyExpansion[] getPropertyExpansions() {
        return null;
    }

    protected abstract void save(XmlObjectConfigurationBuilder builder);

    @Override
    public void resolve(ResolveContext<?> context) {
    }

    public void sendAnalytics(ReadyApiActions actionCategory, String... artifacts) {
        if (container instanceof VirtDataSource) {
            Analytics.trackAction(AnalyticsManager.Category.SERVICEV, actionCategory, artifacts);
        } else {
            Analytics.trackAction(AnalyticsManager.Category.SOAPUING, actionCategory, artifacts);
        }
    }
}

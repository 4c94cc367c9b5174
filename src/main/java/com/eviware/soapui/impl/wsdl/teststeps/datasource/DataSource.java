/*
 * Declares what a data source offers: its type, description, editing and prepared-properties
 * components, persisted config, and a per-run cycle. In DBDataSource that cycle is prepare to
 * connect, load to execute, repeated next calls that each return one row as a map from property
 * name to value, and finish to release resources. isLoaded and isExhausted report where the source
 * stands in that cycle.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.config.DataSourceConfig;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.registry.RegistryEntry;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.types.StringToStringMap;

import java.util.List;

import javax.swing.JComponent;

public interface DataSource extends RegistryEntry<DataSourceConfig, DataSourceContainer> {
    void prepare(TestCaseRunner runner, TestCaseRunContext context, List<String> propertyNames) throws Exception;

    void load(TestCaseRunner runner, TestCaseRunContext context, List<String> propertyNames) throws Exception;

    /**
     * DBDataSource returns null here once the rows run out.
     */
    StringToStringMap next(TestCaseRunner runner, TestCaseRunContext context, List<String> propertyNames)
            throws Exception;

    JComponent getComponent();

    JComponent getPreparedProperties();

    String getType();

    String getDescription();

    void finish(TestCaseRunner runner, TestCaseRunContext context);

    DataSourceConfig getConfig();

    void setConfig(DataSourceConfig dataSourceConfig);

    void release();

    boolean isLoaded();

    PropertyExpansion[] getPropertyExpansions();

    boolean isExhausted();

    void resolve(ResolveContext<?> context);

    void addExternalDependency(List<ExternalDependency> externalDependencies);
}

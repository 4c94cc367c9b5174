/*
 * Declares the owner a data source is bound to. It holds the ordered property list that rows fill,
 * the prepared properties bound as query parameters, access to database connections and the test
 * case, the persisted container config and the currently selected data source. It also lets
 * callers listen for property and bean changes.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.config.DataSourceContainerConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;

import java.beans.PropertyChangeListener;
import java.util.List;

public interface DataSourceContainer {
    final static String DB_PREPARED_PROPERTIES_PROPERTY = DataSourceContainer.class.getName() + "@prepared-properties";

    ModelItem getModelItem();

    void addTestPropertyListener(TestPropertyListener testPropertyListener);

    void removeTestPropertyListener(TestPropertyListener testPropertyListener);

    int getPropertyCount();

    StringList getOrderedPropertyNames();

    boolean repositionAtStartRow(TestCaseRunner testRunner, TestCaseRunContext paramTestCaseRunContext) throws Exception;

    /**
     * DBDataSource property-expands each value and binds it to the named SQL parameter with the
     * same key.
     */
    StringToStringMap getPreparedProperties();

    /**
     * DBDataSource fetches this once and looks up named connections in it.
     */
    DatabaseConnectionContainer getDatabaseConnectionContainer();

    String[] getPropertyNames();

    TestProperty removeProperty(String oldName);

    boolean renameProperty(String oldName, String name);

    void moveProperty(String propertyName, int targetIndex);

    TestProperty addProperty(String name);

    void setPreparedProperties(StringToStringMap preparedProperties);

    MutableTestPropertyHolder getTestPropertyHolder();

    WsdlTestCase getTestCase();

    /**
     * DataSourceRegistry reads this to reuse or create the data source config element.
     */
    DataSourceContainerConfig getDataSourceContainerConfig();

    DataSource setDataSource(String dataSourceType);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void addPropertyChangeListener(String name, PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(String name, PropertyChangeListener listener);

    void addProperties(List<String> propertyName);

    void removeProperties(List<String> propertyName);

    DataSource getDataSource();
}

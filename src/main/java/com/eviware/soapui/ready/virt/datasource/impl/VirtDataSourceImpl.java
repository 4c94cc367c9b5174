/*
 * Wraps one configured data source for a virtual service. The list of property (column) names and
 * the trim and entitize flags live in a VirtDataSourceConfig, while rows are read by a
 * MockDataSource chosen by a type string. A mock run calls prepare, then load, then next
 * repeatedly, then finish. When the rows run out, next restarts the delegate and counts each wrap
 * in loopCount, then trims or escapes values to suit the response content type. Property list
 * edits notify TestPropertyListeners, and name, type, prepared-property and loop-count changes
 * fire PropertyChangeEvents.
 */
package com.eviware.soapui.ready.virt.datasource.impl;

import com.eviware.soapui.config.DataSourceConfig;
import com.eviware.soapui.config.DataSourceContainerConfig;
import com.eviware.soapui.config.VirtDataSourceConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.MockDataSource;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.core.ReadyApiCoreModule;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VirtDataSourceImpl implements MutableTestPropertyHolder, VirtDataSource {

    private Logger logger = LoggerFactory.getLogger(VirtDataSourceImpl.class);

    /**
     * Fires "VirtDataSource@name", "VirtDataSource@type", "VirtDataSource@loopCount" and
     * prepared-property events; VirtDataSourcesImpl listens here to rekey its name map.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private final ModelItem modelItem;
    private final VirtDataSourceConfig config;
    /**
     * Current delegate; null until setDataSource finds a supported type, so every run method
     * checks it before use.
     */
    private MockDataSource mockDataSource;
    /**
     * A Set, so a listener added twice is registered and called once.
     */
    private Set<TestPropertyListener> testPropertyListeners = new HashSet<>();

    private static final int INITIAL_LOOP_COUNT = 0;

    /**
     * Number of times next has rewound the delegate since the last resetLoopCount.
     */
    private int loopCount = INITIAL_LOOP_COUNT;

    /**
     * Delegates cached by type string so switching back to an earlier type reuses its instance;
     * release walks this map rather than only the current delegate.
     */
    private Map<String, DataSource> dataSourcesByType = new HashMap<>();


    public VirtDataSourceImpl(ModelItem modelItem, VirtDataSourceConfig config) {
        this.modelItem = modelItem;
        this.config = config;

        // The stored type picks the delegate at construction; with no stored data source the virt
        // runs without one.
        DataSourceConfig dataSourceConfig = config.getDataSource();
        if (dataSourceConfig != null) {
            setDataSource(dataSourceConfig.getType());
        }
        // Ensures a configuration child exists, since saveConfig writes into it.
        if (dataSourceConfig != null && dataSourceConfig.getConfiguration() == null) {
            dataSourceConfig.addNewConfiguration();
        }
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(name, listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(String name, PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(name, listener);
    }

    @Override
    public void addProperties(List<String> properties) {
        for (String property : properties) {
            addProperty(property);
        }
    }

    @Override
    public void removeProperties(List<String> properties) {
        for (String property : properties) {
            removeProperty(property);
        }
    }

    @Override
    public void saveConfig() {
        // The delegate serialises its settings into the builder and the result replaces the stored
        // configuration; expects a data source to have been set.
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        mockDataSource.saveConfiguration(builder);
        config.getDataSource().getConfiguration().set(builder.finish());
    }

    @Override
    public VirtDataSourceConfig getConfig() {
        return config;
    }

    @Override
    public ModelItem getModelItem() {
        return modelItem;
    }

    @Override
    public void addTestPropertyListener(TestPropertyListener listener) {
        testPropertyListeners.add(listener);
    }

    @Override
    public void removeTestPropertyListener(TestPropertyListener listener) {
        testPropertyListeners.remove(listener);
    }

    @Override
    public int getPropertyCount() {
        return config.sizeOfPropertyArray();
    }

    @Override
    public StringList getOrderedPropertyNames() {
        return new StringList(config.getPropertyList());
    }

    @Override
    public boolean repositionAtStartRow(TestCaseRunner testCaseRunner, TestCaseRunContext runContext) throws Exception {
        return false;
    }

    @Override
    public DatabaseConnectionContainer getDatabaseConnectionContainer() {
        // Resolves the project that owns modelItem and casts it, so modelItem must belong to a
        // WsdlProjectPro.
        return ((WsdlProjectPro) ModelSupport.getModelItemProject(modelItem)).getDatabaseConnectionContainer();
    }

    @Override
    public String[] getPropertyNames() {
        return config.getPropertyList().toArray(new String[config.sizeOfPropertyArray()]);
    }

    @Override
    public TestProperty removeProperty(String propertyName) {
        // Removes the first matching name; listeners are notified whether or not the name was
        // present.
        config.getPropertyList().remove(propertyName);

        firePropertyRemoved(propertyName);

        return null;
    }

    @Override
    public boolean renameProperty(String property, String newName) {
        // An unknown name returns false and fires nothing; otherwise the name is replaced in
        // place, so its position is kept.
        int ix = indexOfProperty(property);
        if (ix == -1) {
            return false;
        }

        String oldName = getPropertyNameAt(ix);
        config.getPropertyList().set(ix, newName);

        firePropertyRenamed(oldName, newName);

        return true;
    }

    private String getPropertyNameAt(int ix) {
        return config.getPropertyList().get(ix);
    }

    private int indexOfProperty(String property) {
        return config.getPropertyList().indexOf(property);
    }

    @Override
    public void moveProperty(String propertyName, int index) {
        int oldIndex = indexOfProperty(propertyName);
        if (oldIndex == -1) {
            return;
        }

        // The target is clamped to 0..count-1 before the old entry is removed. With four
        // properties, moving "b" from 1 to 10 clamps to 3; after removal the count is 3, so the
        // name is appended and ends at index 3.
        if (index < 0) {
            index = 0;
        } else if (index >= getPropertyCount()) {
            index = getPropertyCount() - 1;
        }

        config.removeProperty(oldIndex);
        // After removal the list is one shorter, so an index equal to the new count means append.
        if (index < getPropertyCount()) {
            config.insertNewProperty(index).setStringValue(propertyName);
        } else {
            config.addNewProperty().setStringValue(propertyName);
        }

        // Listeners receive the clamped index, not the requested one.
        firePropertyMoved(propertyName, oldIndex, index);
    }

    @Override
    public TestProperty addProperty(String name) {
        // Appends without checking for an existing entry of the same name.
        config.addProperty(name);
        firePropertyAdded(name);

        return null;
    }

    @Override
    public StringToStringMap getPreparedProperties() {
        // Prepared properties are stored as an XML string and parsed into a fresh map on every
        // call.
        return StringToStringMap.fromXml(config.getPreparedProperties());
    }

    @Override
    public void setPreparedProperties(StringToStringMap preparedProperties) {
        String oldValue = config.getPreparedProperties();
        config.setPreparedProperties(preparedProperties.toXml());

        // The event carries the old and new XML strings rather than maps.
        propertyChangeSupport.firePropertyChange(DB_PREPARED_PROPERTIES_PROPERTY, oldValue, preparedProperties.toXml());
    }

    @Override
    public MutableTestPropertyHolder getTestPropertyHolder() {
        return this;
    }

    @Override
    public WsdlTestCase getTestCase() {
        return null;
    }

    @Override
    public DataSourceContainerConfig getDataSourceContainerConfig() {
        return config;
    }

    @Override
    public DataSource setDataSource(String type) {
        // Three cases: same type reloads the delegate and returns with no event; a cached type is
        // reused; otherwise the registry creates one. A type that is not a MockDataSource is
        // logged and the current delegate is returned unchanged.
        MockDataSource oldDataSource = mockDataSource;

        // Same type: the delegate rereads its own stored configuration and nothing else changes.
        if (mockDataSource != null && mockDataSource.getType().equals(type)) {
            mockDataSource.loadConfiguration(new XmlObjectConfigurationReader(mockDataSource.getConfig().getConfiguration()));
            return mockDataSource;
        }

        if (dataSourcesByType.containsKey(type)) {
            this.mockDataSource = (MockDataSource) dataSourcesByType.get(type);
        } else {
            DataSource dataSource = DataSourceRegistry.get().create(type, this);
            // Only MockDataSource implementations can feed a virt; the config and the delegate
            // stay as they were.
            if (!(dataSource instanceof MockDataSource)) {
                logger.error(type + " is not a supported DataSource for Virts.");
                return mockDataSource;
            }

            this.mockDataSource = (MockDataSource) dataSource;
            dataSourcesByType.put(type, this.mockDataSource);
        }
        // The delegate's own DataSourceConfig becomes the stored one, so the saved type follows
        // the switch.
        DataSourceConfig oldConfig = mockDataSource.getConfig();
        config.setDataSource(oldConfig);

        // A delegate with no configuration gets an empty one and loads from it, starting from
        // defaults and giving saveConfig an element to fill.
        if (oldConfig.getConfiguration() == null) {
            oldConfig.addNewConfiguration();
            mockDataSource.loadConfiguration(new XmlObjectConfigurationReader(oldConfig.getConfiguration()));
        }

        // Old and new values are delegate objects; on first setup the old value is null.
        propertyChangeSupport.firePropertyChange("VirtDataSource@type", oldDataSource, mockDataSource);

        return mockDataSource;
    }

    @Override
    public String getName() {
        return config.getName();
    }

    public void setName(String newName) {
        String oldName = getName();
        config.setName(newName);
        // VirtDataSourcesImpl rekeys its map on this event, so only renames made through setName
        // are tracked there.
        propertyChangeSupport.firePropertyChange("VirtDataSource@name", oldName, newName);
    }

    @Override
    public boolean isTrimValues() {
        return config.getTrimValues();
    }

    public void setTrimValues(boolean checked) {
        // Unlike setName, no change event is fired for this flag or the entitize flag.
        config.setTrimValues(checked);
    }

    @Override
    public boolean isEntitizeValues() {
        return config.getEntitizeValues();
    }

    public void setEntitizeValues(boolean checked) {
        config.setEntitizeValues(checked);
    }

    @Override
    public DataSource getDataSource() {
        return mockDataSource;
    }

    @Override
    public void prepare(MockRunner mockRunner, MockRunContext runContext) throws Exception {
        if (mockDataSource != null) {
            // The delegate receives the current property order, then the loop count restarts at
            // zero for this run.
            mockDataSource.prepare(mockRunner, runContext, getOrderedPropertyNames());

            resetLoopCount();
        }
    }

    @Override
    public void finish(MockRunner mockRunner, MockRunContext runContext) throws Exception {
        if (mockDataSource != null) {
            mockDataSource.finish(mockRunner, runContext);
        }
    }

    public void resetLoopCount() {
        int oldValue = loopCount;
        loopCount = INITIAL_LOOP_COUNT;
        // PropertyChangeSupport skips events whose old and new values are equal, so resetting an
        // already-zero count fires nothing, but the update message below is still posted.
        propertyChangeSupport.firePropertyChange("VirtDataSource@loopCount", oldValue, loopCount);

        ReadyApiCoreModule.getEventBus().post(new DataSourceUpdatedMessage(this));
    }

    @Override
    public void release() {
        // Releases every cached delegate, including those not currently selected, and forgets all
        // listeners.
        for (DataSource dataSource : dataSourcesByType.values()) {
            dataSource.release();
        }
        dataSourcesByType.clear();
        testPropertyListeners.clear();
    }

    @Override
    public synchronized StringToStringMap next(MockRunner mockRunner, MockRunContext runContext) throws Exception {
        // Without a delegate callers get an empty map rather than null.
        if (mockDataSource == null) {
            return new StringToStringMap();
        }

        StringToStringMap result = mockDataSource.next(mockRunner, runContext, getOrderedPropertyNames());
        // Null means the delegate is exhausted. It is finished, prepared, loaded and read again,
        // so rows repeat. With three rows, the fourth call returns row one and loopCount becomes
        // 1.
        if (result == null) {
            mockDataSource.finish(mockRunner, runContext);

            mockDataSource.prepare(mockRunner, runContext, getOrderedPropertyNames());
            mockDataSource.load(mockRunner, runContext, getOrderedPropertyNames());

            result = mockDataSource.next(mockRunner, runContext, getOrderedPropertyNames());
            increaseLoopCount();
            // Still null after a restart (for example, a source with no rows) yields an empty map;
            // the count has already gone up, so each such call increments it.
            if (result == null) {
                return new StringToStringMap();
            }
        }

        boolean isTrim = isTrimValues();
        boolean isEntitized = isEntitizeValues();
        // Values are rewritten in place, with trimming applied before escaping.
        if (isTrim || isEntitized) {
            for (String key : result.keySet()) {
                String value = result.get(key);
                if (isTrim) {
                    value = value.trim();
                }

                // Escaping depends on the response content type, lower-cased. A type containing
                // "xml" is entitized, so "application/soap+xml" gets XML entities; "json" or
                // "javascript" gets JSON escapes. Other types, a missing type or a
                // non-MockResponse leave the value unescaped.
                GenericMockResponse mockResponse = runContext.getMockResponse();
                if (isEntitized && mockResponse instanceof MockResponse) {
                    String contentType = ((MockResponse) mockResponse).getContentType();
                    if (contentType != null) {
                        contentType = contentType.toLowerCase();
                        if (contentType.contains("xml")) {
                            value = XmlUtils.entitize(value);
                        } else if (contentType.contains("json") || contentType.contains("javascript")) {
                            value = StringEscapeUtils.escapeJson(value);
                        }
                    }
                }

                result.put(key, value);
            }
        }

        return result;
    }

    @Override
    public void load(MockRunner mockRunner, MockRunContext runContext) throws Exception {
        if (this.mockDataSource != null) {
            // A missing file is only logged, so load returns normally; any other exception
            // propagates to the caller.
            try {
                mockDataSource.load(mockRunner, runContext, getOrderedPropertyNames());
            } catch (FileNotFoundException e) {
                logger.error("DataSource File defined in " + getName() + " cannot be found. This DataSource will not function properly");
            }

        }
    }

    @Override
    public int getLoopCount() {
        return loopCount;
    }

    protected void increaseLoopCount() {
        int oldValue = loopCount;
        // No upper bound; each wrap in next adds one and fires an event plus an update message.
        loopCount++;

        propertyChangeSupport.firePropertyChange("VirtDataSource@loopCount", oldValue, loopCount);

        ReadyApiCoreModule.getEventBus().post(new DataSourceUpdatedMessage(this));
    }

    protected void firePropertyAdded(String propertyName) {
        // Listeners are copied to an array first so a callback that adds or removes listeners does
        // not disturb the iteration; the other fire methods do the same.
        TestPropertyListener[] testPropertyListenerArray = testPropertyListeners
                .toArray(new TestPropertyListener[testPropertyListeners.size()]);

        for (TestPropertyListener tpl : testPropertyListenerArray) {
            tpl.propertyAdded(propertyName);
        }
    }

    protected void firePropertyRemoved(String propertyName) {
        TestPropertyListener[] testPropertyListenerArray = testPropertyListeners
                .toArray(new TestPropertyListener[testPropertyListeners.size()]);

        for (TestPropertyListener tpl : testPropertyListenerArray) {
            tpl.propertyRemoved(propertyName);
        }
    }

    protected void firePropertyRenamed(String oldName, String newName) {
        TestPropertyListener[] testPropertyListenerArray = testPropertyListeners
                .toArray(new TestPropertyListener[testPropertyListeners.size()]);

        for (TestPropertyListener tpl : testPropertyListenerArray) {
            tpl.propertyRenamed(oldName, newName);
        }
    }

    protected void firePropertyMoved(String name, int oldIndex, int index) {
        TestPropertyListener[] testPropertyListenerArray = testPropertyListeners
                .toArray(new TestPropertyListener[testPropertyListeners.size()]);

        for (TestPropertyListener tpl : testPropertyListenerArray) {
            tpl.propertyMoved(name, oldIndex, index);
        }
    }

    @Override
    public boolean hasProperty(String name) {
        throw new NotImplementedException("Not needed (yet)");
    }

    @Override
    public List<TestProperty> getPropertyList() {
        throw new NotImplementedException("Not needed (yet)");
    }

    public TestProperty getPropertyAt(int index) {
        throw new NotImplementedException("Not needed (yet)");
    }

    @Override
    public String getPropertiesLabel() {
        throw new NotImplementedException("Not needed (yet)");
    }

    @Override
    public void setPropertyValue(String name, String value) {
        throw new NotImplementedException("Not needed (yet)");
    }

    @Override
    public String getPropertyValue(String name) {
        throw new NotImplementedException("Not needed (yet)");
    }

    @Override
    public TestProperty getProperty(String name) {
        throw new NotImplementedException("Not needed (yet)");
    }

    @Override
    public Map<String, TestProperty> getProperties() {
        throw new NotImplementedException("Not needed (yet)");
    }

}

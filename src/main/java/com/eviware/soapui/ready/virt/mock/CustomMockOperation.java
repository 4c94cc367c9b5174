/*
 * Base class for mock operations whose responses are stored as custom response configs. The
 * constructor fills in any missing config sections (operation properties, dispatch style, dispatch
 * config) before it builds the property holder and the dispatcher, so later code can read those
 * sections without null checks. Every operation-property method hands off to one XmlBeans-backed
 * holder that reads and writes the config's operation-properties element. A new response is made
 * by adding a config entry, letting the subclass wrap it, registering the result and then telling
 * the mock service.
 */
package com.eviware.soapui.ready.virt.mock;

import com.eviware.soapui.config.CustomOperationConfig;
import com.eviware.soapui.config.CustomResponseConfig;
import com.eviware.soapui.impl.support.AbstractMockOperation;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatchRegistry;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Map;

public abstract class CustomMockOperation<Req extends GenericMockRequest, Res extends CustomMockResponse>
        extends AbstractMockOperation<CustomOperationConfig, Req, Res> {
    /**
     * Holder for the operation properties, bound to the config's operation-properties element, so
     * edits made through it land in the config. Only getOperationProperty and
     * getOperationPropertyValue allow it to be null; the other delegating methods dereference it
     * directly.
     */
    protected XmlBeansPropertiesTestPropertyHolder virtPropertyHolder;

    public CustomMockOperation(CustomOperationConfig customMockOperationConfig, GenericMockService mockService, String name) {
        super(customMockOperationConfig, mockService, name);
        // This element must exist before initVirtPropertyHolder runs, because the holder is built
        // on getConfig().getOperationProperties().
        if (!customMockOperationConfig.isSetOperationProperties()) {
            getConfig().addNewOperationProperties();
        }
        initVirtPropertyHolder();
        // The style must be set before the dispatcher is built below, since buildDispatcher takes
        // the style's string form.
        if (!customMockOperationConfig.isSetDispatchStyle()) {
            customMockOperationConfig.setDispatchStyle(DEFAULT_DISPATCHER);
        }
        // Makes sure the dispatch config element exists before the dispatcher is created for this
        // operation.
        if (!getConfig().isSetDispatchConfig()) {
            getConfig().addNewDispatchConfig();
        }
        // The registry chooses the dispatcher implementation by style name and binds it to this
        // operation.
        setDispatcher(MockOperationDispatchRegistry.buildDispatcher(
                getConfig().getDispatchStyle().toString(), this));
    }

    /**
     * From the constructor the field is still null, so a new holder is made with the label
     * "Operation Properties". A later call keeps the existing holder and points it at the config's
     * current properties element.
     */
    private void initVirtPropertyHolder() {
        if (virtPropertyHolder == null) {
            virtPropertyHolder = new XmlBeansPropertiesTestPropertyHolder(this, getConfig().getOperationProperties());
            virtPropertyHolder.setPropertiesLabel("Operation Properties");
        } else {
            virtPropertyHolder.resetPropertiesConfig(getConfig().getOperationProperties());
        }
    }

    /**
     * Subclass hook that wraps a freshly added and already named CustomResponseConfig in the
     * concrete response type.
     */
    protected abstract Res buildCustomResponse(CustomResponseConfig config);

    /**
     * Removes the entry at this index from the config only. Response objects registered through
     * addMockResponse are not touched here.
     */
    public void removeResponseFromConfig(int index) {
        getConfig().removeCustomResponse(index);
    }

    /**
     * Custom operations have no default assertable content or interface, so these calls throw
     * unless a subclass overrides them.
     */
    public String getDefaultAssertableContent() {
        throw new UnsupportedOperationException(
                "defaultAssertableContent is not supported by default for custom virt operations");
    }

    public Interface getInterface() {
        throw new UnsupportedOperationException("getInterface is not supported by default for custom virt operations");
    }

    @Override
    public Res addNewMockResponse(String name) {
        CustomResponseConfig responseConfig = getConfig().addNewCustomResponse();
        responseConfig.setName(name);
        Res result = buildCustomResponse(responseConfig);
        this.addMockResponse(result);
        this.getMockService().fireMockResponseAdded(result);
        return result;
    }

    @Override
    public Operation getOperation() {
        throw new UnsupportedOperationException("getOperation is not supported by default for custom virt operations");
    }

    /**
     * Routing is not supported here. All routing getters, setters and the shouldRoute check throw
     * UnsupportedOperationException, so a subclass that routes must override the whole group.
     */
    public boolean isRouteEnabled() {
        throw new UnsupportedOperationException("routeEnabled is not supported by default for custom virt operations");
    }

    public void setRouteEnabled(boolean b) {
        throw new UnsupportedOperationException("routeEnabled is not supported by default for custom virt operations");
    }

    public boolean isSaveRoutedResponse() {
        throw new UnsupportedOperationException(
                "saveRoutedResponse is not supported by default for custom virt operations");
    }

    /**
     * Responses cannot be created from a recorded MockResult in this base class.
     */
    public void addResponseFromResult(MockResult mockResult) {
        throw new UnsupportedOperationException(
                "addResponseFromResult is not supported by default for custom virt operations");
    }

    public void setSaveRoutedResponse(boolean b) {
        throw new UnsupportedOperationException(
                "saveRoutedResponse is not supported by default for custom virt operations");
    }

    public String getRouteScript() {
        throw new UnsupportedOperationException("routing is not supported by default for custom virt operations");
    }

    public void setRouteScript(String s) {
        throw new UnsupportedOperationException("routing is not supported by default for custom virt operations");
    }

    public boolean shouldRoute(MockRequest mockRequest) {
        throw new UnsupportedOperationException("routing is not supported by default for custom virt operations");
    }

    @Override
    public MockResult<Req, Res> getLastMockResult() {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public String getScriptHelpUrl() {
        return "/servicev/virting/soap/request/start";
    }

    /**
     * Property change events are ignored by this class.
     */
    public void propertyChange(PropertyChangeEvent evt) {
    }

    public String getAssertablePath() {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public TestProperty addOperationProperty(String propertyName) {
        return virtPropertyHolder.addProperty(propertyName);
    }

    public void addOperationPropertyListener(TestPropertyListener listener) {
        virtPropertyHolder.addTestPropertyListener(listener);
    }

    /**
     * Returns null, rather than failing, when the holder is not set or the name is unknown to it.
     */
    public TestProperty getOperationProperty(String name) {
        return virtPropertyHolder == null ? null : virtPropertyHolder.getProperty(name);
    }

    public String[] getOperationPropertyNames() {
        return virtPropertyHolder.getPropertyNames();
    }

    public List<TestProperty> getOperationPropertyList() {
        return virtPropertyHolder.getPropertyList();
    }

    /**
     * Null-tolerant in the same way as getOperationProperty.
     */
    public String getOperationPropertyValue(String name) {
        return virtPropertyHolder == null ? null : virtPropertyHolder.getPropertyValue(name);
    }

    public TestProperty removeOperationProperty(String propertyName) {
        return virtPropertyHolder.removeProperty(propertyName);
    }

    public void removeOperationPropertyListener(TestPropertyListener listener) {
        virtPropertyHolder.removeTestPropertyListener(listener);
    }

    public void setOperationPropertyValue(String propertyName, String value) {
        virtPropertyHolder.setPropertyValue(propertyName, value);
    }

    /**
     * The rename is done by PropertyExpansionUtils with this operation as context, and counts as
     * successful when it returns a non-null result.
     */
    public boolean renameOperationProperty(String oldPropertyName, String newPropertyName) {
        TestProperty property = virtPropertyHolder.getProperty(oldPropertyName);
        return PropertyExpansionUtils.renameProperty(property, newPropertyName, this) != null;
    }

    public Map<String, TestProperty> getOperationProperties() {
        return virtPropertyHolder.getProperties();
    }

    public boolean hasOperationProperty(String propertyName) {
        return virtPropertyHolder.hasProperty(propertyName);
    }

    public TestProperty getOperationPropertyAt(int index) {
        return virtPropertyHolder.getPropertyAt(index);
    }

    public int getOperationPropertyCount() {
        return virtPropertyHolder.getPropertyCount();
    }

    /**
     * Reorders the property inside the holder, which changes the index later seen by
     * getOperationPropertyAt.
     */
    public void moveOperationProperty(String propertyName, int index) {
        virtPropertyHolder.moveProperty(propertyName, index);
    }
}

/*
 * Base class for a custom mock response backed by a CustomResponseConfig. The constructor makes
 * sure the config has a script (empty by default) and a response-properties element. It then
 * builds the property holder and a script engine pool tied to this response. execute runs the
 * response script against the request, logs any failure and returns the MockResult it was given.
 * Property methods hand off to the holder, and release frees the script engine pool.
 */
package com.eviware.soapui.ready.virt.mock;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.CustomResponseConfig;
import com.eviware.soapui.impl.wsdl.AbstractTestPropertyHolderWsdlModelItem;
import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.support.scripting.MockResponseScriptEnginePool;

import java.util.List;
import java.util.Map;

public abstract class CustomMockResponse<Req extends CustomMockRequest>
        extends AbstractTestPropertyHolderWsdlModelItem<CustomResponseConfig> implements GenericMockResponse<Req> {
    /**
     * Response-property holder backed by the config's response-properties element. Only
     * getProperty and getPropertyValue allow it to be null.
     */
    protected XmlBeansPropertiesTestPropertyHolder propertyHolder;
    /**
     * Script engines used by evaluateScript. They are created once per response and freed by
     * release.
     */
    private final MockResponseScriptEnginePool scriptEnginePool;

    CustomResponseConfig responseConfig;
    String responseName;

    public CustomMockResponse(CustomResponseConfig config, CustomMockOperation operation, String name) {
        super(config, operation, name);
        // getConfig() is overridden to return this field, so it must be set before the script and
        // property checks below call getConfig().
        this.responseConfig = config;
        // An empty script is stored when none exists, so getScript and setScript can dereference
        // the script element without a null check.
        if (!config.isSetScript()) {
            getConfig().addNewScript().setStringValue("");
        }
        if (!config.isSetResponseProperties()) {
            getConfig().addNewResponseProperties();
        }
        initPropertyHolder();
        // The pool is created last, after the config has its script element and the properties are
        // in place.
        this.scriptEnginePool = new MockResponseScriptEnginePool(this);
    }

    private void initPropertyHolder() {
        if (propertyHolder == null) {
            propertyHolder = new XmlBeansPropertiesTestPropertyHolder(this, getConfig().getResponseProperties());
            propertyHolder.setPropertiesLabel("Response Properties");
        } else {
            propertyHolder.resetPropertiesConfig(getConfig().getResponseProperties());
        }
    }

    public abstract String getResponseContent();

    public abstract void setResponseContent(String request);

    @Override
    public CustomResponseConfig getConfig() {
        return responseConfig;
    }

    @Override
    public MockOperation getMockOperation() {
        // The parent is the operation passed to the constructor, so the cast to MockOperation
        // holds.
        return (MockOperation) getParent();
    }

    public MockResult<Req, GenericMockResponse> getMockResult() {
        throw new UnsupportedOperationException(
                "CustomMockResponse.getMockResult() is not supported for this MockResponse");
    }

    @Override
    public void evaluateScript(Req request) throws Exception {
        scriptEnginePool.evaluateScript(request);
    }

    /**
     * Reads the script text from the config, which the constructor guarantees to be present.
     */
    public String getScript() {
        return this.responseConfig.getScript().getStringValue();
    }

    public void setScript(String s) {
        responseConfig.getScript().setStringValue(s);
    }

    @Override
    public MockResult execute(Req request, MockResult result) throws DispatchException {
        try {
            evaluateScript(request);
        } catch (Exception e) {
            SoapUI.logError(e);
        }
        return result;
    }

    public String getScriptHelpUrl() {
        return "/servicev/scripts/types/response";
    }

    public TestProperty addProperty(String name) {
        return propertyHolder.addProperty(name);
    }

    public void addTestPropertyListener(TestPropertyListener listener) {
        propertyHolder.addTestPropertyListener(listener);
    }

    @Override
    public TestProperty getProperty(String name) {
        // Returns null instead of failing when the holder is not set or the name is unknown.
        return propertyHolder == null ? null : propertyHolder.getProperty(name);
    }

    @Override
    public String[] getPropertyNames() {
        return propertyHolder.getPropertyNames();
    }

    public List<TestProperty> getPropertyList() {
        return propertyHolder.getPropertyList();
    }

    public String getPropertyValue(String name) {
        return propertyHolder == null ? null : propertyHolder.getPropertyValue(name);
    }

    public TestProperty removeProperty(String propertyName) {
        return propertyHolder.removeProperty(propertyName);
    }

    public void removeTestPropertyListener(TestPropertyListener listener) {
        propertyHolder.removeTestPropertyListener(listener);
    }

    public void setPropertyValue(String name, String value) {
        propertyHolder.setPropertyValue(name, value);
    }

    /**
     * The lookup and rename go through PropertyExpansionUtils with this response as context. A
     * non-null result means success.
     */
    public boolean renameProperty(String oldPropertyName, String newPropertyName) {
        return PropertyExpansionUtils.renameProperty(propertyHolder.getProperty(oldPropertyName), newPropertyName,
                this) != null;
    }

    public Map<String, TestProperty> getProperties() {
        return propertyHolder.getProperties();
    }

    public boolean hasProperty(String propertyName) {
        return propertyHolder.hasProperty(propertyName);
    }

    public TestProperty getPropertyAt(int index) {
        return propertyHolder.getPropertyAt(index);
    }

    public int getPropertyCount() {
        return propertyHolder.getPropertyCount();
    }

    public void moveProperty(String propertyName, int index) {
        propertyHolder.moveProperty(propertyName, index);
    }

    /**
     * Frees the script engines. Call this when the response is discarded.
     */
    public void release() {
        this.scriptEnginePool.release();
    }
}

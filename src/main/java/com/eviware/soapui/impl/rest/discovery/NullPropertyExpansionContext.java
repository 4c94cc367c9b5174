/*
 * A property expansion context that stores nothing. Lookups return null or false, writes are
 * dropped, and expand returns text unchanged. ResponseModelItemConverter gives it to the responses
 * it builds, so they need no project or test scope.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.types.StringToObjectMap;

class NullPropertyExpansionContext implements PropertyExpansionContext {

    @Override
    public Object getProperty(String s) {
        return null;
    }

    @Override
    public void setProperty(String s, Object o) {

    }

    @Override
    public boolean hasProperty(String s) {
        return false;
    }

    @Override
    public Object removeProperty(String s) {
        return null;
    }

    @Override
    public String[] getPropertyNames() {
        return new String[0];
    }

    @Override
    public ModelItem getModelItem() {
        return null;
    }

    @Override
    public String expand(String s) {
        // The input is returned as-is, so any expansion markers in it stay as literal text.
        return s;
    }

    @Override
    public StringToObjectMap getProperties() {
        return new StringToObjectMap();
    }
}

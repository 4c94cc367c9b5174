/*
 * Binds a WSDL mock response to one named data source and keeps it in step with that source.
 * setDataSourceName clears the old source's properties and listener and, for a non-empty name, has
 * the helper add the new source's properties to the response's property holder, then listens to
 * that source. Property callbacks copy source properties into the holder as "${name}"
 * placeholders. Events from the owning mock service and the bound source unbind the response when
 * its source is removed or switch it to the new name after a rename.
 * getAdditionalContextProperties asks the helper for the next row on each call.
 */
package com.eviware.soapui.ready.virt.wsdl;

import com.eviware.soapui.config.MockResponseConfig;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.ready.virt.MockResponseProHelper;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToStringMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class WsdlMockResponsePro extends WsdlMockResponse implements TestPropertyListener, PropertyChangeListener {
    private final MockResponseProHelper helper;

    public WsdlMockResponsePro(WsdlMockOperationPro mockOperation, MockResponseConfig config) {
        super(mockOperation, config);
        helper = new MockResponseProHelper(this);
        // The service fires the "virtDataSource" events handled in propertyChange; this
        // registration is undone in release.
        getMockOperation().getMockService().addPropertyChangeListener(this);
    }

    @Override
    public void setDataSourceName(String dataSourceName) {
        // The old cleanup runs while the name is still the previous one, so the helper acts on the
        // previous source.
        helper.removeOldDataSourceProperties(getPropertyHolder(), this);

        VirtDataSource dataSource = helper.getVirtDataSource();
        if (dataSource != null) {
            dataSource.removePropertyChangeListener(this);
        }

        super.setDataSourceName(dataSourceName);
        // A null or empty name ends with the response unbound: no source properties and no
        // listener.
        if (!StringUtils.hasContent(dataSourceName)) {
            return;
        }

        helper.addNewDataSourceProperties(getPropertyHolder(), this);
        // The helper now resolves the newly named source, and the response subscribes to its name
        // changes.
        helper.getVirtDataSource().addPropertyChangeListener(this);
    }

    @Override
    public WsdlMockOperationPro getMockOperation() {
        // The cast holds because the constructor accepts only a WsdlMockOperationPro, which in
        // turn yields a WsdlMockServicePro.
        return (WsdlMockOperationPro) super.getMockOperation();
    }

    public StringToStringMap getAdditionalContextProperties(MockRunContext mockRunContext) {
        // The helper supplies a data source row for each call, using the given run context.
        return helper.nextRowInDataSource(mockRunContext);
    }

    @Override
    public void propertyAdded(String name) {
        // For example, a source property "city" gives a response property "city" with the value
        // "${city}".
        getPropertyHolder().addProperty(name).setValue(String.format("${%s}", name));

    }

    @Override
    public void propertyRemoved(String name) {
        getPropertyHolder().removeProperty(name);
    }

    @Override
    public void propertyRenamed(String oldName, String newName) {
        // The value is rewritten to match the new name, for example "${zip}" after renaming
        // "postcode" to "zip".
        getPropertyHolder().renameProperty(oldName, newName);
        getPropertyHolder().getProperty(newName).setValue(String.format("${%s}", newName));
    }

    /**
     * The placeholders depend only on names, so value and order changes are ignored.
     */
    @Override
    public void propertyValueChanged(String name, String oldValue, String newValue) {
    }

    @Override
    public void propertyMoved(String name, int oldIndex, int newIndex) {
    }

    @Override
    public void release() {
        // Service and source listeners are detached after the base release.
        super.release();
        getMockOperation().getMockService().removePropertyChangeListener(this);
        VirtDataSource dataSource = helper.getVirtDataSource();
        if (dataSource != null) {
            dataSource.removePropertyChangeListener(this);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Removal is tested before rename; only one branch runs per event.
        if (isDataSourceRemoved(evt)) {
            VirtDataSource dataSource = (VirtDataSource) evt.getOldValue();
            // Only the response bound to a source with the same name unbinds, which also removes
            // its source properties.
            if (dataSource.getName().equals(getDataSourceName())) {
                setDataSourceName(null);
            }
        } else if (isDataSourceRenamed(evt)) {
            Object oldDataSourceName = evt.getOldValue();
            // Responses with no data source are skipped; the new name re-binds the response and
            // re-adds its properties.
            if (getDataSourceName() != null && getDataSourceName().equals(oldDataSourceName)) {
                setDataSourceName((String) evt.getNewValue());
            }
        }
    }

    private boolean isDataSourceRenamed(PropertyChangeEvent evt) {
        // Fired by the bound data source; the old and new values are the old and new source names.
        return evt.getPropertyName().equals("VirtDataSource@name");
    }

    private boolean isDataSourceRemoved(PropertyChangeEvent evt) {
        // An addition carries a null old value and is rejected here.
        if (evt.getPropertyName().equals("virtDataSource")) {
            if (evt.getOldValue() != null) {
                return true;
            }
        }
        return false;
    }
}

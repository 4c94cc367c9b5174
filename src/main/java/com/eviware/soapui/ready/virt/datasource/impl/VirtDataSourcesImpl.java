/*
 * Holds the virt data sources of one mock service, keyed by name, built from the service config
 * and kept in step with it as sources are added, removed or renamed. Each source gets this object
 * as a property change listener, so a setName call on the source rekeys the map. Adds and removes
 * are reported to the container. saveConfig and addExternalDependencies pass through to every
 * source.
 */
package com.eviware.soapui.ready.virt.datasource.impl;

import com.eviware.soapui.config.GenericMockServiceConfig;
import com.eviware.soapui.config.VirtDataSourceConfig;
import com.eviware.soapui.config.VirtDataSourcesConfig;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSource;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.ready.virt.datasource.VirtDataSources;
import com.eviware.soapui.ready.virt.datasource.VirtDataSourcesContainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VirtDataSourcesImpl implements VirtDataSources, PropertyChangeListener {

    private final VirtDataSourcesContainer container;
    /**
     * A HashMap, so getVirtDataSourceNames returns names in no fixed order.
     */
    private Map<String, VirtDataSourceImpl> dataSourcesByName = new HashMap<>();

    public VirtDataSourcesImpl(VirtDataSourcesContainer container) {
        this.container = container;

        VirtDataSourcesConfig dataSourcesConfig = container.getMockServiceConfig().getDataSources();
        if (dataSourcesConfig != null) {
            for (VirtDataSourceConfig vdsConfig : dataSourcesConfig.getDataSourceList()) {
                VirtDataSourceImpl virtDataSource = new VirtDataSourceImpl(container.getModelItem(), vdsConfig);
                virtDataSource.addPropertyChangeListener(this);
                // A later config entry with the same name replaces the earlier one in the map,
                // while both stay in the config.
                dataSourcesByName.put(vdsConfig.getName(), virtDataSource);
            }
        }
    }

    @Override
    public List<String> getVirtDataSourceNames() {
        return new ArrayList<>(dataSourcesByName.keySet());
    }

    @Override
    public VirtDataSource getVirtDataSource(String name) {
        return dataSourcesByName.get(name);
    }

    @Override
    public void removeVirtDataSource(String name) {
        VirtDataSource virt = getVirtDataSource(name);
        if (virt != null) {
            // Order: drop from the map, notify the container, release the delegates, remove the
            // config element, then stop listening; false means a missing data sources element is
            // not created.
            dataSourcesByName.remove(name);
            container.notifyDataSourceRemoved(virt);
            virt.release();

            VirtDataSourcesConfig virtsConfig = getVirtDataSourcesConfig(false);
            virtsConfig.getDataSourceList().remove(virt.getConfig());

            virt.removePropertyChangeListener(this);
        }
    }

    @Override
    public VirtDataSource addVirtDataSource(String name) {
        // Creates the data sources element when the service config has none yet.
        VirtDataSourcesConfig virtsConfig = getVirtDataSourcesConfig(true);

        VirtDataSourceConfig vdsConfig = virtsConfig.addNewDataSource();
        vdsConfig.setName(name);

        VirtDataSourceImpl virt = new VirtDataSourceImpl(container.getModelItem(), vdsConfig);
        virt.addPropertyChangeListener(this);
        // An existing source of the same name is replaced in the map but keeps its config element.
        dataSourcesByName.put(name, virt);

        container.notifyDataSourceAdded(virt);

        return virt;
    }

    @Override
    public void saveConfig() {
        for (VirtDataSource virt : dataSourcesByName.values()) {
            virt.saveConfig();
        }
    }

    protected VirtDataSourcesConfig getVirtDataSourcesConfig(boolean create) {
        GenericMockServiceConfig genericMockServiceConfig = container.getMockServiceConfig();

        // A new element is added only when create is true and none is set; otherwise the getter is
        // used, which can return null when the element is unset.
        return !genericMockServiceConfig.isSetDataSources() && create ? genericMockServiceConfig.addNewDataSources()
                : genericMockServiceConfig.getDataSources();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only name events matter here; type and loop-count events are ignored, and an old name
        // not in the map changes nothing.
        if (evt.getPropertyName().equals("VirtDataSource@name")) {
            String oldName = (String) evt.getOldValue();
            String newName = (String) evt.getNewValue();

            VirtDataSourceImpl virt = dataSourcesByName.get(oldName);
            if (virt != null) {
                dataSourcesByName.remove(oldName);
                dataSourcesByName.put(newName, virt);
            }
        }
    }

    /**
     * Asks each source's current delegate for its dependencies; sources without a delegate add
     * nothing.
     */
    public void addExternalDependencies(List<ExternalDependency> dependencies) {
        for (VirtDataSourceImpl virtDataSource : dataSourcesByName.values()) {
            DataSource dataSource = virtDataSource.getDataSource();
            if (dataSource != null) {
                dataSource.addExternalDependency(dependencies);
            }
        }
    }
}

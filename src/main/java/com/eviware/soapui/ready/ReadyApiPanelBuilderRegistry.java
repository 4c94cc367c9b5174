/*
 * Maps model item classes to panel builders made by factories, and falls back to the global
 * PanelBuilderRegistry for any class it has no entry for. Lookup uses the item's exact runtime
 * class, so a subclass of a registered class also falls back.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.model.util.PanelBuilderFactory;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ReadyApiPanelBuilderRegistry {
    private final Map<Class<? extends ModelItem>, PanelBuilder<? extends ModelItem>> panelBuilders = new HashMap<>();

    @Inject
    public void setPanelBuilderFactories(Injector injector, Set<PanelBuilderFactory> factories) {
        for (PanelBuilderFactory factory : factories) {
            injector.injectMembers(factory);
            panelBuilders.put(factory.getTargetModelItem(), factory.createPanelBuilder());
        }
    }

    @SuppressWarnings("unchecked")
    public PanelBuilder<ModelItem> getPanelBuilder(ModelItem modelItem) {
        if (panelBuilders.containsKey(modelItem.getClass())) {
            return (PanelBuilder<ModelItem>) panelBuilders.get(modelItem.getClass());
        } else {
            return PanelBuilderRegistry.getPanelBuilder(modelItem);
        }
    }

    /**
     * Unlike the injected path, this does not inject the factory's members, and it also replaces
     * any existing builder for the same class.
     */
    public void addPanelBuilderFactory(PanelBuilderFactory factory) {
        panelBuilders.put(factory.getTargetModelItem(), factory.createPanelBuilder());
    }
}

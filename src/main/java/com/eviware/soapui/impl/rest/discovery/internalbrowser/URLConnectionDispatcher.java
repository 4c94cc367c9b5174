package com.eviware.soapui.impl.rest.discovery.internalbrowser;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each request that the internal browser makes to the adapters listening (REST Discovery while it uses the
 * internal browser).
 */
public class URLConnectionDispatcher {
    private static final URLConnectionDispatcher instance = new URLConnectionDispatcher();

    private final List<URLConnectionAdapter> listeners = new CopyOnWriteArrayList<>();

    public static URLConnectionDispatcher getInstance() {
        return instance;
    }

    public void addListener(URLConnectionAdapter listener) {
        listeners.add(listener);
    }

    public void removeListener(URLConnectionAdapter listener) {
        listeners.remove(listener);
    }

    /**
     * Called by the internal browser for each request it has made, with its response
     */
    public void requestMade(DiscoveredRequest request) {
        for (URLConnectionAdapter listener : listeners) {
            listener.requestMade(request);
        }
    }
}

package com.eviware.soapui.impl.rest.panels.discovery;

import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;

/**
 * Told when REST Discovery switches between the internal browser and the proxy
 */
public interface RestDiscoveryMethodChangeListener {
    void onMethodChange(RestDiscoveryMethod method);
}

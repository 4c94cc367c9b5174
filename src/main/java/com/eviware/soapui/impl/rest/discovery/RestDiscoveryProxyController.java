/*
 * Sets the discovery proxy ports and the system proxy, and registers listeners for proxy status
 * changes.
 */
package com.eviware.soapui.impl.rest.discovery;

public interface RestDiscoveryProxyController {
    boolean setHttpPort(int port);
    boolean setHttpsPort(int port, boolean isEnabled);
    void setSystemProxyPorts();
    void resetSystemProxyPorts();
    String getCurrentWindowsProxyString();

    void addProxyStatusListener(RestDiscoveryProxyStatusListener listener);
}

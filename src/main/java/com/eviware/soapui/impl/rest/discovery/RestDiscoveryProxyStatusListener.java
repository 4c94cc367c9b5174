/*
 * Callback for proxy start and stop events. It carries the port and a status whose description is
 * the display text for RUNNING or STOPPED.
 */
package com.eviware.soapui.impl.rest.discovery;

public interface RestDiscoveryProxyStatusListener {

    enum ProxyStatus {
        RUNNING ("Running"),
        STOPPED ("Stopped");

        private final String description;
        ProxyStatus(String description) { this.description = description; }

        public String getDescription() {
            return description;
        }
    }

    void onHttpProxyStatusChange(Integer port, ProxyStatus status);
    void onHttpsProxyStatusChange(Integer port, ProxyStatus status);

}

/*
 * The two ways of capturing traffic for REST discovery; toString gives each one's display text.
 */
package com.eviware.soapui.impl.rest.discovery;

public enum RestDiscoveryMethod {
    INTERNAL_BROWSER("Internal browser (HTTP, HTTPS)"),
    PROXY("Proxy (HTTP, HTTPS)");

    private String description;
    RestDiscoveryMethod(String description) {
        this.description = description;
    }

    public String toString() {
        return description;
    }
}

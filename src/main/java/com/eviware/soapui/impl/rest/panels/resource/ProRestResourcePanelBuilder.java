/*
 * Makes the resource panel builder return the property-expansion-aware desktop panel in place of
 * the base one.
 */
package com.eviware.soapui.impl.rest.panels.resource;

import com.eviware.soapui.impl.rest.RestResource;

public class ProRestResourcePanelBuilder extends RestResourcePanelBuilder {

    @Override
    public RestResourceDesktopPanel buildDesktopPanel(RestResource resource) {
        return new ProRestResourceDesktopPanel(resource);
    }
}

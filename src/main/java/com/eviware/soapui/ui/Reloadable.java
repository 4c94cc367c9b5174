package com.eviware.soapui.ui;

/**
 * A view that builds its content again from its model when asked to.
 */
public interface Reloadable {
    void reload();
}

/*
 * Tree node contract: count included requests, collect them into a map, supply an icon.
 */
package com.eviware.soapui.impl.rest.panels.discovery;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;

import java.util.Map;

import javax.swing.Icon;

public interface DiscoveryNode {
    int countRequests();

    void addDiscoveredRequestTo(Map<DiscoveredRequest, Object> result);

    Icon getIcon();
}

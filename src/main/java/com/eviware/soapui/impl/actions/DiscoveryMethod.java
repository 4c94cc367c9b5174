/*
 * Contract for a labelled way to find REST requests, either started against a workspace or
 * returned directly as a list.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.model.workspace.Workspace;

import java.util.List;

public interface DiscoveryMethod extends Labeled {
    boolean isSynchronous();

    void discoverResources( Workspace workspace );

    List<DiscoveredRequest> discoverResourcesSynchronously( Workspace workspace );

    String getDescription();
}

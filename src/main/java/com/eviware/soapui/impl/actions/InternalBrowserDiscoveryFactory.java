package com.eviware.soapui.impl.actions;

import com.eviware.soapui.actions.DiscoverRestResourcesProAction;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.MessageSupport;

import java.util.List;

/**
 * Discovers REST resources from the requests made in the internal browser: it opens REST Discovery on a new project
 * with the internal browser chosen.
 */
public class InternalBrowserDiscoveryFactory implements DiscoveryMethodFactory {
    private final static MessageSupport messages = MessageSupport.getMessages(InternalBrowserDiscoveryFactory.class);

    @Override
    public DiscoveryMethod createNewDiscoveryMethod() {
        return new InternalBrowserDiscoveryMethod();
    }

    private class InternalBrowserDiscoveryMethod implements DiscoveryMethod {

        @Override
        public boolean isSynchronous() {
            return false;
        }

        @Override
        public void discoverResources(Workspace workspace) {
            DiscoverRestResourcesProAction.createProjectFromDiscovery(workspace, RestDiscoveryMethod.INTERNAL_BROWSER);
        }

        @Override
        public List<DiscoveredRequest> discoverResourcesSynchronously(Workspace workspace) {
            throw new UnsupportedOperationException(messages.get("InternalBrowserDiscoveryFactory.UnsupportedOperationException"));
        }

        @Override
        public String getLabel() {
            return messages.get("InternalBrowserDiscoveryFactory.Label");
        }

        @Override
        public String getDescription() {
            return messages.get("InternalBrowserDiscoveryFactory.Description");
        }
    }
}

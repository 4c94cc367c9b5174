/*
 * Offers discovery of REST resources through the SoapUI proxy as a DiscoveryMethod. It works only
 * asynchronously: it starts a proxy-based discovery that creates a project, and it rejects
 * synchronous calls.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.actions.DiscoverRestResourcesProAction;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.MessageSupport;

import java.util.List;

public class SoapUIProxyDiscoveryFactory implements DiscoveryMethodFactory {
    /**
     * Message keys are looked up in the bundle of InternalBrowserDiscoveryFactory.
     */
    private final static MessageSupport messages = MessageSupport.getMessages(InternalBrowserDiscoveryFactory.class);

    @Override
    public DiscoveryMethod createNewDiscoveryMethod() {
        return  new SoapUIProxyDiscoveryMethod();
    }

    private class SoapUIProxyDiscoveryMethod implements DiscoveryMethod {

        @Override
        public boolean isSynchronous() {
            return false;
        }

        @Override
        public void discoverResources(Workspace workspace) {
            DiscoverRestResourcesProAction.createProjectFromDiscovery(workspace, RestDiscoveryMethod.PROXY);
        }

        @Override
        public List<DiscoveredRequest> discoverResourcesSynchronously(Workspace workspace) {
            throw new UnsupportedOperationException(messages.get("SoapUIProxyDiscoveryFactory.UnsupportedOperationException"));
        }

        @Override
        public String getLabel() {
            return messages.get( "SoapUIProxyDiscoveryFactory.Label");
        }

        @Override
        public String getDescription() {
            return messages.get( "SoapUIProxyDiscoveryFactory.Description");
        }
    }
}

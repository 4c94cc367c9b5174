package com.eviware.soapui.impl.rest.discovery.internalbrowser;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;

/**
 * Records the requests of the internal browser in the discovery model while it is recording.
 */
public class URLConnectionAdapter {
    private final ModelBuilder modelBuilder;

    public URLConnectionAdapter(ModelBuilder modelBuilder) {
        this.modelBuilder = modelBuilder;
    }

    public void requestMade(DiscoveredRequest request) {
        if (modelBuilder.isRecording()) {
            modelBuilder.addRequest(request);
        }
    }
}

/*
 * Accumulates requests discovered while recording is on, tells registered listeners about each
 * one, and later turns the collected requests into REST services in a project, either directly or
 * through a ServicesCreatorWorker. Recording must be switched on with setRecording(true) before
 * addRequest stores anything, and recordingDone switches it off and notifies listeners. clear
 * replaces the list with a new one and notifies listeners with a null request.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.actions.ProRestServiceBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.monitor.DiscoveredRequestListener;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ModelBuilder {
    /**
     * Synchronized so that concurrent addRequest calls each append safely; clear replaces this
     * list rather than emptying it.
     */
    private List<DiscoveredRequest> requests = Collections.synchronizedList(new ArrayList<DiscoveredRequest>());

	private ProRestServiceBuilder serviceBuilder;
	private List<DiscoveredRequestListener> listeners = new ArrayList<DiscoveredRequestListener>();
    /**
     * volatile so that a change made on one thread is seen by threads calling addRequest.
     */
    private volatile boolean recording;


	public ModelBuilder() {
		this(new ProRestServiceBuilder());
	}

	ModelBuilder(ProRestServiceBuilder serviceBuilder){
		this.serviceBuilder = serviceBuilder;
	}

	public void addRequest(DiscoveredRequest discoveredRequest) {
        // Outside recording, requests are dropped silently, before any validation.
        if (!recording) {
            return;
        }
		if (discoveredRequest.getUrl() == null) {
			throw new IllegalArgumentException("URL is null");
		}
        if (discoveredRequest.getRequestMethod() == null) {
            throw new IllegalArgumentException("Request Method is null");
        }

        requests.add(discoveredRequest);
        // Listeners run on the caller's thread after the request has been stored.
        notifyListeners(discoveredRequest);

	}

    private void notifyListeners(DiscoveredRequest discoveredRequest) {
        for (DiscoveredRequestListener listener : listeners) {
            listener.requestDiscovered(discoveredRequest, this);
        }
    }

    public void generateServices(WsdlProject project) {
		for (DiscoveredRequest request : requests) {
			try {
				serviceBuilder.createRestServiceHeadless(project, request);
			} catch (MalformedURLException e) {
				// The first malformed URL stops generation; requests earlier in the list have
				// already been passed to the service builder.
				throw new DiscoveryException(e);
			}
		}
	}

	public void clear() {
		this.requests = Collections.synchronizedList(new ArrayList<DiscoveredRequest>());
        // Listeners receive null as the request here, so their requestDiscovered must accept it.
        notifyListeners(null);
	}

	public int getNumberOfDiscoveredRequests() {
		return requests.size();
	}

	public void addDiscoveredRequestListener(DiscoveredRequestListener listener) {
		listeners.add(listener);
	}

	public void removeDiscoveredRequestListener(DiscoveredRequestListener listener) {
		listeners.remove(listener);
	}

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void recordingDone() {
        setRecording(false);
        for (DiscoveredRequestListener listener : listeners) {
            listener.recordingDone(this);
        }
    }

    public List<DiscoveredRequest> getDiscoveredRequests() {
		// Returns the live list, not a copy; after clear a reference obtained earlier still holds
		// the old requests.
		return requests;
	}

	public ServicesCreatorWorker generateServicesCreatorWorker(WsdlProject project, Map<DiscoveredRequest, Object> requestIDs) {
		// The worker receives the current list itself, so requests added later through addRequest
		// are visible to it.
		return new ServicesCreatorWorker(project, requests, requestIDs, serviceBuilder);
	}
}

/*
 * Collects distinct HTTP method names from discovered requests into a sorted set and filters
 * requests by a selected subset of those names, marking each request included or excluded. It
 * works like the content-type filter, but names are compared exactly, case included, and there is
 * no entry for a missing method.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.support.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class MethodFilterModel {

    private Set<String> methods = new TreeSet<String>();

    public MethodFilterModel() {
    }

    public void addMethodDistinctly(String method) {
        // Names without content, including null, are not recorded.
        if (StringUtils.hasContent(method)) {
            methods.add(method);
        }
    }

    public Set<String> getMethods() {
        return methods;
    }

    public void addAllDiscoveredMethods(List<DiscoveredRequest> requests) {
        for (DiscoveredRequest discoveredRequest : requests) {
            String metodName = discoveredRequest.getMetodName();
            addMethodDistinctly(metodName);

        }

    }

    public List<DiscoveredRequest> getIncludedRequests(List<DiscoveredRequest> requests, List<String> includedMethods) {
        List<DiscoveredRequest> requestsToInClude = new ArrayList<DiscoveredRequest>();

        // An empty selection includes every request.
        boolean acceptAll = includedMethods.isEmpty();

        for (DiscoveredRequest discoveredRequest : requests) {
            String metodName = discoveredRequest.getMetodName();
            // contains compares with equals, so "get" does not match "GET"; a selection taken from
            // getMethods matches because names are stored as returned.
            if (acceptAll || includedMethods.contains(metodName)) {
                discoveredRequest.setFilterMode(DiscoveredRequest.FilterMode.INCLUDED);
                requestsToInClude.add(discoveredRequest);
            } else {
                discoveredRequest.setFilterMode(DiscoveredRequest.FilterMode.EXCLUDED);
            }
        }
        return requestsToInClude;
    }
}

/*
 * Collects the distinct base content types seen in discovered responses, then uses a chosen subset
 * of them to mark each discovered request as included or excluded. addAllDiscoveredContentTypes
 * passes each request's response content types to addAllDistinctly, which stores lowercased base
 * types in a sorted set and records NO_CONTENT_TYPE for a request that has none.
 * getIncludedRequests compares each request's lowercased base types with the caller's list, sets
 * the filter mode on every request as a side effect and returns the included ones in input order.
 */
package com.eviware.soapui.impl.rest.discovery;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.mail.internet.ContentType;

public class ContentTypeFilterModel {

    /**
     * Marker entry for requests whose responses carry no content type, so such requests can be
     * selected from the same list as real types.
     */
    public static final String NO_CONTENT_TYPE = "(no content type)";

    /**
     * TreeSet keeps entries sorted and drops duplicates, e.g. "text/html" seen in two responses is
     * stored once.
     */
    private Set<String> contentTypes = new TreeSet<String>();

    public ContentTypeFilterModel() {

    }

    public void addAllDistinctly(List<ContentType> types) {
        if (types.isEmpty()) {
            contentTypes.add(NO_CONTENT_TYPE);
        }
        for (ContentType type : types) {
            // getBaseType drops parameters, so "Text/HTML; charset=utf-8" is stored as
            // "text/html".
            contentTypes.add(type.getBaseType().toLowerCase());
        }
    }

    public Set<String> getContentTypes() {
        return contentTypes;
    }

    public void addAllDiscoveredContentTypes(List<DiscoveredRequest> requests) {
        for (DiscoveredRequest discoveredRequest : requests) {
            addAllDistinctly(discoveredRequest.getResponseContentTypes());
        }

    }

    public List<DiscoveredRequest> getIncludedRequests(List<DiscoveredRequest> requests, List<String> includedContentTypes) {
        List<DiscoveredRequest> requestsToInClude = new ArrayList<DiscoveredRequest>();

        // An empty selection means no filtering: every request is included.
        boolean acceptAll = includedContentTypes.isEmpty();

        for (DiscoveredRequest discoveredRequest : requests) {
            List<ContentType> responseContentTypes = discoveredRequest.getResponseContentTypes();
            // A request whose responses have no content types is decided only by whether the
            // marker entry was selected.
            if (acceptAll || responseContentTypes.isEmpty()) {
                if (acceptAll || includedContentTypes.contains(NO_CONTENT_TYPE)) {
                    discoveredRequest.setFilterMode(DiscoveredRequest.FilterMode.INCLUDED);
                    requestsToInClude.add(discoveredRequest);
                } else {
                    discoveredRequest.setFilterMode(DiscoveredRequest.FilterMode.EXCLUDED);
                }
            } else {
                // Each non-matching type sets EXCLUDED, and the first match sets INCLUDED and
                // stops the loop; e.g. types [text/xml, application/json] with selection
                // [application/json] end INCLUDED and are added once.
                for (ContentType contentType : responseContentTypes) {
                    if (includedContentTypes.contains(contentType.getBaseType().toLowerCase())) {
                        discoveredRequest.setFilterMode(DiscoveredRequest.FilterMode.INCLUDED);
                        requestsToInClude.add(discoveredRequest);
                        break;
                    } else {
                        discoveredRequest.setFilterMode(DiscoveredRequest.FilterMode.EXCLUDED);
                    }
                }
            }
        }
        return requestsToInClude;
    }

}

/*
 * Collects the distinct response codes seen across discovered requests. It then marks each request
 * INCLUDED or EXCLUDED against a chosen subset of those codes.
 */
package com.eviware.soapui.impl.rest.discovery;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ResponseCodeFilterModel {

	/**
	 * The TreeSet keeps the codes sorted ascending and drops duplicates. getResponseCodes returns
	 * this live set itself.
	 */
	private Set<Integer> responseCodes = new TreeSet<Integer>();

	public void addResponseCodeDistinctly(Integer responseCodeToAdd) {
		if (responseCodeToAdd != null) {
			responseCodes.add(responseCodeToAdd);
		}
	}

	public Set<Integer> getResponseCodes() {
		return responseCodes;
	}

	public void addAllDiscoveredResponseCodes(List<DiscoveredRequest> discoveredRequests) {
		for (DiscoveredRequest discoveredRequest : discoveredRequests) {
			addResponseCodeDistinctly(discoveredRequest.getResponseCode());
		}
	}

	public List<DiscoveredRequest> getIncludedRequests(List<DiscoveredRequest> requests, List<Integer> includedCodes) {
		List<DiscoveredRequest> includedRequests = new ArrayList<>();
		// An empty selection excludes every request rather than including all. For example, codes
		// [] with requests answered 200 and 404 returns an empty list and marks both EXCLUDED.
		boolean noCodesChecked = includedCodes.isEmpty();
		for (DiscoveredRequest request : requests) {
			Integer requestResponseCode = request.getResponseCode();
			if (!noCodesChecked && includedCodes.contains(requestResponseCode)) {
				request.setFilterMode(DiscoveredRequest.FilterMode.INCLUDED);
				includedRequests.add(request);
			} else {
				request.setFilterMode(DiscoveredRequest.FilterMode.EXCLUDED);
			}
		}
		return includedRequests;
	}
}

/*
 * Read-only view of one model item's coverage: its kind, the element count, how many were covered
 * by messages and by assertions, and per-line detail.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;

public interface Coverage<T extends ModelItem> {
	public enum Type {
		PROJECT, INTERFACE, OPERATION, REQUEST, RESPONSE, RESOURCE, METHOD, TESTSUITE, TESTCASE, MOCKSERVICE, MOCKOPERATION, MOCKRESPONSE, ASSERTION, RESTREQUEST, UNKNOWN, FAULT, RESTSERVICE, WSDLREQUEST
	}

	Type getType();

	T getModelItem();

	int getElementCount();

	int getCoverageCount();

	int getAssertionCoverageCount();

	LineCoverage[] getLineCoverage();
}

package com.eviware.soapui.impl.wsdl.history;

import com.welvitro.ready.db.model.TestRunMetadata;

import java.util.Collection;

/**
 * Holds all the runs of a model item.
 */
public interface ModelItemRunHistory<T extends TestRun> {

    Collection<T> getTestRuns();

    /**
     * Finds a run by execution id; the shown implementations return null when none matches.
     */
    T getTestRun(String executionId);

    void addTestCaseRun(TestRunMetadata projectRunMetadata, TestRunMetadata testRunMetadata, TestCaseRun tcr);


}

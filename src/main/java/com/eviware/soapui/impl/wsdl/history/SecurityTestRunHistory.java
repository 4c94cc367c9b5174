/*
 * Collects security test runs keyed by execution id and keeps them in insertion order. The runs
 * are added whole through addSecurityTestRun, and adding two runs with the same execution id
 * fails.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.welvitro.ready.db.model.TestRunMetadata;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Contains all runs of a security test in the history.
 */
public class SecurityTestRunHistory implements ModelItemRunHistory<SecurityTestRun> {

    private Map<String, SecurityTestRun> runs;

    public SecurityTestRunHistory() {
        runs = new LinkedHashMap<String, SecurityTestRun>();
    }

    @Override
    public Collection<SecurityTestRun> getTestRuns() {
        // Returns the map's live values view, in the order the runs were added.
        return runs.values();
    }

    @Override
    public SecurityTestRun getTestRun(String executionId) {
        return runs.get(executionId);
    }

    @Override
    public void addTestCaseRun(TestRunMetadata projectRunMetadata,
                               TestRunMetadata testSuiteRunMetadata,
                               TestCaseRun tcr) {
        // Security test runs are not built from test case runs, so this method of the shared
        // interface always throws.
        throw new UnsupportedOperationException("This operation is not supported, use #addSecurityTestRun");
    }

    public void addSecurityTestRun(SecurityTestRun securityTestRun) {
        // A second run with an execution id that is already present throws IllegalStateException,
        // and the first run is kept.
        if (runs.get(securityTestRun.getExecutionId()) != null) {
            throw new IllegalStateException("Duplicate security test [ " + securityTestRun.getModelItemName()
                    + "] run found for execution id: " + securityTestRun.getExecutionId());
        }
        runs.put(securityTestRun.getExecutionId(), securityTestRun);

    }
}

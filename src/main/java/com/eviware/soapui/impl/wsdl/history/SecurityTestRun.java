/*
 * Holds the step runs of one security test execution, each keyed by its id.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.welvitro.ready.db.model.SecurityTestStepRun;
import com.welvitro.ready.db.model.TestRunMetadata;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds all the security test step runs of a security test run.
 */
public class SecurityTestRun extends ModelItemRunMetaInfo {

    /**
     * Keyed by the step run's id in a HashMap, so getSecurityTestStepRuns returns the runs in no
     * set order.
     */
    private Map<Long, SecurityTestStepRun> stepRuns;

    public SecurityTestRun(TestRunMetadata metadata, String runName, boolean baseline) {
        super(metadata, runName, baseline);
        this.stepRuns = new HashMap<Long, SecurityTestStepRun>();
    }

    public void addSecurityTestStepRun(SecurityTestStepRun stepRun) {
        // A second step run with the same id throws IllegalStateException. Because HashMap allows
        // a null key, two step runs whose id is null also count as duplicates.
        if (stepRuns.get(stepRun.getId()) != null) {
            throw new IllegalStateException("Duplicate entries found for security test step run with test step name: " + stepRun.getTestStepName());
        }
        stepRuns.put(stepRun.getId(), stepRun);
    }

    public Collection<SecurityTestStepRun> getSecurityTestStepRuns() {
        return stepRuns.values();
    }



}

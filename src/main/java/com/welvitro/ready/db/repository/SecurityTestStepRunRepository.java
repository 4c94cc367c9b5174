package com.welvitro.ready.db.repository;

import com.welvitro.ready.db.model.SecurityTestStepRun;

import java.util.List;

/**
 * Where the run history keeps the security scans run on test steps.
 */
public interface SecurityTestStepRunRepository {

    /**
     * Adds the step run, keeping no more than the given number of recent runs of the project.
     */
    void addWithLimit(SecurityTestStepRun stepRun, Integer recentTestRunsLimit, String projectId);

    /**
     * The step runs of the execution with their scan runs and requests, in the order they ran.
     */
    List<SecurityTestStepRun> findByExecutionId(String executionId);

    /**
     * Removes the step runs of the execution.
     */
    void deleteRun(String executionId);
}

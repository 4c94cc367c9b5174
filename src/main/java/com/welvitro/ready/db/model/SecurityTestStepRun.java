package com.welvitro.ready.db.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The security scans run on one test step during a security test run.
 */
public class SecurityTestStepRun {
    private Long id;
    private String executionId;
    private String testStepId;
    private String testStepName;
    private Date started;
    private long duration;
    private String status;
    private final List<SecurityScanRun> securityScanRuns = new ArrayList<SecurityScanRun>();

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    public void setTestStepId(String testStepId) {
        this.testStepId = testStepId;
    }

    public void setTestStepName(String testStepName) {
        this.testStepName = testStepName;
    }

    public void setStarted(Date started) {
        this.started = started;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void addSecurityScanRun(SecurityScanRun scanRun) {
        securityScanRuns.add(scanRun);
    }

    /**
     * The key the run history gave the step run when it stored it, or null before.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getExecutionId() {
        return executionId;
    }

    public String getTestStepId() {
        return testStepId;
    }

    public String getTestStepName() {
        return testStepName;
    }

    public Date getStarted() {
        return started;
    }

    public long getDuration() {
        return duration;
    }

    public String getStatus() {
        return status;
    }

    public List<SecurityScanRun> getSecurityScanRuns() {
        return securityScanRuns;
    }
}

package com.welvitro.ready.db.model;

import java.util.Date;

/**
 * One request that a security scan sent, with the parameters it changed and the step run it made.
 */
public class SecurityScanRequestRun {
    private String status;
    private Date started;
    private long duration;
    private String changedParameterString;
    private TestStepRunHistoryEntry testStepRunHistoryEntry;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStarted(Date started) {
        this.started = started;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setChangedParameterString(String changedParameterString) {
        this.changedParameterString = changedParameterString;
    }

    public void setTestStepRunHistoryEntry(TestStepRunHistoryEntry testStepRunHistoryEntry) {
        this.testStepRunHistoryEntry = testStepRunHistoryEntry;
    }

    public String getStatus() {
        return status;
    }

    public Date getStarted() {
        return started;
    }

    public long getDuration() {
        return duration;
    }

    public String getChangedParameterString() {
        return changedParameterString;
    }

    public TestStepRunHistoryEntry getTestStepRunHistoryEntry() {
        return testStepRunHistoryEntry;
    }
}

package com.welvitro.ready.db.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One run of a security scan on a test step, with the requests it sent.
 */
public class SecurityScanRun {
    private String name;
    private Date started;
    private long duration;
    private String status;
    private final List<SecurityScanRequestRun> securityScanRequestRuns = new ArrayList<SecurityScanRequestRun>();

    public void setName(String name) {
        this.name = name;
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

    public void addSecurityScanRequestRun(SecurityScanRequestRun requestRun) {
        securityScanRequestRuns.add(requestRun);
    }

    public String getName() {
        return name;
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

    public List<SecurityScanRequestRun> getScanRequestRuns() {
        return securityScanRequestRuns;
    }
}

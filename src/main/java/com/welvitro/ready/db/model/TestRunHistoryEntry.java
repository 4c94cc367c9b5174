package com.welvitro.ready.db.model;

import java.util.Date;

/**
 * One finished run of a project, test suite, test case or security test in the run history: what was configured
 * when it started and what was run when it finished.
 */
public class TestRunHistoryEntry {
    private String projectId;
    private String name;
    private String modelItemId;
    private TestRunType type;
    private String executionId;
    private Date started;
    private long duration;
    private String environment;
    private int testStepsConfigured;
    private int assertionsConfigured;
    private long testStepsRun;
    private long assertionsRun;
    private long assertionsFailed;
    private String stopReason;
    private boolean baseline;
    private boolean archived;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModelItemId() {
        return modelItemId;
    }

    public void setModelItemId(String modelItemId) {
        this.modelItemId = modelItemId;
    }

    public TestRunType getType() {
        return type;
    }

    public void setType(TestRunType type) {
        this.type = type;
    }

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    public Date getStarted() {
        return started;
    }

    public void setStarted(Date started) {
        this.started = started;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public int getTestStepsConfigured() {
        return testStepsConfigured;
    }

    public void setTestStepsConfigured(int testStepsConfigured) {
        this.testStepsConfigured = testStepsConfigured;
    }

    public int getAssertionsConfigured() {
        return assertionsConfigured;
    }

    public void setAssertionsConfigured(int assertionsConfigured) {
        this.assertionsConfigured = assertionsConfigured;
    }

    public long getTestStepsRun() {
        return testStepsRun;
    }

    public void setTestStepsRun(long testStepsRun) {
        this.testStepsRun = testStepsRun;
    }

    public long getAssertionsRun() {
        return assertionsRun;
    }

    public void setAssertionsRun(long assertionsRun) {
        this.assertionsRun = assertionsRun;
    }

    public long getAssertionsFailed() {
        return assertionsFailed;
    }

    public void setAssertionsFailed(long assertionsFailed) {
        this.assertionsFailed = assertionsFailed;
    }

    public String getStopReason() {
        return stopReason;
    }

    public void setStopReason(String stopReason) {
        this.stopReason = stopReason;
    }

    public boolean isBaseline() {
        return baseline;
    }

    public void setBaseline(boolean baseline) {
        this.baseline = baseline;
    }

    /**
     * Whether the run is kept forever, out of reach of the limit on recent runs.
     */
    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }
}

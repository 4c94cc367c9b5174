package com.welvitro.ready.db.model;

import java.util.Date;

/**
 * The coverage an interface of a project reached in the project's latest run: how many of its elements were covered.
 */
public class CoverageResult {
    private long id;
    private String projectId;
    private String interfaceId;
    private String name;
    private int coverageCount;
    private int elementCount;
    private Date started;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getInterfaceId() {
        return interfaceId;
    }

    public void setInterfaceId(String interfaceId) {
        this.interfaceId = interfaceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCoverageCount() {
        return coverageCount;
    }

    public void setCoverageCount(int coverageCount) {
        this.coverageCount = coverageCount;
    }

    public int getElementCount() {
        return elementCount;
    }

    public void setElementCount(int elementCount) {
        this.elementCount = elementCount;
    }

    /**
     * The covered share of the interface's elements, in whole percent (0 when it has no elements).
     */
    public int getCoveragePercentage() {
        return elementCount == 0 ? 0 : coverageCount * 100 / elementCount;
    }

    public Date getStarted() {
        return started;
    }

    public void setStarted(Date started) {
        this.started = started;
    }
}

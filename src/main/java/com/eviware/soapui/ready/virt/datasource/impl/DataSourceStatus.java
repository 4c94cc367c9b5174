/*
 * Plain snapshot of a data source's name, type and loop count. Jackson writes it under the keys
 * "name", "type" and "loopCount". The no-argument constructor and the setters let it be filled
 * field by field. Values are copied in at construction and do not follow later changes to the data
 * source.
 */
package com.eviware.soapui.ready.virt.datasource.impl;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DataSourceStatus {

    private int loopCount;
    private String name;
    private String type;

    public DataSourceStatus() {
    }

    public DataSourceStatus(String name, String type, int loopCount) {
        this.setLoopCount(loopCount);
        this.setName(name);
        this.setType(type);
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("loopCount")
    public int getLoopCount() {
        return loopCount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void setName(String name) {
        this.name = name;
    }
}

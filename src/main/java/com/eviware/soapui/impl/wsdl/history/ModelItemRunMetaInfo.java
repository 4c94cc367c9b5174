/*
 * Exposes the common fields of a stored run by reading them from its TestRunMetadata, next to a
 * run name and a baseline flag. When the metadata is null, it returns an empty string for ids and
 * names, null for the start and the status, and zero for the duration.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.model.testsuite.TestRunner;
import com.welvitro.ready.db.model.TestRunMetadata;

import java.util.Date;

/**
 * Common base of all runs.
 */
public class ModelItemRunMetaInfo implements TestRun {
    private TestRunMetadata metadata;
    private String runName;
    private boolean baseline;

    public ModelItemRunMetaInfo(TestRunMetadata metadata, String runName, boolean baseline) {
        this.metadata = metadata;
        this.runName = runName;
        this.baseline = baseline;
    }

    @Override
    public String getModelItemId() {
        return metadata == null ? "" : metadata.getModelItemId();
    }

    @Override
    public String getModelItemName() {
        return metadata == null ? "" : metadata.getModelItemName();
    }

    @Override
    public String getExecutionId() {
        return metadata == null ? "" : metadata.getExecutionId();
    }

    @Override
    public String getRunName() {
        return runName;
    }

    @Override
    public boolean isBaseline() {
        return baseline;
    }

    @Override
    public Date getStarted() {
        return metadata == null ? null : metadata.getStarted();
    }

    @Override
    public long getDuration() {
        return metadata == null ? 0 : metadata.getDuration();
    }

    @Override
    public TestRunner.Status getStatus() {
        // Works only for status strings that name a TestRunner.Status constant, as the collectors
        // store them with name(); any other string throws IllegalArgumentException.
        return metadata == null ? null : TestRunner.Status.valueOf(metadata.getStatus());
    }

    public TestRunMetadata getTestRunMetadata() {
        return metadata;
    }
}

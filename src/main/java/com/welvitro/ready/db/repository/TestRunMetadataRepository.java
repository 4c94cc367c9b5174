package com.welvitro.ready.db.repository;

import com.welvitro.ready.db.model.TestRunMetadata;
import com.welvitro.ready.db.model.TestRunType;

import java.util.List;

/**
 * Where the run history keeps what it knows of each finished run.
 */
public interface TestRunMetadataRepository {

    void add(TestRunMetadata metadata);

    /**
     * What is kept of the runs of the given type that took part in the execution.
     */
    List<TestRunMetadata> findByTestTypeAndExecutionId(TestRunType type, String executionId);

    /**
     * The latest runs of the model item, the latest first, at most limit of them.
     */
    List<TestRunMetadata> findLatestByModelItemId(String modelItemId, int limit);
}

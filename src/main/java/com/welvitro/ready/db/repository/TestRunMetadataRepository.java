package com.welvitro.ready.db.repository;

import com.welvitro.ready.db.model.TestRunMetadata;

/**
 * Where the run history keeps what it knows of each finished run.
 */
public interface TestRunMetadataRepository {

    void add(TestRunMetadata metadata);
}

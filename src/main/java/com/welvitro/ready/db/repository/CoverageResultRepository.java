package com.welvitro.ready.db.repository;

import com.welvitro.ready.db.model.CoverageResult;

import java.util.List;

/**
 * Where the coverage each interface of a project reached in the project's latest run is kept.
 */
public interface CoverageResultRepository {

    void add(CoverageResult result);

    void update(CoverageResult result);

    void delete(CoverageResult result);

    /**
     * The coverage results of the project's interfaces, in the order they were added.
     */
    List<CoverageResult> findByProjectId(String projectId);

    /**
     * The coverage results of an interface, the latest first.
     */
    List<CoverageResult> findByInterfaceId(String interfaceId);
}

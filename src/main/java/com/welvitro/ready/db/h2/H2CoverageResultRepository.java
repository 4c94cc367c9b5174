package com.welvitro.ready.db.h2;

import com.google.inject.Inject;
import com.welvitro.ready.db.model.CoverageResult;
import com.welvitro.ready.db.repository.CoverageResultRepository;

import java.util.List;

import javax.sql.DataSource;

/**
 * Keeps the coverage results of the projects' interfaces in COVERAGE_RESULT.
 */
public class H2CoverageResultRepository extends H2Repository implements CoverageResultRepository {

    @Inject
    public H2CoverageResultRepository(DataSource dataSource) {
        super(dataSource);
    }

    @Override
    public void add(CoverageResult result) {
        result.setId(update("INSERT INTO COVERAGE_RESULT (PROJECT_ID, INTERFACE_ID, NAME, COVERAGE_COUNT, ELEMENT_COUNT,"
                        + " STARTED) VALUES (?, ?, ?, ?, ?, ?)", result.getProjectId(), result.getInterfaceId(),
                result.getName(), result.getCoverageCount(), result.getElementCount(), toTimestamp(result.getStarted())));
    }

    @Override
    public void update(CoverageResult result) {
        update("UPDATE COVERAGE_RESULT SET PROJECT_ID = ?, INTERFACE_ID = ?, NAME = ?, COVERAGE_COUNT = ?,"
                        + " ELEMENT_COUNT = ?, STARTED = ? WHERE ID = ?", result.getProjectId(), result.getInterfaceId(),
                result.getName(), result.getCoverageCount(), result.getElementCount(), toTimestamp(result.getStarted()),
                result.getId());
    }

    @Override
    public void delete(CoverageResult result) {
        update("DELETE FROM COVERAGE_RESULT WHERE ID = ?", result.getId());
    }

    @Override
    public List<CoverageResult> findByProjectId(String projectId) {
        return query("SELECT * FROM COVERAGE_RESULT WHERE PROJECT_ID = ? ORDER BY ID", this::toResult, projectId);
    }

    @Override
    public List<CoverageResult> findByInterfaceId(String interfaceId) {
        return query("SELECT * FROM COVERAGE_RESULT WHERE INTERFACE_ID = ? ORDER BY STARTED DESC, ID DESC",
                this::toResult, interfaceId);
    }

    private CoverageResult toResult(java.sql.ResultSet row) throws java.sql.SQLException {
        CoverageResult result = new CoverageResult();
        result.setId(row.getLong("ID"));
        result.setProjectId(row.getString("PROJECT_ID"));
        result.setInterfaceId(row.getString("INTERFACE_ID"));
        result.setName(row.getString("NAME"));
        result.setCoverageCount(row.getInt("COVERAGE_COUNT"));
        result.setElementCount(row.getInt("ELEMENT_COUNT"));
        result.setStarted(toDate(row.getTimestamp("STARTED")));
        return result;
    }
}

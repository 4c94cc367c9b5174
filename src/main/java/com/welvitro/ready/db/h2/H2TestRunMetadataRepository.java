package com.welvitro.ready.db.h2;

import com.google.inject.Inject;
import com.welvitro.ready.db.model.TestRunMetadata;
import com.welvitro.ready.db.model.TestRunType;
import com.welvitro.ready.db.repository.TestRunMetadataRepository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

/**
 * Keeps what is known of each finished run in the TEST_RUN_METADATA table.
 */
public class H2TestRunMetadataRepository extends H2Repository implements TestRunMetadataRepository {

    @Inject
    public H2TestRunMetadataRepository(DataSource dataSource) {
        super(dataSource);
    }

    @Override
    public void add(TestRunMetadata metadata) {
        update("INSERT INTO TEST_RUN_METADATA (MODEL_ITEM_ID, MODEL_ITEM_NAME, TYPE, STATUS, STARTED, DURATION,"
                        + " EXECUTION_ID) VALUES (?, ?, ?, ?, ?, ?, ?)", metadata.getModelItemId(),
                metadata.getModelItemName(), metadata.getType(), metadata.getStatus(),
                toTimestamp(metadata.getStarted()), metadata.getDuration(), metadata.getExecutionId());
    }

    @Override
    public List<TestRunMetadata> findByTestTypeAndExecutionId(TestRunType type, String executionId) {
        return query("SELECT * FROM TEST_RUN_METADATA WHERE TYPE = ? AND EXECUTION_ID = ? ORDER BY ID",
                H2TestRunMetadataRepository::toMetadata, type, executionId);
    }

    @Override
    public List<TestRunMetadata> findLatestByModelItemId(String modelItemId, int limit) {
        return query("SELECT * FROM TEST_RUN_METADATA WHERE MODEL_ITEM_ID = ? ORDER BY STARTED DESC, ID DESC LIMIT ?",
                H2TestRunMetadataRepository::toMetadata, modelItemId, limit);
    }

    private static TestRunMetadata toMetadata(ResultSet row) throws SQLException {
        TestRunMetadata metadata = new TestRunMetadata();
        metadata.setModelItemId(row.getString("MODEL_ITEM_ID"));
        metadata.setModelItemName(row.getString("MODEL_ITEM_NAME"));
        String type = row.getString("TYPE");
        metadata.setType(type == null ? null : TestRunType.valueOf(type));
        metadata.setStatus(row.getString("STATUS"));
        metadata.setStarted(toDate(row.getTimestamp("STARTED")));
        metadata.setDuration(row.getLong("DURATION"));
        metadata.setExecutionId(row.getString("EXECUTION_ID"));
        return metadata;
    }
}

/*
 * Event message that carries a VirtDataSource after it changes. getDataSourceStatus turns it into
 * a serialisable DataSourceStatus snapshot.
 */
package com.eviware.soapui.ready.virt.datasource.impl;

import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.welvitro.ready.core.event.ReadyApiMessage;

/**
 * API notification event for a DataSource update.
 */
public class DataSourceUpdatedMessage implements ReadyApiMessage {
    private VirtDataSource dataSource;

    public VirtDataSource getDataSource() {
        return dataSource;
    }

    public DataSourceStatus getDataSourceStatus() {
        // A new status object is built on every call from the data source's current name, the type
        // of its underlying DataSource, and its loop count, so it shows the state at call time,
        // not when the message was created.
        DataSourceStatus status = new DataSourceStatus(this.dataSource.getName(), this.dataSource.getDataSource().getType(), this.dataSource.getLoopCount());
        return status;
    }

    public DataSourceUpdatedMessage(VirtDataSource dataSource) {
        this.dataSource = dataSource;
    }
}

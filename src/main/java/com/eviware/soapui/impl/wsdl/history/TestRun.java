/*
 * Read-only view of one recorded run: its ids, baseline flag, names, start time, duration and
 * final runner status.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.model.testsuite.TestRunner;

import java.util.Date;

public interface TestRun {
    String getExecutionId();

    boolean isBaseline();

    String getModelItemId();

    String getModelItemName();

    String getRunName();

    Date getStarted();

    long getDuration();

    TestRunner.Status getStatus();
}

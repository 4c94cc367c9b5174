/*
 * Contract for holding named TestJdbcDriver entries in an indexed order, with a connection
 * template string per driver name, listener registration, and lookup, add, remove, rename and move
 * operations.
 */
package com.eviware.soapui.model;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.TestJdbcDriverListener;
import com.eviware.soapui.model.testsuite.TestJdbcDriver;

import java.util.Map;

public interface TestJdbcDriverHolder {
    String[] getDriverNames();

    /**
     * The template is stored and read back by driver name.
     */
    void setDriverConnectionTemplateString(String driverName, String driverConnectionString);

    String getDriverConnectionTemplateString(String driverName);

    TestJdbcDriver getDriver(String name);

    Map<String, TestJdbcDriver> getDrivers();

    void addTestJdbcDriverListener(TestJdbcDriverListener listener);

    void removeTestJdbcDriverListener(TestJdbcDriverListener testJdbcDriverListener);

    boolean hasDriver(String name);

    int getDriverCount();

    TestJdbcDriver getDriverAt(int index);

    String getDriversLabel();

    TestJdbcDriver addDriver(String name);

    TestJdbcDriver removeDriver(String name);

    boolean renameDriver(String name, String newName);

    /**
     * Moves the named driver to the given position in the indexed order used by getDriverAt.
     */
    void moveDriver(String name, int index);
}

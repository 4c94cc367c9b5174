/*
 * Adds up the configuration counts of every test suite in a project.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestSuite;

public class ProjectConfigCounter implements ConfigurationCounter<Project> {

    private final TestSuiteConfigCounter suiteConfigCounter = new TestSuiteConfigCounter();

    @Override
    public ConfigCount count(Project project) {

        ConfigCount configCount = new ConfigCount();
        // A project with no test suites returns the ConfigCount as constructed, with nothing added
        // to it.
        for (TestSuite testSuite : project.getTestSuiteList()) {
            configCount.add(suiteConfigCounter.count(testSuite));
        }
        return configCount;
    }
}

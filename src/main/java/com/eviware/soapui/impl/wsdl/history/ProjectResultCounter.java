/*
 * Adds up the run results of every test suite runner a project runner reports.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;

public class ProjectResultCounter implements ResultCounter<ProjectRunner> {

    private final TestSuiteResultCounter suiteResultCounter = new TestSuiteResultCounter();

    @Override
    public RunResult count(ProjectRunner projectRunner) {

        RunResult runResult = new RunResult();
        // Each suite's result is merged field by field through RunResult.add; with no suite
        // runners, the result keeps the values it was constructed with.
        for (TestSuiteRunner testSuiteRunner : projectRunner.getResults()) {

            runResult.add(suiteResultCounter.count(testSuiteRunner));
        }
        return runResult;
    }
}

/*
 * Declares the operations on stored run history for projects, test suites, test cases and security
 * tests. Callers can read a whole history, the latest run or the baseline run, and can fill a test
 * case or security test run with its step detail. A stored run can also be kept, made the
 * baseline, deleted or renamed.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.security.SecurityTest;
import com.welvitro.ready.db.model.TestRunMetadata;

public interface LatestRunsProvider {
    /**
     * Each model item type has its own overload, and each returns the matching history type; the
     * two flags are passed through to the implementation unchanged.
     */
    ProjectRunHistory getRuns(WsdlProject project, boolean resolveInDetail, boolean latestFirst);
    TestSuiteRunHistory getRuns(WsdlTestSuite testSuite, boolean resolveInDetail, boolean latestFirst);
    TestCaseRunHistory getRuns(WsdlTestCase testCase, boolean resolveInDetail, boolean latestFirst);
    SecurityTestRunHistory getRuns(SecurityTest securityTest, boolean resolveInDetail, boolean latestFirst);

    ProjectRun getLatestRun(WsdlProject project);
    TestSuiteRun getLatestRun(WsdlTestSuite testSuite);
    TestCaseRun getLatestRun(WsdlTestCase testCase);
    /**
     * Only test cases have a latest-runs lookup that takes a limit, and it returns a history type
     * rather than a single run.
     */
    TestCaseRunHistory getLatestRuns(WsdlTestCase testCase, Integer limit);
    SecurityTestRun getLatestRun(SecurityTest securityTest);

    ProjectRun getBaselineRun(WsdlProject project);
    TestSuiteRun getBaselineRun(WsdlTestSuite testSuite);
    TestCaseRun getBaselineRun(WsdlTestCase testCase);
    SecurityTestRun getBaselineRun(SecurityTest securityTest);

    TestCaseRun fillTestCaseRunWithTestSteps(TestCaseRun testCaseRun, WsdlProject project);
    SecurityTestRun fillSecurityTestRunWithtestSteps(SecurityTestRun securityTestRun);

    /**
     * Each of these four writes names one stored run by the pair of model item id and execution
     * id.
     */
    void saveForever(String modelItemId, String executionId);
    void saveAsBaseline(String modelItemId, String executionId);
    void deleteTestRun(String modelItemId, String executionId);
    void renameTestRun(String modelItemId, String executionId, String newName);

    TestRunMetadata getLatestRunMetadata(WsdlTestCase testCase);
}

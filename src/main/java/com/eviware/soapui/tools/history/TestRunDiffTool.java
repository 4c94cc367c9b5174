/*
 * Compares two recorded runs of the same project, suite, test case or security test and collects
 * the steps whose response text differs after the configured content filters are applied. Each
 * public produceDiff returns an empty list when either run is null. Otherwise it walks down the
 * hierarchy and pairs children: model items by id, security step runs by step id, scans by name,
 * and scan requests by changed parameter. A ComparedTestStepResult for each mismatching pair is
 * appended to one result list that is passed down through the calls. For project and suite diffs,
 * parentNames acts as a path stack: an id is pushed before descending, removed afterwards, and
 * copied into each result. contentFilters is state shared by every comparison and is replaced
 * through setContentFilters.
 */
package com.eviware.soapui.tools.history;

import com.eviware.soapui.impl.wsdl.history.ProjectRun;
import com.eviware.soapui.impl.wsdl.history.SecurityTestRun;
import com.eviware.soapui.impl.wsdl.history.TestCaseRun;
import com.eviware.soapui.impl.wsdl.history.TestStepHistoryMessageExchange;
import com.eviware.soapui.impl.wsdl.history.TestSuiteRun;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTest;
import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.welvitro.ready.contentfilter.ContentFilter;
import com.welvitro.ready.contentfilter.ContentFilters;
import com.welvitro.ready.db.model.SecurityScanRequestRun;
import com.welvitro.ready.db.model.SecurityScanRun;
import com.welvitro.ready.db.model.SecurityTestStepRun;
import com.welvitro.ready.db.model.TestStepRunHistoryEntry;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class TestRunDiffTool {
    /**
     * Passed to ContentFilters.stringsEqual in every response comparison; starts empty until
     * setContentFilters is called.
     */
    private List<ContentFilter> contentFilters = new ArrayList<>();

    @Inject
    public TestRunDiffTool() {
    }

    public void setContentFilters(Collection<ContentFilter> contentFilters) {
        // Replaces the contents rather than the reference, so the tool keeps its own list and
        // later changes to the caller's collection don't reach it; addAll throws on a null
        // collection.
        this.contentFilters.clear();
        this.contentFilters.addAll(contentFilters);
    }

    public List<ComparedTestStepResult> produceDiff(ProjectRun original, ProjectRun modified) {
        List<ComparedTestStepResult> testStepResults = new ArrayList<>();
        if (original == null || modified == null) {
            return testStepResults;
        }

        List<String> parentNames = new ArrayList<>();
        return diffProjectRuns(original, modified, parentNames, testStepResults);
    }

    private List<ComparedTestStepResult> diffProjectRuns(ProjectRun original, ProjectRun modified, List<String> parentNames, List<ComparedTestStepResult> testStepResults) {
        // Nested loops pair every original suite with every modified suite of the same id, so a
        // suite present in only one run is skipped and a duplicated id yields one diff per pair.
        // Example: original suites A and B with modified suite B diffs only B, under the path [B].
        for (TestSuiteRun originalTestSuite : original.getTestSuiteRuns()) {
            for (TestSuiteRun modifiedTestSuite : modified.getTestSuiteRuns()) {
                if (modifiedTestSuite.getModelItemId().equals(originalTestSuite.getModelItemId())) {
                    // The id is on the stack only while its suite is diffed and is removed
                    // afterwards so sibling suites don't inherit it; remove(Object) drops the
                    // first equal entry.
                    parentNames.add(modifiedTestSuite.getModelItemId());
                    // Reassigning is harmless because diffTestSuiteRuns returns the same list it
                    // was given.
                    testStepResults = diffTestSuiteRuns(originalTestSuite, modifiedTestSuite, parentNames, testStepResults);
                    parentNames.remove(modifiedTestSuite.getModelItemId());
                }
            }
        }
        return testStepResults;
    }

    public List<ComparedTestStepResult> produceDiff(TestSuiteRun original, TestSuiteRun modified) {
        List<ComparedTestStepResult> testStepResults = new ArrayList<>();
        if (original == null || modified == null) {
            return testStepResults;
        }

        List<String> parentNames = new ArrayList<>();
        return diffTestSuiteRuns(original, modified, parentNames, testStepResults);
    }

    private List<ComparedTestStepResult> diffTestSuiteRuns(TestSuiteRun original, TestSuiteRun modified, List<String> parentNames, List<ComparedTestStepResult> testStepResults) {
        for (TestCaseRun originalTestCase : original.getTestCaseRuns()) {
            for (TestCaseRun modifiedTestCase : modified.getTestCaseRuns()) {
                if (modifiedTestCase.getModelItemId().equals(originalTestCase.getModelItemId())) {
                    parentNames.add(modifiedTestCase.getModelItemId());
                    // A copy of the path is passed down, so results from a project diff carry
                    // [suiteId, caseId] and results from a suite diff carry [caseId].
                    diffTestCaseRuns(originalTestCase, modifiedTestCase, Lists.newArrayList(parentNames), testStepResults);
                    parentNames.remove(modifiedTestCase.getModelItemId());
                }
            }
        }
        return testStepResults;
    }

    public List<ComparedTestStepResult> produceDiff(TestCaseRun original, TestCaseRun modified) {
        List<ComparedTestStepResult> testStepResults = new ArrayList<>();
        if (original == null || modified == null) {
            return testStepResults;
        }

        // A direct test case diff starts with an empty path, so its results carry no parent ids.
        return diffTestCaseRuns(original, modified, new ArrayList<String>(), testStepResults);
    }

    private List<ComparedTestStepResult> diffTestCaseRuns(TestCaseRun original, TestCaseRun modified, List<String> parentNames, List<ComparedTestStepResult> testStepResults) {
        for (TestStepHistoryMessageExchange originalTestStepRun : original.getTestStepRuns()) {
            for (TestStepHistoryMessageExchange modifiedTestStepRun : modified.getTestStepRuns()) {
                // Step runs with no model item on either side are skipped; the rest are paired by
                // the model item's id, every original against every modified run.
                if (modifiedTestStepRun.getModelItem() != null && originalTestStepRun.getModelItem() != null
                        && modifiedTestStepRun.getModelItem().getId().equals(originalTestStepRun.getModelItem().getId())) {
                    String originalResponse = originalTestStepRun.getResponseContent();
                    String modifiedResponse = modifiedTestStepRun.getResponseContent();
                    // Pairs that are equal after filtering add nothing, so only differing
                    // responses are reported.
                    if (!ContentFilters.stringsEqual(originalResponse, modifiedResponse, contentFilters)) {
                        // The step is taken from the original run, and the path is copied again so
                        // each result keeps its own list.
                        ComparedTestStepResult comparedTestStepResult = new ComparedTestStepResult(originalTestStepRun.getTestStep(), Lists.newArrayList(parentNames), originalResponse, modifiedResponse);
                        testStepResults.add(comparedTestStepResult);
                    }
                }
            }
        }
        return testStepResults;
    }

    public List<ComparedTestStepResult> produceDiff(SecurityTest test, SecurityTestRun original, SecurityTestRun modified) {
        List<ComparedTestStepResult> testStepResults = new ArrayList<>();
        if (original == null || modified == null) {
            return testStepResults;
        }

        return diffSecurityTestRuns(test, original, modified);
    }

    /**
     * Each original step run looks up a single match in the modified run, and results go into a
     * new list rather than one supplied by the caller.
     */
    private List<ComparedTestStepResult> diffSecurityTestRuns(SecurityTest test, SecurityTestRun original, SecurityTestRun modified) {
        LinkedList<ComparedTestStepResult> testStepResults = new LinkedList<>();
        for (SecurityTestStepRun originalTestStepRun : original.getSecurityTestStepRuns()) {
            // The match must also agree on having scan runs or not, so a step run with scans pairs
            // only with one that also has scans; an unmatched original step run is skipped.
            SecurityTestStepRun modifiedTestStepRun = findStepRun(modified, originalTestStepRun.getTestStepId(), !originalTestStepRun.getSecurityScanRuns().isEmpty());
            if (modifiedTestStepRun == null) {
                continue;
            }
            diffSecurityTestStepRuns(test, originalTestStepRun, modifiedTestStepRun, testStepResults);
        }
        return testStepResults;
    }

    private void diffSecurityTestStepRuns(SecurityTest test, SecurityTestStepRun originalTestStepRun, SecurityTestStepRun modifiedTestStepRun, List<ComparedTestStepResult> testStepResults) {
        // The TestStep is resolved from the security test's current test case by the recorded step
        // id, not taken from the run.
        TestStep testStep = (TestStep) ModelSupport.findModelItemById(test.getTestCase().getTestStepList(), originalTestStepRun.getTestStepId());
        for (SecurityScanRun originalTestScanRun : originalTestStepRun.getSecurityScanRuns()) {
            // Scans are paired by name with the first modified scan run of that name; original
            // scans without a match are skipped.
            SecurityScanRun modifiedScanRun = findScanRunByName(modifiedTestStepRun, originalTestScanRun.getName());
            if (modifiedScanRun == null) {
                continue;
            }
            diffSecurityScanRuns(originalTestStepRun, testStep, originalTestScanRun, modifiedScanRun, testStepResults);
        }
    }

    private void diffSecurityScanRuns(SecurityTestStepRun originalStepRun, TestStep testStep, SecurityScanRun originalTestScanRun, SecurityScanRun modifiedScanRun, List<ComparedTestStepResult> testStepResults) {
        for (SecurityScanRequestRun originalScanRequestRun : originalTestScanRun.getScanRequestRuns()) {
            // Each original scan request is paired with the first modified request that has the
            // same changed-parameter string.
            TestStepRunHistoryEntry testStepRunHistoryEntry = findEntryByParameter(modifiedScanRun, originalScanRequestRun.getChangedParameterString());
            // A pair is skipped when there is no match or when either side has no response bytes.
            if (testStepRunHistoryEntry == null || testStepRunHistoryEntry.getResponseContent() == null
                    || originalScanRequestRun.getTestStepRunHistoryEntry().getResponseContent() == null) {
                continue;
            }
            // Stored responses are byte arrays, decoded as UTF-8 before filtering and comparison.
            String originalResponse = new String(originalScanRequestRun.getTestStepRunHistoryEntry().getResponseContent(), StandardCharsets.UTF_8);
            String modifiedResponse = new String(testStepRunHistoryEntry.getResponseContent(), StandardCharsets.UTF_8);
            if (!ContentFilters.stringsEqual(originalResponse, modifiedResponse, contentFilters)) {
                // Security results carry [stepId, scanName] as their parent ids, for example a
                // step id s1 and a scan named X give [s1, X].
                List<String> parentIds = Lists.newArrayList(originalStepRun.getTestStepId(), originalTestScanRun.getName());

                ComparedTestStepResult comparedTestStepResult = new ComparedTestStepResult(testStep, parentIds, originalResponse, modifiedResponse);
                testStepResults.add(comparedTestStepResult);
            }
        }
    }

    /**
     * Linear search that returns the entry of the first request run whose parameter string equals
     * the given one, or null when none does.
     */
    private TestStepRunHistoryEntry findEntryByParameter(SecurityScanRun securityScanRun, String parameter) {
        for (SecurityScanRequestRun scanRequestRun : securityScanRun.getScanRequestRuns()) {
            if (scanRequestRun.getChangedParameterString().equals(parameter)) {
                return scanRequestRun.getTestStepRunHistoryEntry();
            }
        }
        return null;
    }

    /**
     * Returns the first scan run with an equal name, or null when none matches.
     */
    private SecurityScanRun findScanRunByName(SecurityTestStepRun testStepRun, String name) {
        for (SecurityScanRun securityScanRun : testStepRun.getSecurityScanRuns()) {
            if (securityScanRun.getName().equals(name)) {
                return securityScanRun;
            }
        }
        return null;
    }

    // Matches on the step id and on whether the step run has any scan runs
    private SecurityTestStepRun findStepRun(SecurityTestRun test, String testStepId, boolean hasScanRuns) {
        for (SecurityTestStepRun securityTestStepRun : test.getSecurityTestStepRuns()) {
            // Example: searching for id s1 with hasScanRuns true skips an s1 run that has no scans
            // and returns the next s1 run that has some.
            boolean scanRunsOrMatch = !securityTestStepRun.getSecurityScanRuns().isEmpty();
            if (securityTestStepRun.getTestStepId().equals(testStepId) && scanRunsOrMatch == hasScanRuns) {
                return securityTestStepRun;
            }
        }
        return null;
    }
}

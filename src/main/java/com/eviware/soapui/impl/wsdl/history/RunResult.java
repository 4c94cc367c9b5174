/*
 * Holds step and assertion counts for a run. The counts are built up through the increment methods
 * and merged upward with add.
 */
package com.eviware.soapui.impl.wsdl.history;

/**
 * Used for test run statistic counting.
 */
class RunResult {
    protected long runTestSteps;
    protected long runAssertions;
    protected long failedAssertions;
    protected long failedTestSteps;

    public RunResult() {
    }

    /**
     * The number of run test steps is set only here or through add; there is no method that
     * increments it.
     */
    public RunResult(long runTestSteps) {
        this.runTestSteps = runTestSteps;
    }

    protected void incrementFailedTestSteps() {
        failedTestSteps++;
    }

    protected void incrementFailedAssertions() {
        failedAssertions++;
    }

    protected void incrementRunAssertions() {
        runAssertions++;
    }

    /**
     * Adds each of the four counts of the other result to this one; the other result is left
     * unchanged.
     */
    protected void add(RunResult that) {

        this.runTestSteps += that.runTestSteps;
        this.runAssertions += that.runAssertions;
        this.failedTestSteps += that.failedTestSteps;
        this.failedAssertions += that.failedAssertions;
    }
}

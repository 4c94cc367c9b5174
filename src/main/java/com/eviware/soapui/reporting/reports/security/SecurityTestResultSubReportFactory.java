/*
 * Produces a metrics sub-report that tallies a security test run as it happens. The nested
 * sub-report registers itself as a SecurityTestRunListener. beforeRun records the start time and
 * zeroes the counters, the after-callbacks increment them as steps, scans and scan requests
 * finish, and afterRun computes the alert rates and the end time. Each metric is an anonymous
 * provider that reads these fields when the report is rendered, so the values shown are those of
 * the most recent run. release unregisters the listener.
 */
package com.eviware.soapui.reporting.reports.security;

import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.util.ModelItemIconFactory;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.common.AbstractMetricProvider;
import com.eviware.soapui.reporting.reports.common.MetricsSubReportFactory;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.SecurityTestRunContext;
import com.eviware.soapui.security.result.SecurityResult;
import com.eviware.soapui.security.result.SecurityScanRequestResult;
import com.eviware.soapui.security.result.SecurityScanResult;
import com.eviware.soapui.security.result.SecurityTestStepResult;
import com.eviware.soapui.security.scan.AbstractSecurityScan;
import com.eviware.soapui.security.support.SecurityTestRunListener;

import java.text.DecimalFormat;
import java.util.Date;

public class SecurityTestResultSubReportFactory extends AbstractSubReportFactory {
    public static final String ID = "SecurityTestMetrics";

    public SecurityTestResultSubReportFactory() {
        super("SecurityTest Result Metrics", "Contains Metrics for the last run of the security test ", ID);
    }

    public SubReport buildSubReport(ModelItemReport modelItemReport) {
        // Returns null for anything other than a security test.
        if (modelItemReport.getModelItem() instanceof SecurityTest) {
            return new SecurityTestResultMetricsSubReport((SecurityTest) modelItemReport.getModelItem());
        } else {
            return null;
        }
    }

    public static class SecurityTestResultMetricsSubReport extends
            MetricsSubReportFactory.MetricsSubReport<SecurityTest> implements SecurityTestRunListener {
        /**
         * These counters are written by the run callbacks and read by the metric providers; the
         * same instance is both listener and report, so nothing is copied between them.
         */
        private long startTime;
        private long endTime;
        private long testStepCount;
        private long scanRequestCount;
        private long failedRequestCount;
        private long alertCount;
        private long scanCount;
        /**
         * Each rate is assigned only when its divisor is nonzero, so otherwise it keeps its last
         * value, which starts at 0.
         */
        private double totalAlertRate;
        private double requestAlertRate;

        /**
         * Shows at most two decimal places and drops trailing zeros: 7 alerts over 3 scans gives
         * 2.333..., shown as 2.33, and 6 alerts over 4 scans gives 1.5.
         */
        public static DecimalFormat alertRateFormat = new DecimalFormat("#.##");

        public SecurityTestResultMetricsSubReport(SecurityTest securityTest) {
            super(securityTest, ID);

            securityTest.addSecurityTestRunListener(this);

            // The providers are anonymous classes, so getMetricValue reads the live fields each
            // time the report asks instead of a value captured here.
            addMetric("Result Metrics", new AbstractMetricProvider("Start Time", "delay_step.png") {
                public String getMetricValue() {
                    // Before the first run startTime is 0, so this shows the epoch.
                    return new Date(startTime).toString();
                }
            });

            addMetric("Result Metrics", new AbstractMetricProvider("End Time", "delay_step.png") {
                public String getMetricValue() {
                    return new Date(endTime).toString();
                }
            });

            addMetric("Result Metrics", new AbstractMetricProvider("Time Taken", "delay_step.png") {
                public String getMetricValue() {
                    // This is the difference of the two wall-clock stamps; for example, a start of
                    // 1000 and an end of 3500 gives 2500 ms.
                    return String.valueOf(endTime - startTime) + " ms";
                }
            });

            addMetric("Result Metrics",
                    new AbstractMetricProvider("TestStep Count", ModelItemIconFactory.getIconPath(TestStep.class)) {
                        public String getMetricValue() {
                            return String.valueOf(testStepCount);
                        }
                    });

            addMetric("Result Metrics", new AbstractMetricProvider("Scan Count",
                    ModelItemIconFactory.getIconPath(AbstractSecurityScan.class)) {
                public String getMetricValue() {
                    return String.valueOf(scanCount);
                }
            });

            addMetric("Result Metrics", new AbstractMetricProvider("ScanRequests Count",
                    ModelItemIconFactory.getIconPath(SecurityTest.class)) {
                public String getMetricValue() {
                    return String.valueOf(scanRequestCount);
                }
            });

            addMetric("Result Metrics",
                    new AbstractMetricProvider("Alerts Count", ModelItemIconFactory.getIconPath(TestAssertion.class)) {
                        public String getMetricValue() {
                            return String.valueOf(alertCount);
                        }
                    });

            addMetric("Result Metrics", new AbstractMetricProvider("Total Alert Rate", null) {
                public String getMetricValue() {
                    return alertRateFormat.format(totalAlertRate);
                }
            });

            addMetric("Result Metrics", new AbstractMetricProvider("Request Alert Rate", null) {
                public String getMetricValue() {
                    return alertRateFormat.format(requestAlertRate);
                }
            });

        }

        public void release() {
            // Unregisters first so that no callbacks arrive while the superclass releases.
            getModelItem().removeSecurityTestRunListener(this);
            super.release();
        }

        /**
         * Left empty, so nothing is counted when this event fires.
         */
        public void afterOriginalStep(TestCaseRunner testRunner, SecurityTestRunContext runContext,
                SecurityTestStepResult testStepResult) {
        }

        public void afterRun(TestCaseRunner testRunner, SecurityTestRunContext runContext) {

            // The total alert rate is alerts per scan and the request alert rate is alerts per
            // scan request; for example, 3 scans, 12 requests and 6 failed requests give 2.0 and
            // 0.5.
            if (scanCount != 0) {
                totalAlertRate = (double) alertCount / scanCount;
            }
            if (scanRequestCount != 0) {
                requestAlertRate = (double) alertCount / scanRequestCount;
            }

            // The end stamp is taken once the run has finished, so Time Taken covers the whole
            // run.
            endTime = System.currentTimeMillis();
        }

        public void afterSecurityScan(TestCaseRunner testRunner, SecurityTestRunContext runContext,
                SecurityScanResult securityScanResult) {
            // Counted once for each finished scan, whatever its status.
            scanCount++;
        }

        public void afterSecurityScanRequest(TestCaseRunner testRunner, SecurityTestRunContext runContext,
                SecurityScanRequestResult securityRequestResult) {
            scanRequestCount++;
            // Only failed requests count as alerts, and failedRequestCount and alertCount always
            // rise together.
            if (securityRequestResult.getStatus() == SecurityResult.ResultStatus.FAILED) {
                failedRequestCount++;
                alertCount++;
            }
        }

        public void afterStep(TestCaseRunner testRunner, SecurityTestRunContext runContext,
                SecurityTestStepResult stepResult) {
            // One increment for each step the security test finishes.
            testStepCount++;
        }

        public void beforeRun(TestCaseRunner testRunner, SecurityTestRunContext runContext) {
            startTime = System.currentTimeMillis();
            // Resets the five counters so that totals start fresh for each run.
            testStepCount = scanRequestCount = failedRequestCount = alertCount = scanCount = 0;
        }

        public void beforeSecurityScan(TestCaseRunner testRunner, SecurityTestRunContext runContext,
                SecurityScan securityScan) {
        }

        public void beforeStep(TestCaseRunner testRunner, SecurityTestRunContext runContext, TestStepResult stepResult) {
        }

    }
}

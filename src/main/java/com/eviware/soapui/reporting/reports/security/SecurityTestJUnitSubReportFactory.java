/*
 * Supplies a JUnit-style sub-report for security tests. The nested sub-report creates a
 * JUnitSecurityReportCollector and registers it as a run listener on the security test when it is
 * constructed. It later turns the collector's gathered reports into a Jasper bean data source, and
 * it also exposes the collector through the JUnitSubReport interface.
 */
package com.eviware.soapui.reporting.reports.security;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.report.JUnitReportCollector;
import com.eviware.soapui.report.JUnitSecurityReportCollector;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.engine.junit.JUnitSubReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;
import com.eviware.soapui.security.SecurityTest;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class SecurityTestJUnitSubReportFactory extends AbstractSubReportFactory {
    public static final String ID = "SecurityTestJUnitResults";

    public static class SecurityTestJUnitSubReport extends AbstractJasperSubReport<SecurityTest> implements
            JUnitSubReport {
        private JUnitSecurityReportCollector collector = new JUnitSecurityReportCollector();

        public SecurityTestJUnitSubReport(SecurityTest securityTest) {
            super(securityTest, ID, false);
            // Because registration happens here, the collector only sees runs that start after
            // this sub-report exists.
            securityTest.addSecurityTestRunListener(collector);
        }

        @Override
        public JRDataSource buildDataSource(SecurityTest securityTest) {
            // Each value in the collector's report map becomes one bean row.
            return new JRBeanCollectionDataSource(collector.getReports().values());
        }

        @Override
        public void release() {
            super.release();
        }

        @Override
        public JUnitReportCollector getJUnitCollector() {
            return collector;
        }
    }

    public SecurityTestJUnitSubReportFactory() {
        // This factory passes a report type, restricting it to security test case reports.
        super("JUnit-Style SecurityTest Results", "Contains Results for last run of a SecurityTest", ID, ReportTypeConfig.SECURITYTESTCASE);
    }

    @Override
    public SubReport buildSubReport(ModelItemReport modelItemReport) {
        // Other model items get null, so no sub-report is attached.
        if (modelItemReport.getModelItem() instanceof SecurityTest) {
            return new SecurityTestJUnitSubReport((SecurityTest) modelItemReport.getModelItem());
        } else {
            return null;
        }
    }
}

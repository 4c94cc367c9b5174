/*
 * Collects the result of each step in the most recent run of one test case and serves those
 * results as a report data source. The sub-report registers itself as a run listener when it is
 * constructed. beforeRun empties the list and resets the counter, afterStep appends one numbered
 * wrapper for each executed step, and release detaches the listener. The data source wraps this
 * same list, so it reflects whichever run happened last.
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.TestStepResultWrapper;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * 
 * TestCase SubReport that displays the TestStepResults of the last run of the
 * TestCase.
 * 
 */

public class TestStepResultsSubReport extends AbstractExportableJasperSubReport<TestCase> implements TestRunListener
{
    /**
     * Shared by the listener callbacks and buildDataSource, and holds wrappers only for the
     * current or last run.
     */
    private List<TestStepResultWrapper> results = new ArrayList<TestStepResultWrapper>();
    /**
     * The next 1-based position to assign: a run of three steps yields 1, 2 and 3, and the next
     * run starts again at 1.
     */
    private int resultIndex = 1;

    public TestStepResultsSubReport( TestCase tc )
    {
        super( tc, TestStepResultsSubReportFactory.ID, false );
        tc.addTestRunListener( this );
    }

    public JRDataSource buildDataSource( TestCase tc )
    {
        return new ExportableJRBeanCollectionDataSource<TestStepResultWrapper>( results, TestStepResultWrapper.class, getNameInReport(), "result" );
    }

    public void afterRun( TestCaseRunner runner, TestCaseRunContext runContext )
    {
    }

    public void afterStep( TestCaseRunner runner, TestCaseRunContext runContext, TestStepResult result )
    {
        // The post-increment hands out the current index and then advances it for the following
        // step.
        results.add( new TestStepResultWrapper( resultIndex++, result ) );
    }

    public void beforeRun( TestCaseRunner runner, TestCaseRunContext runContext )
    {
        results.clear();
        resultIndex = 1;
    }

    public void beforeStep( TestCaseRunner runner, TestCaseRunContext runContext )
    {
    }

    public void beforeStep( TestCaseRunner runner, TestCaseRunContext runContext, TestStep testStep )
    {
    }
    
    public void release()
    {
    	super.clear();
    	results.clear();
    	
   		// Without this removal, the test case would keep calling back into a released report.
   		getModelItem().removeTestRunListener( this );
    	
    	super.release();
    }
}

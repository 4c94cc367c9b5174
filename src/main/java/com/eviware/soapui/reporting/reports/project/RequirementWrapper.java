/*
 * Exposes a requirement's fields to report templates and builds a data source of the test cases
 * linked to it. For each linked case, LinkedTestCaseWrapper searches the suite results held by the
 * project results sub-report for a result with the same test case id, and copies that result's
 * status and reason. When no match exists, the defaults "UNKNOWN" and "<TestCase not run>" remain.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.impl.wsdl.project.WsdlRequirement;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.reporting.reports.project.ProjectTestSuiteResultsSubReportFactory.ProjectTestSuiteResultsSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.TestRunnerResultWrapper;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;

public class RequirementWrapper
{
	private final ProjectTestSuiteResultsSubReport resultsReport;
	private final WsdlRequirement requirement;
	/**
	 * Built on the first call to getLinkedTestCases and reused after that, so later changes to the
	 * requirement or the results are not picked up.
	 */
	private ExportableJRBeanCollectionDataSource<LinkedTestCaseWrapper> linkedTestCases;

	public RequirementWrapper( WsdlRequirement requirement, ProjectTestSuiteResultsSubReport resultsReport )
	{
		this.requirement = requirement;
		this.resultsReport = resultsReport;
	}

	public String getDescription()
	{
		return requirement.getDescription();
	}

	public String getDetails()
	{
		return requirement.getDetails();
	}

	public ImageIcon getIcon()
	{
		return requirement.getIcon();
	}

	public String getId()
	{
		return requirement.getId();
	}

	public String getName()
	{
		return requirement.getName();
	}

	public String getStatus()
	{
		return requirement.getStatus();
	}

	public JRDataSource getLinkedTestCases()
	{
		if( linkedTestCases == null )
		{
			List<LinkedTestCaseWrapper> linkedTestCases = new ArrayList<LinkedTestCaseWrapper>();
			for( TestCase tc : requirement.getTestCaseList() )
			{
				// Null entries in the requirement's test case list are skipped.
				if( tc != null )
				{
					linkedTestCases.add( new LinkedTestCaseWrapper( tc, resultsReport ) );
				}
			}
			this.linkedTestCases = new ExportableJRBeanCollectionDataSource<LinkedTestCaseWrapper>( linkedTestCases,
					LinkedTestCaseWrapper.class, "testCases", "testCase" );
		}
		return linkedTestCases;
	}

	public static class LinkedTestCaseWrapper
	{
		private String name;
		private String description;
		/**
		 * Defaults kept when there is no results report or no run result matches the case.
		 */
		private String status = "UNKNOWN";
		private String reason = "<TestCase not run>";

		public LinkedTestCaseWrapper( TestCase tc, ProjectTestSuiteResultsSubReport resultsReport )
		{
			this.name = tc.getName();
			this.description = tc.getDescription();

			// A null results report leaves the defaults in place.
			if( resultsReport != null )
			{
				for( TestSuiteRunnerResultWrapper trrwSubReport : resultsReport.getResults() )
				{
					for( TestRunnerResultWrapper trrw : trrwSubReport.getTestRunnerResultsSubReport().getResults() )
					{
						// The loops do not stop at a match, so if the same test case id shows up
						// in several suite results, the last one found decides the status and
						// reason.
						if( trrw.getTestCaseId().equals( tc.getId() ) )
						{
							status = trrw.getStatus();
							reason = trrw.getReason();
						}
					}
				}
			}
		}

		public String getName()
		{
			return name;
		}

		public String getDescription()
		{
			return description;
		}

		public String getStatus()
		{
			return status;
		}

		public String getReason()
		{
			return reason;
		}
	}
}

package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.panels.project.ProWsdlClosedProjectTabPanel;
import com.eviware.soapui.impl.wsdl.panels.project.ProWsdlProjectTestSuitesTabPanel;
import com.eviware.soapui.impl.wsdl.panels.testsuite.ProWsdlTestSuiteDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.history.view.ApisOverview;
import com.welvitro.ready.history.view.ClientResultsView;
import com.welvitro.ready.history.view.ProjectView;
import com.welvitro.ready.history.view.SelectableProjectRunView;
import com.welvitro.ready.history.view.SelectableTestCaseRunView;
import com.welvitro.ready.history.view.SelectableTestSuiteRunView;
import com.welvitro.ready.history.view.TestRunHistoryDisabledView;
import com.welvitro.ready.history.view.TestRunHistoryView;
import com.welvitro.ready.history.view.TestRunViews;

/**
 * The Guice assisted-inject factory of the Pro views (project, test suite and test run views); the Pro user
 * interface module installs it. Each view joins it with its create method as the view comes into the build.
 */
public interface SoapUIProViewFactory
{
	TestRunViews createTestRunViews( ModelItem modelItem, SoapUIProViewFactory viewFactory );

	ClientResultsView createClientResultsView( ModelItem modelItem );

	SelectableProjectRunView createSelectableProjectRunView( WsdlProject project );

	SelectableTestSuiteRunView createSelectableTestSuiteRunView( WsdlTestSuite testSuite );

	SelectableTestCaseRunView createSelectableTestCaseRunView( WsdlTestCase testCase );

	TestRunHistoryView createTestRunHistoryView( WsdlProjectPro project );

	TestRunHistoryDisabledView createTestRunHistoryDisabledView();

	ProWsdlTestSuiteDesktopPanel createTestSuiteDesktopPanel( WsdlTestSuite testSuite );

	ProWsdlProjectTestSuitesTabPanel createProjectTestSuitesTabPanel( WsdlProjectPro project );

	ApisWsdlProjectPanel createProjectPanel( WsdlProjectPro project );

	ProWsdlClosedProjectTabPanel createClosedProjectTabPanel( WsdlProject project );

	ApisOverview createApisOverview( WsdlProjectPro project );

	ProjectView createProjectView( WsdlProjectPro project, ApisOverview apisOverview );

	ApiStatisticsTablePanel createApiStatisticsTablePanel( WsdlProject project );
}

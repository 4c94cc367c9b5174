/*
 * Report for a WsdlLoadTestPro at the LOADUITEST report level. It exposes the names of the test
 * case, test suite and project, takes its parameters from the model item, and hands generation to
 * the model item's report script.
 */
package com.eviware.soapui.reporting.reports.loadtest;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlLoadTestPro;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.reporting.support.AbstractModelItemReport;
import com.eviware.soapui.support.types.StringToObjectMap;

public class WsdlLoadTestReport extends AbstractModelItemReport<WsdlLoadTestPro> {

	public WsdlLoadTestReport( WsdlLoadTestPro modelItem ) {
		super( modelItem, true, ReportTypeConfig.LOADUITEST );
	}

	public String getTestCaseName() {
		return getModelItem().getTestCase().getName();
	}

	public String getTestSuiteName() {
		return getModelItem().getTestCase().getTestSuite().getName();
	}

	public String getProjectName() {
		return getModelItem().getTestCase().getTestSuite().getProject().getName();
	}

	@Override
	public void onGenerate( StringToObjectMap parameters ) {
		// A failure in the report script is logged and swallowed, so onGenerate returns normally
		// even when the script throws.
		try {
			getModelItem().runReportScript( this, parameters );
		} catch( Exception e ) {
			SoapUI.logError( e );
		}
	}

	@Override
	public TestPropertyHolder getModelItemReportParameters() {
		return getModelItem().getReportParameters();
	}
}

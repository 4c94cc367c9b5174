// Stand-in for the SoapUI host core: a security scan of a test step.
package com.eviware.soapui.model.security;

import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.result.SecurityScanRequestResult;

public interface SecurityScan extends ModelItem
{
	public String getName();

	/**
	 * The test step the scan acts on.
	 */
	public TestStep getTestStep();

	/**
	 * The interface of the request the scanned test step sends, or null.
	 */
	public default Interface getInterface()
	{
		TestStep testStep = getTestStep();
		return testStep instanceof Assertable ? ( ( Assertable )testStep ).getInterface() : null;
	}

	/**
	 * What the scan tells of one of its requests for the report: the weakness (CWE id) and where it acted.
	 */
	public ScanRequestReportData buildRequestMetaData( SecurityScanRequestResult result );

	/**
	 * What the scan looks for, as told in the security report.
	 */
	public String getReportDescription();
}

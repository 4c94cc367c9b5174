/*
 * Collects, for one test step within a security test, the step name, its icon path, the security
 * test name and the names of the scans assigned to that step, joined one per line.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.UISupport;

import java.util.List;

public class SecurityTestStepScanListWrapper {

	private String securityScanNames;
	private String testStepName;
	private String securityTestName;
	private String icon;

	public SecurityTestStepScanListWrapper(TestStep testStep,
			SecurityTest securityTest) {
		this.testStepName = testStep.getName();
		this.icon = UISupport.getIconPath(testStep.getIcon());
		this.securityTestName = securityTest.getName();
		StringBuilder stringToAdd = new StringBuilder();
		// Scans are looked up by the step's id; the double cast through a raw List only changes
		// the static element type.
		List<SecurityScan> securityScans = (List<SecurityScan>) (List) securityTest
				.getTestStepSecurityScans(testStep.getId());
		for (SecurityScan securityScan : securityScans) {
			stringToAdd.append(securityScan.getName()).append("\n");
		}
		// trim drops the final newline, so scans A and B give "A\nB", and a step with no scans
		// gives an empty string.
		this.securityScanNames = stringToAdd.toString().trim();
	}

	public String getSecurityScanNames() {
		return securityScanNames;
	}

	public String getTestStepName() {
		return testStepName;
	}

	public String getSecurityTestName() {
		return securityTestName;
	}

	public String getIcon() {
		return icon;
	}
}

/*
 * Turns one security test step result into report bean properties: a 1-based position, start and
 * end times, duration, log, icon and status strings. It also exposes a nested data source of that
 * step's scan results, taken from a subreport. Times are captured at construction, and the end
 * time is derived from the start and duration.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.security.SecurityScanResultsSubReport;
import com.eviware.soapui.security.result.SecurityTestStepResult;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.UISupport;

import java.util.Date;

public class SecurityTestStepResultWrapper {

	private int order;
	private SecurityTestStepResult result;
	private final SecurityScanResultsSubReport scanResultsReport;
	private long start;
	private long duration;
	private long end;
	private String log;
	private String request;
	private String response;
	private String icon;

	public SecurityTestStepResultWrapper(int order,
			SecurityTestStepResult result, SecurityScanResultsSubReport scanResultsReport) {
		this.order = order;
		this.result = result;
		this.scanResultsReport = scanResultsReport;
		this.start = result.getTimeStamp();
		this.duration = result.getTimeTaken();
		// The end time is computed, not read: a timestamp of 1000 ms with 250 ms taken gives an
		// end of 1250.
		this.end = start + duration;
		this.log = result.getSecurityTestLog();
		this.icon = UISupport.getIconPath(result.getTestStep().getIcon());
	}

	public String getOrder() {
		// order is 0-based, so order 0 is shown as "1".
		return String.valueOf(order + 1);
	}

	public String getStart() {
		return DateUtil.formatSimpleWithMillis(new Date(start));
	}

	public String getDuration() {
		return String.valueOf(duration);
	}

	public String getEnd() {
		return DateUtil.formatSimpleWithMillis(new Date(end));
	}

	public String getLog() {
		return log.toString();
	}

	public String getRequest() {
		return request;
	}

	public String getResponse() {
		return response;
	}

	public String getStatus() {
		return result.getStatus().toString();
	}
	
	public String getLogIconStatus() {
		return result.getLogIconStatus().toString();
	}
	
	public String getExecutionProgressStatus() {
		return result.getExecutionProgressStatus().toString();
	}

	public String getName() {
		return result.getSecurityTestStepName();
	}
	
	public ExportableJRBeanCollectionDataSource<SecurityScanResultWrapper> getSecurityScanResults() {
		// Without a scan results subreport, this returns null rather than an empty source, so the
		// template must allow for a missing nested report.
		if (scanResultsReport != null) {
			// The unchecked cast only checks the raw class, so a subreport whose data source is of
			// another class fails here with ClassCastException.
			return (ExportableJRBeanCollectionDataSource<SecurityScanResultWrapper>) scanResultsReport
					.getJRDataSource();
		} else {
			return null;
		}
	}
	
	public String getIcon() {
		return icon;
	}

}

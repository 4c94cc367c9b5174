/*
 * Turns a SecurityScanResult into text values for a report. The constructor reads the timestamp,
 * time taken, log and icon path once. The status and name getters read the wrapped result on each
 * call.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.security.result.SecurityScanResult;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.UISupport;

import java.util.Date;

public class SecurityScanResultWrapper {

	private SecurityScanResult scanResult;
	private long start;
	private long duration;
	private long end;
	private String log;
	private String request;
	private String response;
	private String icon;

	public SecurityScanResultWrapper(SecurityScanResult scanResult) {
		this.scanResult = scanResult;
		this.start = scanResult.getTimeStamp();
		this.duration = scanResult.getTimeTaken();
		// The end time is start plus duration, both in epoch milliseconds. For example, a start of
		// 1000 and a duration of 250 gives 1250.
		this.end = start + duration;
		this.log = scanResult.getSecurityTestLog();
		this.icon = UISupport.getIconPath(scanResult.getSecurityScan().getIcon());
	}

	public String getStart() {
		// DateUtil turns the stored epoch milliseconds into a date string that keeps milliseconds.
		return DateUtil.formatSimpleWithMillis(new Date(start));
	}

	public String getDuration() {
		return String.valueOf(duration);
	}

	public String getEnd() {
		return DateUtil.formatSimpleWithMillis(new Date(end));
	}

	public String getLog() {
		return log;
	}

	public String getRequest() {
		return request;
	}

	public String getResponse() {
		return response;
	}

	/**
	 * Read from the result on each call, so a later status change shows here, unlike the timing
	 * fields.
	 */
	public String getStatus() {
		return scanResult.getStatus().toString();
	}
	
	public String getLogIconStatus() {
		return scanResult.getLogIconStatus().toString();
	}
	
	public String getExecutionProgressStatus() {
		return scanResult.getExecutionProgressStatus().toString();
	}

	public String getName() {
		return scanResult.getSecurityScanName();
	}
	
	public String getIcon() {
		return icon;
	}
}

/*
 * Captures one test step result for a report and builds a summary message from its order, step
 * name, status and time, followed by each of the result's messages on its own line. The setters
 * change the stored fields but leave the message already built unchanged.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.DateUtil;

import java.util.Date;

public class TestStepResultWrapper {

	private TestStepResult tsResult;
	private TestStepResult.TestStepStatus status;
	private long timeTaken;
	private String name;
	private int order;
	private String message;
	private long started;

	public TestStepResultWrapper(int order, TestStepResult tsResult) {
		this.tsResult = tsResult;
		status = tsResult.getStatus();
		timeTaken = tsResult.getTimeTaken();
		name = tsResult.getTestStep().getName();
		this.order = order;
		started = tsResult.getTimeStamp();
		StringBuilder stringToAdd = new StringBuilder();
		// For order 2, step Login and 340 ms, this gives "Step 2 [Login] X: took 340 ms", where X
		// is the status's text.
		message = stringToAdd.append("Step ").append(order).append(" [")
				.append(name).append("] ").append(status).append(": took ")
				.append(timeTaken).append(" ms").toString();
		// Each result message is added on a new line prefixed with " -> "; a result with no
		// messages keeps just the summary line.
		for (String s : this.tsResult.getMessages()) {
			message += "\n" + " -> " + s;
		}
	}

	public TestStepResult getTsResult() {
		return tsResult;
	}

	public String getStatus() {
		return status.toString();
	}

	public void setStatus(TestStepResult.TestStepStatus status) {
		this.status = status;
	}

	public String getTimeTaken() {
		return String.valueOf(timeTaken);
	}

	public void setTimeTaken(long timeTaken) {
		this.timeTaken = timeTaken;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrder() {
		// The order is shown exactly as passed in, without adding one, unlike the security step
		// wrapper.
		return String.valueOf(order);
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStarted() {
		// started holds the result's timestamp in milliseconds and is formatted with millisecond
		// precision.
		return DateUtil.formatSimpleWithMillis(new Date(started));
	}
}

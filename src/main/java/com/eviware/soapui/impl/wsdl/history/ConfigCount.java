/*
 * Running tally of configured test steps and assertions. The add method merges another tally into
 * this one, so counts from several items can be summed.
 */
package com.eviware.soapui.impl.wsdl.history;

class ConfigCount {
	protected int testStepsConfigured;

	protected int assertionsConfigured;

	protected void incTestStepsConfigured() {
		testStepsConfigured++;
	}

	protected void addAssertionsConfigured(int add) {
		this.assertionsConfigured += add;
	}

	protected void add(ConfigCount other) {
		this.testStepsConfigured += other.testStepsConfigured;
		this.assertionsConfigured += other.assertionsConfigured;
	}
}

package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.ready.LicenseCheckUtils;

import hermes.Domain;
import hermes.Hermes;

import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.TextMessage;

/**
 * A SOAP or REST request step sent over JMS: its endpoint names the HermesJMS session and the destinations,
 * jms://session::queue_send::queue_receive ("-" for none).
 */
public class JMSTestStep extends WsdlTestStepWithProperties {

	public static final long RECEIVE_TIMEOUT = 5000;

	private final WsdlTestStep requestStep;
	private String lastResponse;

	public JMSTestStep(WsdlTestCase testCase, TestStepConfig config, WsdlTestStep requestStep, boolean forLoadTest) {
		super(testCase, config, true, forLoadTest);
		this.requestStep = requestStep;
	}

	public WsdlTestStep getRequestStep() {
		return requestStep;
	}

	/**
	 * The text of the message received by the last run, or null.
	 */
	public String getLastResponse() {
		return lastResponse;
	}

	private AbstractHttpRequest<?> getRequest() {
		if (requestStep instanceof WsdlTestRequestStep) {
			return ((WsdlTestRequestStep) requestStep).getTestRequest();
		} else if (requestStep instanceof RestTestRequestStep) {
			return (AbstractHttpRequest<?>) ((RestTestRequestStep) requestStep).getTestRequest();
		}
		return null;
	}

	@Override
	public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
		if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
			return createNoLicenseResult();
		}

		WsdlTestStepResult result = new WsdlTestStepResult(this);
		result.startTimer();
		Hermes hermes = null;
		try {
			AbstractHttpRequest<?> request = getRequest();
			String[] parts = request.getEndpoint().substring("jms://".length()).split("::");
			hermes = new Hermes(parts[0]);

			String content = PropertyExpander.expandProperties(context, request.getRequestContent());
			if (!"-".equals(parts[1])) {
				hermes.send(destination(hermes, parts[1]), hermes.createTextMessage(content));
			}

			lastResponse = null;
			if (parts.length > 2 && !"-".equals(parts[2])) {
				Message reply = hermes.receive(destination(hermes, parts[2]), domain(parts[2]), RECEIVE_TIMEOUT);
				if (reply == null) {
					result.setStatus(TestStepResult.TestStepStatus.FAILED);
					result.addMessage("No message received on [" + parts[2] + "]");
				} else {
					lastResponse = reply instanceof TextMessage ? ((TextMessage) reply).getText() : reply.toString();
					result.setStatus(TestStepResult.TestStepStatus.OK);
				}
			} else {
				result.setStatus(TestStepResult.TestStepStatus.OK);
			}
		} catch (Exception e) {
			result.setStatus(TestStepResult.TestStepStatus.FAILED);
			result.setError(e);
		} finally {
			result.stopTimer();
			try {
				if (hermes != null) {
					hermes.close();
				}
			} catch (Exception e) {
				result.addMessage(e.toString());
			}
		}
		return result;
	}

	private static Domain domain(String name) {
		return name.startsWith("topic_") ? Domain.TOPIC : Domain.QUEUE;
	}

	private static Destination destination(Hermes hermes, String name) throws Exception {
		return hermes.getDestination(name.substring(name.indexOf('_') + 1), domain(name));
	}
}

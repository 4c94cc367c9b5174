/*
 * Test step that, when run, starts an in-process REST mock service and waits until a request
 * arrives or the timeout passes, then asserts on the captured exchange. The constructor builds a
 * RESTMockServicePro with one mock action and one mock response, wires assertions to the step
 * config and adds request and response properties. prepare registers an InternalMockRunListener
 * and copies port, method, media type, content, status and headers from the config onto the mock.
 * run starts the runner when no result is present, blocks on the listener, stops the runner and
 * sets the status. finish cancels a waiting listener, unregisters it and stops the runner. The
 * listener records the first RestMockResult, copies the request headers and content into the step,
 * stops the runner and wakes the waiting thread.
 */
package com.eviware.soapui.impl.wsdl.teststeps.restmockresponse;

import com.eviware.soapui.config.CompressedStringConfig;
import com.eviware.soapui.config.HeaderConfig;
import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.config.RESTMockResponseStepConfig;
import com.eviware.soapui.config.RESTMockServiceConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockRequest;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.rest.mock.RestMockResult;
import com.eviware.soapui.impl.support.http.MediaType;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertableConfig;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertionsSupport;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.MockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlSingleMessageExchangeTestStepResult;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.RunListener;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.ready.virt.rest.RESTMockServicePro;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestMockResponseTestStep extends MockResponseTestStep<RestMockResponse> implements MediaType
{
	public static final String ICON_NAME = "/rest_request.png";
	private static final MessageSupport messages = MessageSupport.getMessages(RestMockResponseTestStep.class );
	private static final Logger log = LoggerFactory.getLogger(RestMockResponseTestStep.class);

	private final static ImageIcon icon = UISupport.createImageIcon( ICON_NAME );

	public final static String PORT_PROPERTY_NAME = "port";
	public final static String PATH_PROPERTY_NAME = "path";
	public final static String TIMEOUT_PROPERTY_NAME = "timeout";
	public final static String REQUEST_PROPERTY_NAME = "request";
	public final static String RESPONSE_PROPERTY_NAME = "response";
	public final static String SEND_RESPONSE_PROPERTY_NAME = "send_response";
	/**
	 * Prefixed with the class name so the key cannot collide with status properties of other step
	 * types.
	 */
	public final static String STATUS_PROPERTY = RestMockResponseTestStep.class.getName() + "@status";

	/**
	 * Assigned in setConfig and resetConfigOnMove; it must already be set when the constructor
	 * calls initMockService, which reads the path and response through it.
	 */
	private RESTMockResponseStepConfig stepConfig;
	private RESTMockResponseConfig responseConfig;

	/**
	 * This field and the request content and headers below are overwritten by
	 * InternalMockRunListener each time a request is captured.
	 */
	private RestMockResult restMockResult;
	private String requestContent;
	private StringToStringsMap requestHeaders = new StringToStringsMap();
	/**
	 * Created in prepare and set to null in finish; run dereferences it, so prepare must come
	 * before run.
	 */
	private InternalMockRunListener mockRunListener;

	private RESTMockServicePro mockService;
	private RestMockAction mockAction;

	/**
	 * Holds a single listener; addRunListener replaces any earlier one.
	 */
	private RunListener runListener;

	/**
	 * initMockService must run before initProperties, because the response property is only added
	 * when mockResponse exists.
	 */
	public RestMockResponseTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
		super(testCase, config, true, forLoadTest);
		initMockService();
		initAssertions();
		initProperties();
	}

	public void addRunListener(RunListener runListener) {
		this.runListener = runListener;
	}

	public void removeRunListener(RunListener runListener) {
		this.runListener = null;
	}

	@Override
	protected String getStatusProperty() {
		return STATUS_PROPERTY;
	}

	@Override
	public void afterLoad() {
		super.afterLoad();
		// Restores the start step label saved in the config, if there is one.
		if (stepConfig.isSetStartStep()) {
			initStartStep(stepConfig.getStartStep());
		}
	}

	private void initAssertions() {
		// Assertions are stored inside the step's own config; insertAssertion creates an empty
		// element at ix and then copies source into it.
		this.assertionsSupport = new AssertionsSupport(this, new AssertableConfig() {
			@Override
			public TestAssertionConfig addNewAssertion() {
				return stepConfig.addNewAssertion();
			}

			@Override
			public List<TestAssertionConfig> getAssertionList() {
				return stepConfig.getAssertionList();
			}

			@Override
			public void removeAssertion(int index) {
				stepConfig.removeAssertion(index);
			}

			@Override
			public TestAssertionConfig insertAssertion(TestAssertionConfig source, int ix) {
				TestAssertionConfig ret = stepConfig.insertNewAssertion(ix);
				ret.set(source);
				return ret;
			}
		});
	}

	private void initProperties() {
		addProperty(new DefaultTestStepProperty(messages.get("RestMockResponseTestStepPanelBuilder.properties.caption.request"), true,
				new DefaultTestStepProperty.PropertyHandlerAdapter() {
					public String getValue(DefaultTestStepProperty property) {
						// Evaluated on each read, so the property reflects the latest mock result,
						// or null before any request has arrived.
						MockResult result = mockResponse == null ? null : mockResponse.getMockResult();
						return result == null ? null : result.getMockRequest().getRequestContent();
					}
				}, this));

		if (this.mockResponse != null) {
			// Bound to the mock response's responseContent bean property rather than to the step
			// config.
			addProperty(new TestStepBeanProperty(messages.get("RestMockResponseTestStepPanelBuilder.properties.caption.response"), false,
					mockResponse, "responseContent", this));
		}

	}

	@Override
	public void setConfig(TestStepConfig config) {
		super.setConfig(config);
		// changeType views the generic nested config as the REST mock step type; the response
		// element is cached for the media type, status, content and header accessors.
		this.stepConfig = (RESTMockResponseStepConfig) config.getConfig().changeType(RESTMockResponseStepConfig.type);
		this.responseConfig = stepConfig.getResponse();
	}

	@Override
	public void resetConfigOnMove(TestStepConfig config) {
		// The mock response and the assertions are re-pointed at the new config objects so they
		// stop referring to the previous ones.
		super.resetConfigOnMove(config);
		stepConfig = (RESTMockResponseStepConfig) config.getConfig().changeType(RESTMockResponseStepConfig.type);
		this.responseConfig = stepConfig.getResponse();
		((RestMockResponse) mockResponse).setConfig(responseConfig);
		assertionsSupport.refresh();
	}

	public void prepare(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
		mockRunListener = new InternalMockRunListener();
		// The listener is registered before the config is applied and before any runner starts, so
		// no result can arrive unobserved.
		mockService.addMockRunListener(mockRunListener);

		applyConfigToMock();

		prepareAssertions(testRunner, context);

		if (isStartStepOfTheSameClass()) {
			initStartStepMockRunListener(context);
		}

		if (runListener != null) {
			runListener.beforeRun(testRunner, context);
		}
	}

	@Override
	public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
		// An unlicensed run returns a no-license result without starting the mock service.
		if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
			return createNoLicenseResult();
		}

		WsdlSingleMessageExchangeTestStepResult stepResult = new WsdlSingleMessageExchangeTestStepResult(this);
		stepResult.setStatus(TestStepResult.TestStepStatus.UNKNOWN);
		try {
			stepResult.startTimer();
			// When the listener already holds a result, starting the service and waiting are
			// skipped.
			if (!mockRunListener.hasResult()) {
				if (mockRunner == null) {
					mockRunner = mockService.start((WsdlTestRunContext) context);
				}
				if (!mockRunner.isRunning()) {
					mockRunner.start();
				}

				long timeout = getTimeout();

				// Holds the listener's monitor, the same monitor that onMockResult notifies on.
				synchronized (mockRunListener) {
					mockRunListener.waitForRequest(timeout);
				}
			}

			stepResult.stopTimer();
			stopMockRunner();

			// With no result, a cancel marks the step CANCELED; otherwise the wait timed out and
			// the message is formatted with the configured timeout.
			if (mockRunListener.getLastResult() == null) {
				if (mockRunListener.isCanceled()) {
					stepResult.setStatus(TestStepResult.TestStepStatus.CANCELED);
				} else {
					stepResult.setStatus(TestStepResult.TestStepStatus.FAILED);
					stepResult.addMessage(String.format(messages.get("RestMockResponseTestStep.Timeout"), getTimeout()));
				}
			} else {
				assertResult(mockRunListener.getLastResult(), context);
				this.setTestStepResult(stepResult);
				// Clearing the last result makes the next run wait for a fresh request.
				mockRunListener.setLastResult(null);
			}

		} catch (Exception e) {
			// Any exception, including a failure to start the service, marks the step FAILED and
			// attaches the exception.
			stepResult.stopTimer();
			stepResult.setStatus(TestStepResult.TestStepStatus.FAILED);
			stepResult.setError(e);
			log.error(e.toString());
			e.printStackTrace();
		}

		return stepResult;
	}

	@Override
	public boolean cancel() {
		super.cancel();
		stopMockRunner();

		if (mockRunListener != null) {
			mockRunListener.cancel();
		}
		return true;
	}

	@Override
	public void finish(TestCaseRunner testRunner, TestCaseRunContext context) {
		super.finish(testRunner, context);
		if (mockRunListener != null) {
			// Only a listener that is still waiting is canceled; the listener is then detached so
			// a later prepare starts with a fresh one.
			if (mockRunListener.isWaiting()) {
				mockRunListener.cancel();
			}
			mockService.removeMockRunListener(mockRunListener);
			mockRunListener = null;
		}

		releaseStartStepMockRunListener();
		stopMockRunner();

		if (runListener != null) {
			runListener.afterRun(testRunner, context);
		}
	}

	@Override
	public ImageIcon getIcon() {
		return isForLoadTest() ? null : icon;
	}

	public String getMediaType() {
		return responseConfig.getMediaType();
	}

	public void setMediaType(String mediaType) {
		this.responseConfig.setMediaType(mediaType);
	}

	public RestRequestInterface.HttpMethod getMethod() {
		// valueOf throws IllegalArgumentException if the stored name is not an HttpMethod
		// constant.
		return RestRequestInterface.HttpMethod.valueOf(stepConfig.getMethod());
	}

	public void setMethod(RestRequestInterface.HttpMethod method) {
		stepConfig.setMethod(method.name());
	}

	public int getPort() {
		return stepConfig.getPort();
	}

	public void setPort(int port) {
		stepConfig.setPort(port);
	}

	public long getTimeout() {
		return stepConfig.getTimeout();
	}

	public void setTimeout(long timeout) {
		this.stepConfig.setTimeout(timeout);
	}

	public String getHost() {
		return stepConfig.getHost();
	}

	public String getPath() {
		return stepConfig.getPath();
	}

	public String getResponse() {
		return CompressedStringSupport.getString(responseConfig.getResponseContent());
	}

	/**
	 * Reads the old value before overwriting it so the "response" change event carries both the
	 * old and the new text.
	 */
	public void setResponse(String response) {
		CompressedStringConfig responseContent = responseConfig.getResponseContent();
		String oldValue = CompressedStringSupport.getString(responseContent);
		CompressedStringSupport.setString(responseContent, response);
		notifyPropertyChanged("response", oldValue, response);
	}

	public StringToStringsMap getResponseHeaders() {
		// Builds a new map on each call; repeated header names accumulate as several values under
		// one key.
		StringToStringsMap result = new StringToStringsMap();

		for (HeaderConfig config : responseConfig.getHeaderList()) {
			result.add(config.getName(), config.getValue());
		}

		return result;
	}

	public void setResponseHeaders(StringToStringsMap headers) {
		// Removes every stored header first, then writes one HeaderConfig per value; for example,
		// {Accept: [a, b]} becomes two Accept entries.
		responseConfig.setHeaderArray(new HeaderConfig[0]);

		for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
			for (String value : entry.getValue()) {
				HeaderConfig config = responseConfig.addNewHeader();
				config.setName(entry.getKey());
				config.setValue(value);
			}
		}
	}

	public RestMockResult getRestMockResult() {
		return restMockResult;
	}

	public void setRestMockResult(RestMockResult restMockResult) {
		this.restMockResult = restMockResult;
	}

	public int getResponseHttpStatus() {
		// A missing or non-numeric status, such as "abc", falls back to 200.
		String statusCode = responseConfig.getHttpResponseStatus();
		try {
			return Integer.valueOf(statusCode);
		} catch (Exception e) {
			return 200;
		}
	}

	public void setResponseHttpStatus(int status) {
		responseConfig.setHttpResponseStatus(String.valueOf(status));
	}

	public String getRequest() {
		return requestContent;
	}

	public void setRequest(String requestContent) {
		String old = this.requestContent;
		this.requestContent = requestContent;
		// Fires a "request" change event so views showing the captured request refresh.
		notifyPropertyChanged("request", old, requestContent);
	}

	public StringToStringsMap getRequestHeaders() {
		return requestHeaders;
	}

	@SuppressWarnings("unchecked")
	public void setRequestHeaders(StringToStringsMap headers) {
		this.requestHeaders = new StringToStringsMap(headers);
	}

	private boolean initMockService() {
		// The service is rooted at "/" and its action is registered as POST on the step path;
		// prepare later replaces the method with the configured one.
		RESTMockServiceConfig mockServiceConfig = RESTMockServiceConfig.Factory.newInstance();
		mockServiceConfig.setName(messages.get("RestMockResponseTestStep.virtServiceName"));
		mockServiceConfig.setPath("/");

		mockService = new RESTMockServicePro(getProject(), mockServiceConfig);
		mockAction = (RestMockAction) mockService.addEmptyMockAction(RestRequestInterface.HttpMethod.POST, getPath());
		mockResponse = mockAction.addNewMockResponse(messages.get("RestMockResponseTestStep.virtServiceResponseName"));
		((RestMockResponse) mockResponse).setResponseContent(getResponse());

		return true;
	}

	private boolean applyConfigToMock() {
		// Pushes the current config onto the mock at each prepare, so edits made between runs take
		// effect.
		mockService.setPort(getPort());
		mockAction.setMethod(getMethod());
		((RestMockResponse) mockResponse).setMediaType(getMediaType());
		((RestMockResponse) mockResponse).setResponseContent(getResponse());
		((RestMockResponse) mockResponse).setResponseHttpStatus(getResponseHttpStatus());
		((RestMockResponse) mockResponse).setResponseHeaders(getResponseHeaders());

		return true;
	}

	private void stopMockRunner() {
		// The listener is told before the runner stops; mockRunner is cleared in every case so the
		// next run starts a new runner.
		if (mockRunner != null) {
			if (mockRunner.isRunning()) {
				if (mockRunListener != null) {
					mockRunListener.onMockRunnerStop(mockRunner);
				}
				mockRunner.stop();
			}
		}

		mockRunner = null;
	}

	@Override
	protected TestAssertionConfig addAssertionToConfig() {
		return stepConfig.addNewAssertion();
	}

	@Override
	public void release() {
		super.release();
		if (mockService != null) {
			mockService.release();
		}
	}

	@Override
	protected void writeStartStepToConfig(String label) {
		stepConfig.setStartStep(label);
	}

	@Override
	protected void initTestMockResponse(TestCaseRunContext context) {
	}

	@Override
	protected CommonMockRunListener getMockRunListener() {
		return mockRunListener;
	}

	@Override
	protected MockRunner startMockService(WsdlTestRunContext context) throws Exception {
		return mockService.start(context);
	}

	@Override
	protected MockService getMockService() {
		return mockService;
	}

	/**
	 * Collects the first REST mock result per wait and hands it to the step's run method.
	 */
	protected class InternalMockRunListener extends MockResponseTestStep.CommonMockRunListener {

		protected InternalMockRunListener() {
			super(RestMockResponseTestStep.this);
		}

		@Override
		public synchronized void onMockResult(MockResult mockResult) {
			// Ignores null or non-REST results, and any further result while an earlier one has
			// not yet been consumed by run.
			if (mockResult == null || !(mockResult instanceof RestMockResult) || getLastResult() != null)
				return;

			RestMockResult restMockResult = (RestMockResult) mockResult;
			RestMockResponse restMockResponse = (RestMockResponse) restMockResult.getMockResponse();

			// A result without a mock response is ignored, and the listener keeps waiting.
			if (restMockResponse == null)
				return;

			setWaiting(false);

			RestMockRequest mockRequest = (RestMockRequest) restMockResult.getMockRequest();

			// Request headers and content are copied into the step before the result is published,
			// so they are in place when run reads it.
			setRequestHeaders(mockRequest.getRequestHeaders());
			setRequest(mockRequest.getRequestContent());
			setRestMockResult(restMockResult);

			// Announces the send_response event with placeholder old and new values.
			notifyPropertyChanged(RestMockResponseTestStep.SEND_RESPONSE_PROPERTY_NAME, null, "");
			setLastResult(restMockResult);

			// Stopping the runner here means each run serves only the one request it waited for.
			stopMockRunner();

			synchronized (this) {
				// Wakes the thread blocked in waitForRequest inside run.
				this.notifyAll();
			}
		}
	}
}

/*
 * Builds the stored configuration for REST mock response test steps and creates the steps from it.
 * Both entry points, the interactive dialog path and createConfig from an existing REST request,
 * produce a TestStepConfig of this step type. Its nested RESTMockResponseStepConfig holds the
 * interface name, the full resource path, the HTTP method name, host localhost and one response
 * entry. That response gets its media type, status and body from the method's first RESPONSE
 * representation, or in createConfig from the request's last HTTP response. buildTestStep turns
 * such a config into a RestMockResponseTestStep, and checkLicense refuses creation with an error
 * dialog when the license check fails.
 */
package com.eviware.soapui.impl.wsdl.teststeps.restmockresponse;

import com.eviware.soapui.config.CompressedStringConfig;
import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.config.RESTMockResponseStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.LicenseDependentTestStepFactory;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class RestMockResponseStepFactory extends LicenseDependentTestStepFactory
{
	private static final MessageSupport messages = MessageSupport.getMessages(RestMockResponseStepFactory.class );
	
	private static final String iconPath = "/restMockResponse.gif";
	private static final String stepType = "restmockresponse";
	/**
	 * Resolved once when the class loads; it is both the factory's display name and the default
	 * step name in createConfig.
	 */
	private static final String stepName = messages.get("RestMockResponseStepFactory.test_step.name"); 
	private static final String defaultHost = "localhost";
	/**
	 * Kept as a string because the response config stores the HTTP status as text.
	 */
	private static final String defaultStatus = "200";


	public RestMockResponseStepFactory() {
		super(stepType, stepName, 
				messages.get( "RestMockResponseStepFactory.test_step.description" ),
				iconPath );
	}

	/**
	 * forLoadTest is passed through unchanged; the step uses it to suppress its icon.
	 */
	public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
		return new RestMockResponseTestStep(testCase, config, forLoadTest );
	}



	/**
	 * isOk is read after setVisible returns; returning null tells the caller that no step should
	 * be added when the dialog was not confirmed.
	 */
	@Override
	@RequiresLicense(showMessageIfValidLicenseMissing = true, promptForValidLicense = true )
	public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
		RestMockResponseStepChooseResourceDialog dialog = new RestMockResponseStepChooseResourceDialog(UISupport.getMainFrame(),
				name, testCase.getTestSuite().getProject());

		dialog.setVisible( true );

		if(!dialog.isOk()) {
			return null;
		} else {											
			return configFromDialog(dialog);
		}
	}

	@Override
	public boolean canCreate()
	{
		return true;
	}

	/**
	 * Shows the error message before returning false, so callers only need the boolean.
	 */
	@Override
	protected final boolean checkLicense() {
		if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
			UISupport.showErrorMessage(messages.get("RestMockResponseStepFactory.test_step.error.license" ));
			return false;
		}

		return true;
	}

	/**
	 * Defaults are written first so a method without a RESPONSE representation still yields
	 * application/xml, status 200 and empty content. For representations [REQUEST,
	 * RESPONSE(application/json)], the loop skips the first and copies the JSON media type and
	 * sample content from the second. The break means only the first RESPONSE representation is
	 * used.
	 */
	private TestStepConfig configFromDialog(RestMockResponseStepChooseResourceDialog dialog){
		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType(stepType); 
		config.setName(dialog.getTestStepName());

		RESTMockResponseStepConfig restMockConfig = RESTMockResponseStepConfig.Factory.newInstance();	
		restMockConfig.setInterface(dialog.getRestService().getName());
		restMockConfig.setPath(dialog.getRestResource().getFullPath(true));
		RestMethod method = dialog.getRestMethod();
		restMockConfig.setMethod(method.getMethod().name());
		// Only this dialog path sets a port; createConfig leaves it at whatever the config
		// defaults to.
		restMockConfig.setPort(dialog.getPort());
		restMockConfig.setHost(defaultHost);

		RESTMockResponseConfig mockResponseConfig = restMockConfig.addNewResponse();
		mockResponseConfig.setMediaType("application/xml");
		mockResponseConfig.setHttpResponseStatus(defaultStatus);
		CompressedStringConfig contentConfig = mockResponseConfig.addNewResponseContent();
		CompressedStringSupport.setString(contentConfig, "");

		RestRepresentation[] representations = method.getRepresentations();

		if( representations == null )
			return config;

		for( RestRepresentation representation : representations ) {
			if( representation.getType() == RestRepresentation.Type.RESPONSE ) {

				mockResponseConfig.setMediaType(representation.getMediaType());
				CompressedStringSupport.setString(contentConfig, representation.getSampleContent() );
				break;
			}
		}

		// Attaches the filled step config as the nested config of the generic test step config.
		config.addNewConfig().set( restMockConfig );

		return config;
	}


	/**
	 * Builds a step config from an existing request, preferring what the server actually returned
	 * over the method's declared representations.
	 */
	@RequiresLicense(showMessageIfValidLicenseMissing = true, promptForValidLicense = true )
	public static TestStepConfig createConfig(RestRequest request) {

		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType(stepType);
		config.setName(stepName);

		RESTMockResponseStepConfig restMockConfig = RESTMockResponseStepConfig.Factory.newInstance();

		RestMethod method = request.getRestMethod();
		RestResource resource = method.getResource();

		restMockConfig.setInterface(resource.getInterface().getName());
		restMockConfig.setPath(resource.getFullPath(true));
		restMockConfig.setMethod(method.getMethod().name());

		restMockConfig.setHost(defaultHost);

		RESTMockResponseConfig mockResponseConfig = restMockConfig.addNewResponse();
		HttpResponse response = request.getResponse();
		CompressedStringConfig contentConfig = mockResponseConfig.addNewResponseContent();

		RestRepresentation[] representations = method.getRepresentations();

		// A request that has not been sent yet has no response, so this falls back to the same
		// defaults and representation lookup as the dialog path.
		if (response == null) {
			mockResponseConfig.setMediaType("application/xml");
			mockResponseConfig.setHttpResponseStatus(defaultStatus);
			CompressedStringSupport.setString(contentConfig, "");
			if (representations != null) {
				for (RestRepresentation representation : representations) {
					if (representation.getType() == RestRepresentation.Type.RESPONSE) {

						mockResponseConfig.setMediaType(representation.getMediaType());
						CompressedStringSupport.setString(contentConfig, representation.getSampleContent());
						break;
					}
				}
			}
		} else {
			// Copies the live exchange; for example, a 404 JSON reply becomes media type
			// application/json, status "404" and the returned body as content.
			mockResponseConfig.setMediaType(response.getContentType());
			mockResponseConfig.setHttpResponseStatus(Integer.toString(response.getStatusCode()));
			CompressedStringSupport.setString(contentConfig, response.getContentAsString());
		}
		
		config.addNewConfig().set( restMockConfig );

		return config;
    }

}

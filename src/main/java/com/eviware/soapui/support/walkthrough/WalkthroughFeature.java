package com.eviware.soapui.support.walkthrough;

/**
 * A feature that the walkthrough points out to a new user, with the text of its slide.
 */
public enum WalkthroughFeature
{
	ADD_MORE_RESOURCES( "Add more resources to your API" ),
	REFACTORING( "Refactor your API definition" ),
	CREATE_TESTCASE( "Add the request to a test case" ),
	RESPONSE_VALIDATION( "Validate the response with assertions" ),
	AUTHORIZATION( "Set up authorization for the request" ),
	GET_DATA( "Get the values of the request from a data source" ),
	REQUEST_VIEWS( "Switch between the views of the request" );

	private final String text;

	private WalkthroughFeature( String text )
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}
}

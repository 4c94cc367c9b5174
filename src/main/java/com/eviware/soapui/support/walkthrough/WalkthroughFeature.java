package com.eviware.soapui.support.walkthrough;

/**
 * A feature that the walkthrough points out to a new user, with the text of its slide.
 */
public enum WalkthroughFeature
{
	ADD_MORE_RESOURCES( "Add more resources to your API" ),
	REFACTORING( "Refactor your API definition" ),
	CREATE_TESTCASE( "Add the request to a test case" ),
	RESPONSE_VALIDATION( "Validate the response with assertions", GuideOrientation.BOTTOM ),
	AUTHORIZATION( "Set up authorization for the request" ),
	PARAMETERIZATION( "Use property expansions in the values of the request" ),
	GET_DATA( "Get the values of the request from a data source" ),
	REQUEST_VIEWS( "Switch between the views of the request" );

	private final String text;
	private final GuideOrientation guideOrientation;

	private WalkthroughFeature( String text )
	{
		this( text, GuideOrientation.TOP );
	}

	private WalkthroughFeature( String text, GuideOrientation guideOrientation )
	{
		this.text = text;
		this.guideOrientation = guideOrientation;
	}

	/**
	 * Where the slide stands against the component that shows the feature
	 */
	public GuideOrientation getGuideOrientation()
	{
		return guideOrientation;
	}

	public String getText()
	{
		return text;
	}
}

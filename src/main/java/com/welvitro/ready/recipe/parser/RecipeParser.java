package com.welvitro.ready.recipe.parser;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Builds a project from a recipe: a JSON object naming the test steps of one test case, for example
 * <code>{"name": "Check", "testSteps": [{"type": "groovy", "name": "Script"}]}</code>. Each step is made by the
 * factory of its type, as when it is added by hand.
 */
public class RecipeParser
{
	public WsdlProjectPro parse( String json ) throws Exception
	{
		JSONObject recipe = JSONObject.fromObject( json );
		if( !recipe.has( "testSteps" ) )
		{
			throw new IllegalArgumentException( "The recipe names no testSteps" );
		}

		WsdlProjectPro project = new WsdlProjectPro();
		String name = recipe.optString( "name", "Recipe" );
		WsdlTestCase testCase = project.addNewTestSuite( name + " TestSuite" ).addNewTestCase( name + " TestCase" );

		JSONArray testSteps = recipe.getJSONArray( "testSteps" );
		for( int i = 0; i < testSteps.size(); i++ )
		{
			JSONObject testStep = testSteps.getJSONObject( i );
			String type = testStep.getString( "type" );
			if( testCase.addTestStep( type, testStep.optString( "name", type ) ) == null )
			{
				throw new IllegalArgumentException( "Unknown test step type in recipe: " + type );
			}
		}
		return project;
	}
}

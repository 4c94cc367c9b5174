package com.welvitro.ready.recipe.parser;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public class RecipeParserTest
{
	private WsdlProjectPro open( String recipe )
	{
		WsdlProjectProFactory factory = new WsdlProjectProFactory( null, null );
		factory.setParser( new RecipeParser() ); // as the injector does
		return factory.createNew( new ByteArrayInputStream( recipe.getBytes( StandardCharsets.UTF_8 ) ), null );
	}

	@Test
	public void aRecipeOpensAsAProjectWithItsSteps()
	{
		WsdlProjectPro project = open( "{\"name\": \"Check\", \"testSteps\": [{\"type\": \"properties\", \"name\": \"Input\"},"
				+ " {\"type\": \"manualTestStep\"}]}" );

		WsdlTestCase testCase = project.getTestSuiteAt( 0 ).getTestCaseAt( 0 );
		assertEquals( "Check TestCase", testCase.getName() );
		assertEquals( 2, testCase.getTestStepCount() );
		assertEquals( "Input", testCase.getTestStepAt( 0 ).getName() );
	}

	@Test
	public void aRecipeWithAnUnknownStepTypeIsNotAProject()
	{
		// the factory then reads the bytes as a plain project file, which they are not either
		WsdlProjectPro project = open( "{\"testSteps\": [{\"type\": \"no such step\"}]}" );
		assertEquals( 0, project.getTestSuiteCount() );
	}
}

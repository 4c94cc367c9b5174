package com.eviware.soapui.impl.wsdl.teststeps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.registry.CreateAndWaitForRemoveFileTestStepFactory;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CreateAndWaitForRemoveFileTestStepTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private WsdlProject project;
	private WsdlTestCase testCase;
	private CreateAndWaitForRemoveFileTestStep step;

	@Before
	public void setUp()
	{
		project = new WsdlProject();
		testCase = project.addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		step = SavedLicensedSteps.addSavedStep( testCase, CreateAndWaitForRemoveFileTestStepFactory.class,
				CreateAndWaitForRemoveFileTestStepFactory.CREATE_AND_WAIT_FOR_REMOVE_FILE_TEST_STEP, "Create File" );
	}

	@Test
	public void runIsRefusedWithoutLicenceAndCreatesNoFile()
	{
		step.setFolderPath( folder.getRoot().getAbsolutePath() );
		step.setFileName( "created.txt" );
		step.setFileContent( "content" );
		step.setOverwrite( true );

		WsdlTestCaseRunner runner = testCase.run( null, false );

		TestStepResult result = runner.getResults().get( 0 );
		assertEquals( TestStepResult.TestStepStatus.FAILED, result.getStatus() );
		assertArrayEquals( new String[] { WsdlTestStep.NO_LICENSE_MESSAGE }, result.getMessages() );
		assertFalse( new File( folder.getRoot(), "created.txt" ).exists() );
	}

	@Test
	public void configurationIsReloadedAndExpansionsAreListed()
	{
		project.addProperty( "fileBase" );
		step.setFolderPath( "/tmp/out" );
		step.setFileName( "${#Project#fileBase}.txt" );
		step.setFileContent( "plain" );
		step.setTimeout( 1500 );
		step.setWaitForDeleting( true );
		step.setFileEncoding( "US-ASCII" );
		step.setTimePrecision( "milliseconds" );

		CreateAndWaitForRemoveFileTestStep copy = ( CreateAndWaitForRemoveFileTestStep )testCase
				.addTestStep( step.getConfig() );
		assertEquals( "/tmp/out", copy.getFolderPath() );
		assertEquals( "${#Project#fileBase}.txt", copy.getFileName() );
		assertEquals( 1500, copy.getTimeout() );
		assertTrue( copy.getWaitForDeleting() );
		assertFalse( copy.getOverwrite() );
		assertEquals( "US-ASCII", copy.getFileEncoding() );
		assertEquals( "milliseconds", copy.getTimePrecision() );

		PropertyExpansion[] expansions = copy.getPropertyExpansions();
		assertEquals( 1, expansions.length );
		assertEquals( "fileBase", expansions[0].getProperty().getName() );
	}

	@Test
	public void aClonedStepTakesTheNewName()
	{
		step.setFileName( "created.txt" );

		WsdlTestStep clone = step.clone( testCase, "Create Copy" );

		assertEquals( "Create Copy", clone.getName() );
		assertEquals( "created.txt", ( ( CreateAndWaitForRemoveFileTestStep )clone ).getFileName() );
		assertEquals( "Create File", step.getName() );
	}
}

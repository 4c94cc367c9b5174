package com.eviware.soapui.impl.wsdl.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eviware.soapui.config.RequirementConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public class WsdlProjectRequirementsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void importedRequirementsAreLinkedToTestCasesAndExportedBack() throws Exception
	{
		WsdlProject project = new WsdlProject();
		WsdlTestSuite suite = project.addNewTestSuite( "Suite" );
		WsdlTestCase login = suite.addNewTestCase( "Login" );
		suite.addNewTestCase( "Logout" );

		File csv = folder.newFile( "requirements.csv" );
		FileWriter writer = new FileWriter( csv );
		writer.write( "R1,Sign in,\"Users sign in, then out\",Open,Login###Logout###NoSuchCase,Spec###http://spec/1,line1<br/>line2\n" );
		writer.write( "too,few,columns\n" );
		writer.close();

		WsdlProjectRequirements requirements = new WsdlProjectRequirements( project );
		assertEquals( 1, requirements.importRequirements( csv ) );

		WsdlRequirement requirement = requirements.getRequirementById( "R1" );
		assertEquals( "Users sign in, then out", requirement.getDescription() );
		assertEquals( 2, requirement.getTestCaseCount() );
		assertTrue( requirement.hasTestCase( login ) );
		assertEquals( "http://spec/1", requirement.getLinkAt( 0 ) );
		assertEquals( "line1\nline2", requirement.getDetails() );

		// a removed test case is dropped from the requirement
		suite.removeTestCase( login );
		assertEquals( 1, requirement.getTestCaseCount() );
		assertEquals( "Logout", requirement.getTestCaseAt( 0 ).getName() );

		File exported = folder.newFile( "exported.csv" );
		assertEquals( 1, requirements.exportRequirements( exported ) );

		// importing an existing id updates that requirement instead of adding one
		requirement.setStatus( "Closed" );
		assertEquals( 1, requirements.importRequirements( exported ) );
		assertEquals( 1, requirements.getRequirementCount() );
		assertEquals( "Open", requirement.getStatus() );
		assertEquals( 1, requirement.getLinkCount() );
		assertFalse( requirement.hasTestCase( login ) );
	}

	@Test
	public void aStoredRequirementDropsATestCaseRemovedLater() throws Exception
	{
		WsdlProject project = new WsdlProject();
		WsdlTestSuite suite = project.addNewTestSuite( "Suite" );
		WsdlTestCase login = suite.addNewTestCase( "Login" );
		RequirementConfig stored = project.getConfig().addNewRequirements().addNewRequirement();
		stored.setId( "R1" );
		stored.addNewTestCases().addEntry( login.getId() );

		WsdlRequirement requirement = new WsdlProjectRequirements( project ).getRequirementById( "R1" );
		assertEquals( 1, requirement.getTestCaseCount() );

		suite.removeTestCase( login );
		assertEquals( 0, requirement.getTestCaseCount() );
	}
}

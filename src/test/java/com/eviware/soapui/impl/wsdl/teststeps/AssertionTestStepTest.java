package com.eviware.soapui.impl.wsdl.teststeps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JButton;

import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionTestStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddAssertionEntryAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.BinaryEqualsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.EqualsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.ProGroovyScriptAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.ProXPathContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.GroovyScriptAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.json.JsonPathContentAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.registry.AssertionTestStepFactory;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.Assertable.AssertionStatus;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class AssertionTestStepTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void runIsRefusedWhileItsEqualsAndGroupAssertionsPassAndFail()
	{
		registerAssertionsAsTheProgramDoes();
		WsdlProject project = new WsdlProject();
		WsdlTestCase testCase = project.addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		testCase.addProperty( "greeting" );
		testCase.setPropertyValue( "greeting", "Hello\nWorld" );
		AssertionTestStep step = SavedLicensedSteps.addSavedStep( testCase, AssertionTestStepFactory.class,
				AssertionTestStepFactory.ASSERTION_TEST_STEP, "Assertions" );

		// a group holding an Equals assertion over the test case's property, as the step's dialogs add them
		AssertionEntry group = AssertionEntry.buildAssertionEntry( GroupAssertion.ID, "Group", true, step, step,
				"Group", step );
		step.addAssertionEntry( group );
		AssertionEntry equals = AssertionEntry.buildAssertionEntry( EqualsAssertion.ID, "Equals", false, step,
				testCase, "greeting", group );
		( ( EqualsAssertion )equals.getAssertion() ).setPatternText( "Hello\nWorld" );
		( ( GroupAssertion )group.getAssertion() ).addAssertionEntry( equals, group );
		assertEquals( 1, step.getAssertionCount() );
		assertEquals( group, equals.getParent() );

		// the runner runs the step: no licence, so it fails with the message and asserts nothing
		WsdlTestCaseRunner runner = testCase.run( null, false );
		TestStepResult result = runner.getResults().get( 0 );
		assertEquals( TestStepResult.TestStepStatus.FAILED, result.getStatus() );
		assertArrayEquals( new String[] { WsdlTestStep.NO_LICENSE_MESSAGE }, result.getMessages() );
		assertEquals( AssertionStatus.UNKNOWN, equals.getStatus() );

		// the group assertion itself checks its entries
		GroupAssertion groupAssertion = ( GroupAssertion )group.getAssertion();
		groupAssertion.assertGroup( runner, runner.getRunContext() );
		assertEquals( AssertionStatus.VALID, groupAssertion.getStatus() );
		assertEquals( AssertionStatus.VALID, equals.getStatus() );

		testCase.setPropertyValue( "greeting", "Hello\nWorlds" );
		groupAssertion.assertGroup( runner, runner.getRunContext() );
		assertEquals( AssertionStatus.FAILED, groupAssertion.getStatus() );
		assertEquals( AssertionStatus.FAILED, equals.getStatus() );
		assertEquals( 1, step.getNumberOfFailedAssertions() );
		String message = equals.errorMessage().get( 0 );
		assertTrue( message, message.startsWith( "greeting is not equal to [Hello\nWorld]. The first difference is at "
				+ "line 2, position 6. Different lines: [Worlds], [World]." ) );
	}

	@Test
	public void entriesOverAPropertyCheckItsValueAndAScriptAssertionIsAddedByItsLabel() throws Exception
	{
		StartedProgram.start();
		WsdlTestCase testCase = new WsdlProjectProFactory( null, null ).createNew().addNewTestSuite( "Suite" )
				.addNewTestCase( "Case" );
		testCase.addProperty( "book" ).setValue( "<book><id>7</id></book>" );
		testCase.addProperty( "order" ).setValue( "{\"id\":7}" );
		AssertionTestStep step = SavedLicensedSteps.addSavedStep( testCase, AssertionTestStepFactory.class,
				AssertionTestStepFactory.ASSERTION_TEST_STEP, "Assertions" );
		WsdlTestCaseRunner runner = testCase.run( null, false );

		// the entries of the (refused) step, checked as the step checks them
		AssertionEntry script = AssertionEntry.buildAssertionEntry( "GroovyScriptAssertion", "Script", false, step,
				testCase, "book", step );
		( ( GroovyScriptAssertion )script.getAssertion() )
				.setScriptText( "assert messageExchange.responseContent.contains('<id>7')" );
		script.doAssert( runner, runner.getRunContext() );
		assertEquals( AssertionStatus.VALID, script.getStatus() );
		AssertionEntry xpath = AssertionEntry.buildAssertionEntry( ProXPathContainsAssertion.ID, "XPath", false, step,
				testCase, "book", step );
		( ( ProXPathContainsAssertion )xpath.getAssertion() ).setPath( "//id" );
		xpath.doAssert( runner, runner.getRunContext() );
		assertEquals( AssertionStatus.FAILED, xpath.getStatus() );
		AssertionEntry jsonPath = AssertionEntry.buildAssertionEntry( JsonPathContentAssertion.ID, "JsonPath", false, step,
				testCase, "order", step );
		( ( JsonPathContentAssertion )jsonPath.getAssertion() ).setPath( "$.id" );
		( ( JsonPathContentAssertion )jsonPath.getAssertion() ).setExpectedContent( "7" );
		jsonPath.doAssert( runner, runner.getRunContext() );
		assertEquals( AssertionStatus.VALID, jsonPath.getStatus() );
		( ( JsonPathContentAssertion )jsonPath.getAssertion() ).setExpectedContent( "8" );
		jsonPath.doAssert( runner, runner.getRunContext() );
		assertEquals( AssertionStatus.FAILED, jsonPath.getStatus() );

		// as the outline editor's "for Existence with Script" adds it
		assertTrue( ( ( HttpTestRequestStep )testCase.addTestStep( "httprequest", "Http" ) ).getTestRequest().addAssertion(
				"Script Assertion" ) instanceof ProGroovyScriptAssertion );
	}

	@Test
	public void thePanelBehindTheLicenceShowsItsToolbarOverTheEntries()
	{
		WsdlTestCase testCase = new WsdlProject().addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		AssertionTestStep step = SavedLicensedSteps.addSavedStep( testCase, AssertionTestStepFactory.class,
				AssertionTestStepFactory.ASSERTION_TEST_STEP, "Assertions" );

		// the toolbar's buttons act on the entries' tree, which is built first
		AssertionTestStepDesktopPanel panel = new AssertionTestStepDesktopPanel( step );
		assertTrue( SwingComponents.findAll( panel, JButton.class ).get( 0 ).getAction() instanceof AddAssertionEntryAction );
	}

	@Test
	public void binaryEqualsComparesTheResponseBytesWithAFile() throws Exception
	{
		registerAssertionsAsTheProgramDoes();
		File pattern = folder.newFile( "pattern.bin" );
		Files.write( pattern.toPath(), new byte[] { 1, 2, 3, 4 } );

		TestAssertionConfig config = TestAssertionConfig.Factory.newInstance();
		config.setType( BinaryEqualsAssertion.ID );
		BinaryEqualsAssertion assertion = ( BinaryEqualsAssertion )TestAssertionRegistry.getInstance().buildAssertion(
				config, fake( Assertable.class ) );
		assertion.setPatternFile( pattern.getAbsolutePath() );

		assertEquals( AssertionStatus.VALID, assertion.assertResponse( response( new byte[] { 1, 2, 3, 4 } ), null ) );
		assertEquals( AssertionStatus.FAILED, assertion.assertResponse( response( new byte[] { 1, 2, 9, 4 } ), null ) );
		String message = assertion.getErrors()[0].getMessage();
		assertTrue( message, message.contains( "is not equal to the \"" + pattern.getAbsolutePath() + "\" file content" ) );
	}

	private static void registerAssertionsAsTheProgramDoes()
	{
		TestAssertionRegistry registry = TestAssertionRegistry.getInstance();
		registry.addAssertion( new GroupAssertion.Factory() );
		registry.addAssertion( new EqualsAssertion.Factory() );
		registry.addAssertion( new BinaryEqualsAssertion.Factory() );
	}

	private static MessageExchange response( byte[] body )
	{
		return fake( MessageExchange.class, "getRawResponseData", body, "hasResponse", true );
	}

	private static <T> T fake( Class<T> type, Object... namesAndValues )
	{
		return type.cast( Proxy.newProxyInstance( type.getClassLoader(), new Class<?>[] { type },
				( proxy, method, args ) -> {
					for( int c = 0; c < namesAndValues.length; c += 2 )
					{
						if( namesAndValues[c].equals( method.getName() ) )
							return namesAndValues[c + 1];
					}
					return null;
				} ) );
	}
}

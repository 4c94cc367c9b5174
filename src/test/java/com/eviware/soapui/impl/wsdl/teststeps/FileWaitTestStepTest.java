package com.eviware.soapui.impl.wsdl.teststeps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.teststeps.FileWaitDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class FileWaitTestStepTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void runIsRefusedWithoutLicenceWhetherTheFileComesOrNot() throws Exception
	{
		WsdlTestCase testCase = new WsdlProject().addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		FileWaitTestStep step = SavedLicensedSteps.addSavedStep( testCase, FileWaitTestStepFactory.class,
				FileWaitTestStepFactory.FILE_WAIT_TEST_STEP, "Wait" );
		step.setMeasure( FileWaitTestStep.MILLISECONDS_MEASURE );
		step.setTimeout( 5000 );
		step.setDeleteFile( true );

		// the file the step waits for is there: the step neither reads nor deletes it
		File file = folder.newFile( "awaited.txt" );
		Files.write( file.toPath(), "arrived".getBytes( "UTF-8" ) );
		step.setFileName( file.getAbsolutePath() );
		assertRefused( testCase.run( null, false ).getResults().get( 0 ) );
		assertTrue( file.exists() );
		assertNull( step.getFileContent() );

		// no file comes: the refusal is at once, not after the timeout
		step.setFileName( new File( folder.getRoot(), "never.txt" ).getAbsolutePath() );
		long start = System.currentTimeMillis();
		assertRefused( testCase.run( null, false ).getResults().get( 0 ) );
		assertTrue( System.currentTimeMillis() - start < 5000 );
	}

	@Test
	public void thePanelBehindTheLicenceShowsAFileNameFieldOfSomeColumns()
	{
		WsdlTestCase testCase = new WsdlProject().addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		FileWaitTestStep step = SavedLicensedSteps.addSavedStep( testCase, FileWaitTestStepFactory.class,
				FileWaitTestStepFactory.FILE_WAIT_TEST_STEP, "Wait" );

		JTextField fileName = SwingComponents.findAll( new FileWaitDesktopPanel( step ), JTextField.class ).get( 0 );
		assertTrue( fileName.getPreferredSize().width > 100 );
	}

	private static void assertRefused( TestStepResult result )
	{
		assertEquals( TestStepResult.TestStepStatus.FAILED, result.getStatus() );
		assertArrayEquals( new String[] { WsdlTestStep.NO_LICENSE_MESSAGE }, result.getMessages() );
	}
}

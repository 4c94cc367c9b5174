package com.eviware.soapui.ui.readydialog;

import static com.eviware.soapui.impl.wsdl.teststeps.SavedLicensedSteps.closingMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.project.ProjectFactory;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.ui.readydialog.components.SquareButtonWithDescription;
import com.eviware.soapui.ui.readydialog.steps.URISetupStep;
import com.eviware.soapui.ui.readydialog.steps.UploadFileStep;
import com.welvitro.ready.ui.BoxSelector;

/**
 * The new project wizard, driven through its branches as the user would: the step buttons call next() on the branch.
 */
public class NewProjectWizardTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ProjectFactory<?> previousFactory;
	private WorkspaceImpl workspace;
	private NewProjectWizardDialog wizard;

	@Before
	public void setUp()
	{
		previousFactory = ProjectFactoryRegistry.getProjectFactory( "wsdl" );
		ProjectFactoryRegistry.registrerProjectFactory( "wsdl", new WsdlProjectProFactory( null, null ) );
		workspace = new WorkspaceImpl( "Workspace" );
		wizard = ( NewProjectWizardDialog )new NewProjectWizardBuilder().buildDialog( workspace );
	}

	@After
	public void tearDown()
	{
		ProjectFactoryRegistry.registrerProjectFactory( "wsdl", previousFactory );
		wizard.release();
		wizard.dispose();
	}

	private StepByStepDialog openBranch( int index )
	{
		SwingComponents.findAll( wizard, SquareButtonWithDescription.class ).get( index ).doClick();
		wizard.getNextButton().doClick();
		return SwingComponents.findAll( wizard, SimpleDialogStep.class ).get( 0 ).getParentDialog();
	}

	@Test
	public void uriBranchCreatesARestProjectWithOneTestCaseForItsRequests()
	{
		StepByStepDialog branch = openBranch( 2 );
		URISetupStep uriStep = ( URISetupStep )branch.getStepAtIndex( 1 );
		uriStep.getURIs().get( 0 ).setText( "http://example.com/users" );
		uriStep.getURIs().get( 1 ).setText( "http://example.com/orders" );
		branch.next();

		SwingComponents.findAll( branch.getStepAtIndex( 2 ), BoxSelector.class ).get( 0 ).doClick();
		closingMessages( () -> branch.next() );

		assertEquals( 1, workspace.getProjectCount() );
		WsdlProject project = workspace.getProjectAt( 0 );
		assertEquals( "REST Project", project.getName() );
		assertEquals( 2, project.getInterfaceCount( RestService.TYPE ) );
		WsdlTestSuite testSuite = project.getTestSuiteAt( 0 );
		assertEquals( 1, testSuite.getTestCaseCount() );
		assertEquals( "TestCase", testSuite.getTestCaseAt( 0 ).getName() );
	}

	@Test
	public void definitionFileBranchImportsAWadlAndCreatesATestCasePerRequest() throws Exception
	{
		File wadl = folder.newFile( "shop.wadl" );
		Files.write( wadl.toPath(), ( "<application xmlns=\"http://wadl.dev.java.net/2009/02\">"
				+ "<resources base=\"http://shop.example.com/api\">"
				+ "<resource path=\"items\"><method name=\"GET\" id=\"listItems\"/>"
				+ "<method name=\"POST\" id=\"addItem\"/></resource>"
				+ "</resources></application>" ).getBytes( StandardCharsets.UTF_8 ) );

		StepByStepDialog branch = openBranch( 0 );
		UploadFileStep uploadStep = ( UploadFileStep )branch.getStepAtIndex( 1 );
		SwingComponents.findAll( uploadStep, JTextField.class ).get( 0 ).setText( wadl.getPath() );
		branch.next();

		SwingComponents.findAll( branch.getStepAtIndex( 2 ), BoxSelector.class ).get( 1 ).doClick();
		closingMessages( () -> branch.next() );

		assertEquals( 1, workspace.getProjectCount() );
		WsdlProject project = workspace.getProjectAt( 0 );
		RestService service = ( RestService )project.getInterfaceList().get( 0 );
		assertEquals( "items", service.getResourceList().get( 0 ).getPath() );
		WsdlTestSuite testSuite = project.getTestSuiteAt( 0 );
		assertEquals( 2, testSuite.getTestCaseCount() );
		assertTrue( testSuite.getTestCaseAt( 0 ).getName().endsWith( "-Request 1 TestCase" ) );
	}

	@Test
	public void definitionFileBranchStaysOnTheFileWhenTheWadlCannotBeRead() throws Exception
	{
		File wadl = folder.newFile( "broken.wadl" );
		Files.write( wadl.toPath(), "not a wadl".getBytes( StandardCharsets.UTF_8 ) );

		StepByStepDialog branch = openBranch( 0 );
		UploadFileStep uploadStep = ( UploadFileStep )branch.getStepAtIndex( 1 );
		SwingComponents.findAll( uploadStep, JTextField.class ).get( 0 ).setText( wadl.getPath() );
		List<Object> messages = closingMessages( () -> branch.next() );

		assertTrue( uploadStep.isVisible() );
		assertNull( uploadStep.getDefinitionType() );
		assertEquals( 1, messages.size() );
	}
}

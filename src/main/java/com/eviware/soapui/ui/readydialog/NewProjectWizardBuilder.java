/*
 * Assembles the new-project wizard: a branching dialog tied to a workspace, with three branches
 * that are each their own step-by-step dialog. The description-file branch uploads a file and then
 * generates test cases from the definition. The URI branch sets up a URI and then generates REST
 * test cases. The discovery branch holds only a step label, with no step object. Each call to
 * buildDialog builds a new dialog and new step instances.
 */
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.ui.readydialog.steps.DefinitionTestCaseGeneratorStep;
import com.eviware.soapui.ui.readydialog.steps.RestTestCaseGeneratorStep;
import com.eviware.soapui.ui.readydialog.steps.URISetupStep;
import com.eviware.soapui.ui.readydialog.steps.UploadFileStep;

import javax.swing.JDialog;

public class NewProjectWizardBuilder
{
	private static final MessageSupport messages = MessageSupport.getMessages( NewProjectWizardBuilder.class );

	/**
	 * Branches are added in the order description file, REST discovery, URI; each branch dialog is
	 * built before its addBranch call and uses the same main title and help link.
	 */
	public JDialog buildDialog( Workspace workspace )
	{
		NewProjectWizardDialog newProjectWizardDialog = new NewProjectWizardDialog( workspace,
				messages.get( "NewProjectWizardBuilder.MainTitle" ), "Select type of API:",
				"Learn about creating a test", "http://help.example/projects/intro/new_project/start" );

		newProjectWizardDialog.addBranch( messages.get( "NewProjectWizardBuilder.DescriptionFileBranch.Name" ),
				messages.get( "NewProjectWizardBuilder.DescriptionFileBranch.Description" ), createDescriptionFileBranch() );

		newProjectWizardDialog.addBranch( messages.get( "NewProjectWizardBuilder.RESTDiscoveryBranch.Name" ),
				messages.get( "NewProjectWizardBuilder.RESTDiscoveryBranch.Description" ), createRestDiscoveryBranch() );

		newProjectWizardDialog.addBranch( messages.get( "NewProjectWizardBuilder.URIBranch.Name" ),
				messages.get( "NewProjectWizardBuilder.URIBranch.Description" ), createUriBranch() );

		return newProjectWizardDialog;
	}

	/**
	 * Two steps, upload then generate from the definition, with this branch's own done-button
	 * text.
	 */
	private StepByStepDialog createDescriptionFileBranch()
	{
		StepByStepDialog stepByStepDialog = new StepByStepDialog( messages.get( "NewProjectWizardBuilder.MainTitle" ),
				messages.get( "NewProjectWizardBuilder.DescriptionFileBranch.Title" ), "Learn about creating a test",
				"http://help.example/projects/intro/new_project/start" );

		stepByStepDialog.setDoneButtonText(
				messages.get( "NewProjectWizardBuilder.DescriptionFileBranch.DoneButtonText" ) );

		stepByStepDialog.addStep( messages.get( "NewProjectWizardBuilder.DescriptionFileBranch.UploadStepName" ),
				new UploadFileStep() );

		stepByStepDialog.addStep( messages.get( "NewProjectWizardBuilder.DescriptionFileBranch.GenerateStepName" ),
				new DefinitionTestCaseGeneratorStep() );

		return stepByStepDialog;
	}

	/**
	 * Two steps, URI setup then REST test case generation.
	 */
	private StepByStepDialog createUriBranch()
	{
		StepByStepDialog stepByStepDialog = new StepByStepDialog( messages.get( "NewProjectWizardBuilder.MainTitle" ),
				messages.get( "NewProjectWizardBuilder.URIBranch.Title" ), "Learn about creating a test",
				"http://help.example/projects/intro/new_project/start" );

		stepByStepDialog.setDoneButtonText(
				messages.get( "NewProjectWizardBuilder.URIBranch.DoneButtonText" ) );

		stepByStepDialog.addStep( messages.get( "NewProjectWizardBuilder.URIBranch.URIStepName" ),
				new URISetupStep() );

		stepByStepDialog.addStep( messages.get( "NewProjectWizardBuilder.URIBranch.GenerateStepName" ),
				new RestTestCaseGeneratorStep() );

		return stepByStepDialog;
	}

	/**
	 * Unlike the other branches, this one gets no step object; addFictiveStepLabel only gives it a
	 * named label.
	 */
	private StepByStepDialog createRestDiscoveryBranch()
	{
		StepByStepDialog stepByStepDialog = new StepByStepDialog( messages.get( "NewProjectWizardBuilder.MainTitle" ),
				messages.get( "NewProjectWizardBuilder.RESTDiscoveryBranch.Title" ), "Learn about creating a test",
				"http://help.example/projects/intro/new_project/start" );

		stepByStepDialog.setDoneButtonText(
				messages.get( "NewProjectWizardBuilder.RESTDiscoveryBranch.DoneButtonText" ) );

		stepByStepDialog.addFictiveStepLabel( messages.get( "NewProjectWizardBuilder.RESTDiscoveryBranch.DiscoverStepName" ) );

		return stepByStepDialog;
	}
}

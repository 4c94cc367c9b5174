/*
 * Shows the operations of uploaded SOAP interfaces, or the resources of an uploaded REST service,
 * as checkboxes that all start checked, and builds a project with functional tests for the checked
 * items. The list is rebuilt in stepChanged on the move from step index 2 to index 1, taking the
 * definition type and the parsed model from the UploadFileStep at index 1 of the parent dialog.
 * The checkBoxes list is the shared state: the select-all and deselect-all labels, the per-box
 * listener that toggles the Next button, the counting helper and the selection getters all walk
 * it. generateProjectAndTests uses those getters to create the project and tests, then closes the
 * wizard and opens a run dialog for the first test suite.
 */
package com.eviware.soapui.ui.readydialog.steps;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.NewProjectWizardDialog;
import com.eviware.soapui.ui.readydialog.SimpleDialogStep;
import com.eviware.soapui.ui.readydialog.SingleTestCaseRunOrDataSourceDialog;
import com.eviware.soapui.ui.readydialog.steps.common.WsdlProjectBuilder;
import com.eviware.soapui.ui.readydialog.support.DialogStepListener;
import com.eviware.soapui.ui.readydialog.support.DialogSupport;
import com.eviware.soapui.ui.readydialog.support.ReadyApiStyles;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class SelectObjectsStep extends SimpleDialogStep implements DialogStepListener
{
	private static final MessageSupport messages = MessageSupport.getMessages( SelectObjectsStep.class );
	/**
	 * Set on each rebuild; it picks the branch in generateProjectAndTests and decides whether the
	 * boxes carry an "Operation" or a "Resource" client property.
	 */
	private UploadFileStep.Definition definitionType;

	private RestService restService;
	private WsdlInterface[] interfaces;
	/**
	 * Holds one block per SOAP interface or a single REST service block; emptied and refilled on
	 * each rebuild.
	 */
	JPanel contentPanel = new JPanel( new MigLayout( "fillx", "grow,fill", "" ) );
	/**
	 * One box per operation or resource, in display order, each holding its model object as a
	 * client property; cleared together with contentPanel so boxes from an earlier rebuild are not
	 * counted.
	 */
	private List<JCheckBox> checkBoxes = new ArrayList<>();

	public SelectObjectsStep()
	{
		setLayout( new MigLayout( "fillx", "grow,fill", "grow,fill" ) );
		add( DialogSupport.createDescriptionLabel( messages.get( "SelectObjectsStep.Description" ) ), "gapx 20,wrap" );
		JPanel labelPanel = new JPanel( new MigLayout( "", "20[]20[]20", "" ) );
		JLabel selectAllLabel = new JLabel();
		// HTML underline and colour make the label look like a link; the click itself is handled
		// by the mouse listener below.
		selectAllLabel.setText( "<html><U><font color='#1270AA'>"
				+ messages.get( "SelectObjectsStep.SelectAllButtonLabel" ) + "</font></U></html>" );
		selectAllLabel.setFont( ReadyApiStyles.Fonts.DEFAULT );
		selectAllLabel.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mouseClicked( MouseEvent e )
			{
				// Each setSelected fires that box's change listener, so the Next button state is
				// recomputed as the boxes change.
				for( JCheckBox box : checkBoxes )
				{
					box.setSelected( true );
					repaint();
				}
			}
		} );
		JLabel deselectAllLabel = new JLabel();
		deselectAllLabel.setText( "<html><U><font color='#1270AA'>"
				+ messages.get( "SelectObjectsStep.DeselectAllButtonLabel" ) + "</font></U></html>" );
		deselectAllLabel.setFont( ReadyApiStyles.Fonts.DEFAULT );
		deselectAllLabel.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mouseClicked( MouseEvent e )
			{
				for( JCheckBox box : checkBoxes )
				{
					box.setSelected( false );
					repaint();
				}
			}
		} );
		labelPanel.add( selectAllLabel );
		labelPanel.add( deselectAllLabel, "wrap" );
		add( labelPanel, "wrap" );
		setPreferredSize( new Dimension( 600, 400 ) );
		add( new JScrollPane( contentPanel ) );
	}

	@Override
	public boolean isProceed()
	{
		return false;
	}

	@Override
	public boolean actionAfterStep()
	{
		if( countSelected() == 1 )
		{
			generateProjectAndTests();
		}
		return true;
	}

	@Override
	public void stepChanged( int previousStepIndex, int currentStepIndex )
	{
		// The list is rebuilt only on this transition, so every earlier check state is lost and
		// all boxes come back checked.
		if( previousStepIndex == 2 && currentStepIndex == 1 )
		{
			contentPanel.removeAll();
			checkBoxes.clear();

			// The cast requires the step at index 1 to be an UploadFileStep.
			UploadFileStep uploadFileStep = ( UploadFileStep )getParentDialog().getStepAtIndex( 1 );
			definitionType = uploadFileStep.getDefinitionType();

			if( definitionType == UploadFileStep.Definition.WADL )
			{
				restService = uploadFileStep.getRestService();
				addRestResources();
			}
			else if( definitionType == UploadFileStep.Definition.WSDL )
			{
				interfaces = uploadFileStep.getInterfaces();
				addWsdlInterfaces();
			}
			// Next is enabled straight away because every box just created starts checked.
			getParentDialog().setNextButtonEnabled( true );
		}
	}

	@Override
	public void branchChanged( int newBranchId )
	{

	}

	private void addWsdlInterfaces()
	{
		for( WsdlInterface wsdlInterface : interfaces )
		{
			JPanel wsdlPanel = new JPanel( new MigLayout( "", "grow,fill", "" ) );
			wsdlPanel.setBorder( BorderFactory.createMatteBorder( 0, 0, 1, 0, ReadyApiStyles.Colors.BORDER ) );

			JLabel interfaceLabel = DialogSupport
					.createDescriptionLabelWithIcon( wsdlInterface.getName(), UISupport.createImageIcon( "/soap_api.png" ) );
			wsdlPanel.add( interfaceLabel, "gapx 40,wrap" );

			// The cast through a raw List changes only the static element type; an element that is
			// not a WsdlOperation throws ClassCastException in this loop.
			for( WsdlOperation wsdlOperation : ( List<WsdlOperation> )( List )wsdlInterface.getOperationList() )
			{
				JPanel operationPanel = new JPanel( new MigLayout( "", "30[][grow,fill]", "" ) );

				JCheckBox checkBox = DialogSupport.createCheckBox( false, "" );
				checkBox.putClientProperty( "Operation", wsdlOperation );
				// The box is checked before its listener is attached, so this initial selection
				// does not touch the Next button.
				checkBox.setSelected( true );

				checkBoxes.add( checkBox );
				addSelectionListener( checkBox );

				JLabel operationLabel = DialogSupport.createDescriptionLabelWithIcon( wsdlOperation.getName(),
						UISupport.createImageIcon( "/soap_operation_toolbar_icon.png" ) );

				operationPanel.setBorder( BorderFactory.createMatteBorder( 0, 0, 1, 0, ReadyApiStyles.Colors.BORDER ) );
				operationPanel.add( checkBox );
				operationPanel.add( operationLabel );
				wsdlPanel.add( operationPanel, "wrap, gapx 60" );
			}
			contentPanel.add( wsdlPanel, "wrap" );
		}
	}

	private void addRestResources()
	{
		JLabel restServiceLabel = DialogSupport
				.createDescriptionLabelWithIcon( restService.getName(), UISupport.createImageIcon( "/rest_api.png" ) );
		contentPanel.add( restServiceLabel, "gapx 40,wrap" );

		for( RestResource resource : ( List<RestResource> )( List )restService.getOperationList() )
		{
			JPanel resourcePanel = new JPanel( new MigLayout( "", "60[][]", "" ) );

			JCheckBox checkBox = DialogSupport.createCheckBox( false, "" );
			// getResourcesForTests reads this key back from each checked box.
			checkBox.putClientProperty( "Resource", resource );
			checkBox.setSelected( true );
			checkBoxes.add( checkBox );
			addSelectionListener( checkBox );

			JLabel resourceLabel = DialogSupport.createDescriptionLabelWithIcon( resource.getName(),
					UISupport.createImageIcon( "/rest_resource.png" ) );
			resourceLabel.setBorder( BorderFactory.createMatteBorder( 0, 0, 1, 0, ReadyApiStyles.Colors.BORDER ) );
			resourcePanel.add( checkBox );
			resourcePanel.add( resourceLabel );
			contentPanel.add( resourcePanel, "wrap" );
		}
	}

	public RestService getRestService()
	{
		return restService;
	}

	public WsdlInterface[] getResults()
	{
		return interfaces;
	}

	public UploadFileStep.Definition getDefinitionType()
	{
		return definitionType;
	}

	/**
	 * Returns a new list on each call, holding the "Resource" property of each checked box in
	 * display order.
	 */
	public List<RestResource> getResourcesForTests()
	{
		List<RestResource> resources = new ArrayList<>();
		for( JCheckBox box : checkBoxes )
		{
			if( box.isSelected() )
			{
				resources.add( ( RestResource )box.getClientProperty( "Resource" ) );
			}
		}
		return resources;
	}

	public List<WsdlOperation> getOperationsForTest()
	{
		List<WsdlOperation> operations = new ArrayList<>();
		for( JCheckBox box : checkBoxes )
		{
			if( box.isSelected() )
			{
				operations.add( ( WsdlOperation )box.getClientProperty( "Operation" ) );
			}
		}
		return operations;
	}

	private int countSelected()
	{
		int selectedOperations = 0;
		for( JCheckBox box : checkBoxes )
		{
			if( box.isSelected() )
				selectedOperations++;
		}
		return selectedOperations;
	}

	/**
	 * Returns null when no wizard dialog is found, and that null is what WsdlProjectBuilder then
	 * receives.
	 */
	private WorkspaceImpl getWorkspace()
	{
		NewProjectWizardDialog wizardDialog = getWizardDialog();
		if( wizardDialog != null )
		{
			return ( WorkspaceImpl )wizardDialog.getWorkspace();
		}
		else
			return null;
	}

	private NewProjectWizardDialog getWizardDialog()
	{
		// The wizard sits two levels up: this step's dialog is nested inside a
		// NewProjectWizardDialog, and the cast throws if the outer dialog is of another type.
		return ( NewProjectWizardDialog )getParentDialog().getParentDialog();
	}

	/**
	 * The project is created first and tests are added to it; the wizard is closed and the run
	 * dialog opened only when at least one test case comes back.
	 */
	private void generateProjectAndTests()
	{
		WsdlProject project = null;
		WsdlProjectBuilder projectBuilder = new WsdlProjectBuilder( getWorkspace() );
		try
		{
			if( definitionType == UploadFileStep.Definition.WSDL )
			{
				project = projectBuilder.createWsdlProject( getResults() );
				if( project != null )
				{
					List<WsdlTestCase> testCases = projectBuilder.createWsdlFunctionalTests( true, getOperationsForTest() );
					if( testCases != null && testCases.size() > 0 )
					{
						// In this branch the wizard is closed before the suite is selected; the
						// REST branch below selects the suite first and then closes.
						getWizardDialog().closeWithOkResult();
						UISupport.selectAndShow( testCases.get( 0 ).getTestSuite() );
						SingleTestCaseRunOrDataSourceDialog dialog = new SingleTestCaseRunOrDataSourceDialog( testCases.get( 0 )
								.getTestSuite() );
						dialog.setVisible( true );
					}
				}
			}
			else if( definitionType == UploadFileStep.Definition.WADL )
			{
				// getResourcesForTests is called twice, and each call builds its list afresh from
				// the current check states.
				project = projectBuilder.createRestProject( getRestService(), getResourcesForTests() );
				if( project != null )
				{
					List<WsdlTestCase> testCases = projectBuilder.createRESTFunctionalTests( true, getRestService(),
							getResourcesForTests() );
					if( testCases != null && testCases.size() > 0 )
					{
						UISupport.selectAndShow( testCases.get( 0 ).getTestSuite() );
						getParentDialog().getParentDialog().closeWithOkResult();

						SingleTestCaseRunOrDataSourceDialog dialog = new SingleTestCaseRunOrDataSourceDialog( testCases.get( 0 )
								.getTestSuite() );
						dialog.setVisible( true );
					}
				}
			}
		}
		catch( Exception e )
		{
			UISupport.showErrorMessage( messages.get( "DefinitionTestCaseGeneratorStep.FailMessage" ) );
			// project is non-null only if creation returned before the exception, so a half-built
			// project is taken back out of the workspace.
			if( project != null )
			{
				getWorkspace().removeProject( project );
			}
		}
	}

	private void addSelectionListener( JCheckBox checkBox )
	{
		// Every change rescans the whole list: Next is enabled while at least one box is checked,
		// so unchecking the last of three checked boxes disables it.
		checkBox.addChangeListener( new ChangeListener()
		{
			@Override
			public void stateChanged( ChangeEvent e )
			{
				boolean disableNext = true;
				for( JCheckBox box : checkBoxes )
				{
					if( box.isSelected() )
						disableNext = false;
				}
				if( disableNext )
				{
					getParentDialog().setNextButtonEnabled( false );
				}
				else
					getParentDialog().setNextButtonEnabled( true );
			}
		} );
	}

}

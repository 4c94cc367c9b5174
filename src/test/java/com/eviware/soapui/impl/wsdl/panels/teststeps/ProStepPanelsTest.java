package com.eviware.soapui.impl.wsdl.panels.teststeps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.CreateAndWaitForRemoveFileTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.ManualTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfer;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.CreateAndWaitForRemoveFileTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.GotoStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.ManualTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.PropertyTransfersStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlPropertiesTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyWaitTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyWaitTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.SendMailTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.TCIntegrationTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.VirtRunnerTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.SendMailTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.TCIntegrationTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.VirtRunnerTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import java.awt.Component;
import java.awt.Container;
import java.util.function.Predicate;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Pro step panels: the panel builder registered for a step's class builds its desktop panel for a step made by the
 * step's factory, and an edit made in the panel changes the step's configuration.
 */
public class ProStepPanelsTest
{
	@Test
	public void createFilePanelSetsTheFileName()
	{
		WsdlTestCase testCase = newTestCase( new CreateAndWaitForRemoveFileTestStepFactory() );
		CreateAndWaitForRemoveFileTestStep step = ( CreateAndWaitForRemoveFileTestStep )testCase.addTestStep(
				CreateAndWaitForRemoveFileTestStepFactory.CREATE_AND_WAIT_FOR_REMOVE_FILE_TEST_STEP, "Create File" );
		PanelBuilderRegistry.register( CreateAndWaitForRemoveFileTestStep.class,
				new CreateAndWaitForRemoveFilePanelBuilder() );

		DesktopPanel panel = PanelBuilderRegistry.getPanelBuilder( step ).buildDesktopPanel( step );
		String tooltip = CreateAndWaitForRemoveTestStepDesktopPanel.messages
				.get( "CreateAndWaitForRemoveTestStepDesktopPanel.Fields.FileName.Tooltip" );
		findComponent( panel.getComponent(), JTextField.class, f -> tooltip.equals( f.getToolTipText() ) ).setText(
				"ready.txt" );

		assertEquals( "ready.txt", copyFromConfig( step ).getFileName() );
	}

	@Test
	public void gotoAndManualPanelsEditTheirSteps()
	{
		WsdlTestCase testCase = newTestCase( new GotoStepFactory() );
		WsdlGotoTestStep gotoStep = ( WsdlGotoTestStep )testCase.addTestStep( GotoStepFactory.GOTO_TYPE, "Goto" );
		gotoStep.addCondition( "Done" );
		PanelBuilderRegistry.register( WsdlGotoTestStep.class, new ProGotoStepPanelBuilder() );

		ProGotoStepDesktopPanel gotoPanel = ( ProGotoStepDesktopPanel )PanelBuilderRegistry.getPanelBuilder( gotoStep )
				.buildDesktopPanel( gotoStep );
		findComponent( gotoPanel, JList.class, l -> true ).setSelectedIndex( 0 );
		gotoPanel.getExpressionArea().setText( "//done = 'true'" );
		assertEquals( "//done = 'true'", copyFromConfig( gotoStep ).getConditionAt( 0 ).getExpression() );

		ManualTestStep manualStep = ( ManualTestStep )testCase.addTestStep( ManualTestStepFactory.MANUAL_TEST_STEP,
				"Manual" );
		PanelBuilderRegistry.register( ManualTestStep.class, new ProManualTestStepPanelBuilder() );
		ProManualTestStepDesktopPanel manualPanel = ( ProManualTestStepDesktopPanel )PanelBuilderRegistry
				.getPanelBuilder( manualStep ).buildDesktopPanel( manualStep );
		manualPanel.getExpectedResultField().setText( "A reply" );
		assertEquals( "A reply", copyFromConfig( manualStep ).getExpectedResult() );
	}

	@Test
	public void propertiesAndTransferPanelsEditTheirSteps()
	{
		WsdlTestCase testCase = newTestCase( new WsdlPropertiesTestStepFactory() );
		WsdlPropertiesTestStep properties = ( WsdlPropertiesTestStep )testCase.addTestStep(
				WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "Properties" );
		properties.addProperty( "user" );
		PanelBuilderRegistry.register( WsdlPropertiesTestStep.class, new ProPropertiesStepPanelBuilder() );

		DesktopPanel panel = PanelBuilderRegistry.getPanelBuilder( properties ).buildDesktopPanel( properties );
		findComponent( panel.getComponent(), JTable.class, t -> true ).setValueAt( "alice", 0, 1 );
		assertEquals( "alice", copyFromConfig( properties ).getPropertyValue( "user" ) );

		PropertyTransfersTestStep transfers = ( PropertyTransfersTestStep )testCase.addTestStep(
				PropertyTransfersStepFactory.TRANSFER_TYPE, "Transfer" );
		PropertyTransfer transfer = transfers.addTransfer( "user" );
		PanelBuilderRegistry.register( PropertyTransfersTestStep.class, new ProPropertyTransfersTestStepPanelBuilder() );

		ProPropertyTransfersDesktopPanel transferPanel = ( ProPropertyTransfersDesktopPanel )PanelBuilderRegistry
				.getPanelBuilder( transfers ).buildDesktopPanel( transfers );
		transferPanel.selectTransfer( transfer );
		findComponent( transferPanel, JComboBox.class, c -> true ).setSelectedItem( "Properties" );
		transferPanel.getSourceArea().setText( "//user" );

		PropertyTransfer copy = copyFromConfig( transfers ).getTransferAt( 0 );
		assertEquals( "Properties", copy.getSourceStepName() );
		assertEquals( "//user", copy.getSourcePath() );
	}

	// panels2 adds its methods below

	@Test
	public void propertyWaitPanelSetsTheCompareMethod()
	{
		WsdlTestCase testCase = newTestCase( new PropertyWaitTestStepFactory() );
		PropertyWaitTestStep step = ( PropertyWaitTestStep )testCase.addTestStep(
				PropertyWaitTestStepFactory.PROPERTY_WAIT_TEST_STEP, "Wait" );
		PanelBuilderRegistry.register( PropertyWaitTestStep.class, new PropertyWaitTestStepPanelBuilder() );

		DesktopPanel panel = PanelBuilderRegistry.getPanelBuilder( step ).buildDesktopPanel( step );
		JComboBox<?> compareMethods = findComponent( panel.getComponent(), JComboBox.class,
				c -> ( ( DefaultComboBoxModel<?> )c.getModel() ).getIndexOf( "Starts with" ) >= 0 );
		compareMethods.setSelectedItem( "Starts with" );

		assertEquals( "Starts with", copyFromConfig( step ).getCompareMethodName() );
	}

	@Test
	public void sendMailPanelSetsTheServer()
	{
		WsdlTestCase testCase = newTestCase( new SendMailTestStepFactory() );
		SendMailTestStep step = ( SendMailTestStep )testCase.addTestStep( SendMailTestStepFactory.SEND_MAIL_TEST_STEP,
				"Send Mail" );
		PanelBuilderRegistry.register( SendMailTestStep.class, new SendMailTestStepPanelBuilder() );

		DesktopPanel panel = PanelBuilderRegistry.getPanelBuilder( step ).buildDesktopPanel( step );
		findComponent( panel.getComponent(), JTextField.class,
				f -> "Which SMTP server to use".equals( f.getToolTipText() ) ).setText( "smtp.example.com" );

		assertEquals( "smtp.example.com", copyFromConfig( step ).getServer() );
	}

	@Test
	public void testCompletePanelSetsTheRunMode()
	{
		WsdlTestCase testCase = newTestCase( new TCIntegrationTestStepFactory() );
		TCIntegrationTestStep step = ( TCIntegrationTestStep )testCase.addTestStep(
				TCIntegrationTestStepFactory.TC_INTEGRATION_TEST_STEP_TYPE, "TestComplete" );
		PanelBuilderRegistry.register( TCIntegrationTestStep.class, new TCIntegrationTestStepPanelBuilder() );

		DesktopPanel panel = PanelBuilderRegistry.getPanelBuilder( step ).buildDesktopPanel( step );
		JComboBox<?> runModes = findComponent( panel.getComponent(), JComboBox.class,
				c -> c.getItemCount() > 0 && c.getItemAt( 0 ) instanceof TCIntegrationTestStepDesktopPanel.Item );
		for( int i = 0; i < runModes.getItemCount(); i++ )
			if( ( ( TCIntegrationTestStepDesktopPanel.Item )runModes.getItemAt( i ) ).getId().equals( "UNIT" ) )
				runModes.setSelectedIndex( i );

		assertEquals( "UNIT", copyFromConfig( step ).getRunMode() );
	}

	@Test
	public void virtRunnerPanelSetsTheAction()
	{
		WsdlTestCase testCase = newTestCase( new VirtRunnerTestStepFactory() );
		VirtRunnerTestStep step = ( VirtRunnerTestStep )testCase.addTestStep(
				VirtRunnerTestStepFactory.VIRTRUNNER_TESTSTEP_TYPE, "Virt Runner" );
		PanelBuilderRegistry.register( VirtRunnerTestStep.class, new VirtRunnerTestStepPanelBuilder() );

		DesktopPanel panel = PanelBuilderRegistry.getPanelBuilder( step ).buildDesktopPanel( step );
		assertEquals( VirtRunnerTestStep.RUN_ACTION, step.getAction() );
		findComponent( panel.getComponent(), JRadioButton.class, b -> "Stop".equals( b.getText() ) ).doClick();

		assertEquals( VirtRunnerTestStep.STOP_ACTION, copyFromConfig( step ).getAction() );
	}

	private static WsdlTestCase newTestCase( WsdlTestStepFactory factory )
	{
		WsdlTestStepRegistry.getInstance().addFactory( factory );
		WsdlProject project = new WorkspaceImpl( "Workspace" ).createProject( "Project" );
		return project.addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
	}

	/**
	 * A new step of the same test case built from the step's configuration.
	 */
	@SuppressWarnings( "unchecked" )
	private static <T extends WsdlTestStep> T copyFromConfig( T step )
	{
		return ( T )step.getTestCase().addTestStep( ( TestStepConfig )step.getConfig() );
	}

	@SuppressWarnings( "unchecked" )
	private static <T extends Component> T findComponent( Component root, Class<? super T> type, Predicate<T> test )
	{
		if( type.isInstance( root ) && test.test( ( T )root ) )
			return ( T )root;
		if( root instanceof Container )
		{
			for( Component child : ( ( Container )root ).getComponents() )
			{
				T found = findComponent( child, type, test );
				if( found != null )
					return found;
			}
		}
		return null;
	}
}

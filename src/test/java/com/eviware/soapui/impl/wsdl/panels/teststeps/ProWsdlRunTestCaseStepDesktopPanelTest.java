package com.eviware.soapui.impl.wsdl.panels.teststeps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlRunTestCaseStepFactory;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import org.junit.Test;

/**
 * The Pro panel of the Run TestCase step: values of the properties passed on are edited in an undoable text field
 * and land in the step's configuration.
 */
public class ProWsdlRunTestCaseStepDesktopPanelTest
{
	@Test
	public void panelEditsThePropertiesPassedOn()
	{
		WsdlTestCase testCase = new WorkspaceImpl( "Workspace" ).createProject( "Project" ).addNewTestSuite( "Suite" )
				.addNewTestCase( "Case" );
		WsdlRunTestCaseTestStep step = ( WsdlRunTestCaseTestStep )testCase.addTestStep(
				WsdlRunTestCaseStepFactory.RUNTESTCASE_TYPE, "Run" );
		step.setPropertyValue( "user", "alice" );
		PanelBuilderRegistry.register( WsdlRunTestCaseTestStep.class, new ProWsdlRunTestCasePanelBuilder() );

		DesktopPanel panel = PanelBuilderRegistry.getPanelBuilder( step ).buildDesktopPanel( step );
		JTable table = ( ( PropertyHolderTable )( ( ProWsdlRunTestCaseStepDesktopPanel )panel ).getComponent( 0 ) )
				.getPropertiesTable();
		assertTrue( ( ( DefaultCellEditor )table.getDefaultEditor( String.class ) ).getComponent() instanceof JUndoableTextField );
		table.setValueAt( "bob", 0, 1 );

		WsdlRunTestCaseTestStep copy = ( WsdlRunTestCaseTestStep )testCase.addTestStep( step.getConfig() );
		assertEquals( "bob", copy.getPropertyValue( "user" ) );
		panel.onClose( false );
	}
}

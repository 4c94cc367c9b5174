package com.eviware.soapui.impl.wsdl.panels.teststeps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.ProJdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.ProJdbcRequestTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import org.junit.Test;

/**
 * The Pro JDBC Request panel, opened through the panel builder registered for the step: with a project connection
 * chosen, the connection fields are read-only, and the query typed in the panel, with a property as its named
 * parameter, is submitted over that connection.
 */
public class ProJdbcRequestTestStepDesktopPanelTest
{
	@Test
	public void panelSubmitsTheQueryOverTheProjectConnection() throws Exception
	{
		WsdlProjectPro project = new WsdlProjectProFactory( null, null ).createNew();
		DatabaseConnection connection = project.getDatabaseConnectionContainer().addDatabaseConnection( "db" );
		connection.setDriver( "org.h2.Driver" );
		connection.setConnectionString( "jdbc:h2:mem:jdbcpanel" );
		WsdlTestCase testCase = project.addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		WsdlTestStepRegistry.getInstance().addFactory( new ProJdbcRequestTestStepFactory() );
		ProJdbcRequestTestStep step = ( ProJdbcRequestTestStep )testCase.addTestStep(
				ProJdbcRequestTestStepFactory.JDBC_TYPE, "Query" );
		step.setDbConnectionName( "db" );
		step.addProperty( "greeting" ).setValue( "hello" );
		PanelBuilderRegistry.register( ProJdbcRequestTestStep.class, new ProJdbcRequestTestStepPanelBuilder() );

		DesktopPanel desktopPanel = PanelBuilderRegistry.getPanelBuilder( step ).buildDesktopPanel( step );
		ProJdbcRequestTestStepDesktopPanel panel = ( ProJdbcRequestTestStepDesktopPanel )desktopPanel;
		assertFalse( panel.driverTextField.isEnabled() );
		assertEquals( "org.h2.Driver", panel.driverTextField.getText() );

		panel.setQuery( "select :greeting as word" );
		assertTrue( panel.submitButton.isEnabled() );
		panel.submitButton.doClick();
		assertEquals( "<Results><ResultSet><Row rowNumber=\"1\"><WORD>hello</WORD></Row></ResultSet></Results>",
				step.getPropertyValue( JdbcRequestTestStep.RESPONSE_AS_XML ) );
		assertTrue( desktopPanel.onClose( false ) );
	}
}

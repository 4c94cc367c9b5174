package com.eviware.soapui.impl.wsdl.panels.teststeps;

import static com.eviware.soapui.impl.wsdl.teststeps.SavedLicensedSteps.closingMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.teststeps.SavedLicensedSteps;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.FileDataSink;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataSinkStepFactory;
import com.eviware.soapui.model.util.PanelBuilderRegistry;

/**
 * The DataSink step's panel: the builder the program registers refuses it without a licence; the panel behind the
 * licence shows the step's properties and the form of the sink type picked.
 */
public class DataSinkDesktopPanelTest
{
	@Test
	public void panelIsRefusedWithoutLicenceAndShowsThePickedSinksForm() throws Exception
	{
		StartedProgram.start();
		WsdlDataSinkTestStep step = SavedLicensedSteps.addSavedStep( new WsdlProject().addNewTestSuite( "Suite" )
				.addNewTestCase( "Case" ), DataSinkStepFactory.class, DataSinkStepFactory.DATASINK_TYPE, "Out" );
		step.addProperty( "name" );
		closingMessages( () -> assertNull( PanelBuilderRegistry.getPanelBuilder( step ).buildDesktopPanel( step ) ) );

		DataSinkDesktopPanel panel = new DataSinkDesktopPanel( step );
		assertEquals( "name", SwingComponents.findAll( panel, PropertyHolderTable.class ).get( 0 ).getPropertiesTable()
				.getValueAt( 0, 0 ) );
		SwingComponents.findAll( panel, JComboBox.class ).get( 0 ).setSelectedItem( FileDataSink.TYPE );
		assertTrue( step.getDataSink() instanceof FileDataSink );
		assertTrue( SwingUtilities.isDescendingFrom( step.getDataSink().getComponent(), panel ) );
	}
}

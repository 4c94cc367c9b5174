package com.eviware.soapui.ui;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlImporter;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.db.model.CoverageResult;
import com.welvitro.ready.db.repository.CoverageResultRepository;
import com.welvitro.ready.history.HistoryFixture;

/**
 * The APIs overview of an open project lists its APIs with the count of their tests and their latest coverage.
 */
public class ApisProjectOverviewTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void listsTheApisOfTheProjectWithTheirTestCountsAndCoverage() throws Exception
	{
		HistoryFixture history = new HistoryFixture();
		WsdlInterface shop = WsdlImporter.importWsdl( history.project, ApiTestCounterTest.writeWsdl( folder ) )[0];
		history.project.addNewInterface( "Untested", RestService.TYPE );
		WsdlTestCase testCase = history.project.getTestSuiteAt( 0 ).addNewTestCase( "Prices" );
		ApiTestCounterTest.addPriceStep( testCase, shop );
		CoverageResult coverage = new CoverageResult();
		coverage.setInterfaceId( shop.getId() );
		coverage.setCoverageCount( 1 );
		coverage.setElementCount( 4 );
		coverage.setStarted( new Date() );
		history.get( CoverageResultRepository.class ).add( coverage );

		DesktopPanel panel = history.get( ApisProjectOverviewPanelBuilder.class ).buildDesktopPanel( history.project );
		List<String> labels = new ArrayList<String>();
		collectLabels( panel.getComponent(), labels );
		history.project.addNewInterface( "Later", RestService.TYPE );
		SwingUtilities.invokeAndWait( () -> {} );
		List<String> reloaded = new ArrayList<String>();
		collectLabels( panel.getComponent(), reloaded );
		panel.onClose( false );

		assertTrue( labels.toString(), labels.contains( shop.getName() ) && labels.contains( "Untested" ) );
		assertTrue( labels.toString(), labels.contains( "0/1" ) );
		assertTrue( labels.toString(), labels.contains( "25% (" + coverage.getStarted() + ")" ) );
		assertTrue( reloaded.toString(), !labels.contains( "Later" ) && reloaded.contains( "Later" ) );
	}

	private void collectLabels( Component component, List<String> labels )
	{
		if( component instanceof JLabel )
			labels.add( ( ( JLabel )component ).getText() );
		if( component instanceof Container )
			for( Component child : ( ( Container )component ).getComponents() )
				collectLabels( child, labels );
	}
}

package com.welvitro.ready.history;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.history.DefaultLatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfer;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.PropertyTransfersStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlPropertiesTestStepFactory;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Singleton;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.db.DbModule;
import com.welvitro.ready.db.repository.SecurityTestStepRunRepository;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;
import com.welvitro.ready.db.repository.TestRunMetadataRepository;
import com.welvitro.ready.db.repository.TestStepRunHistoryEntryRepository;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A project whose runs go to a history database in a folder of the test's own, with the history's Guice bindings as
 * the program makes them (event bus and its handlers, H2 store, latest-runs provider, view factory).
 */
public class HistoryFixture
{
	public final Injector injector;
	public final WsdlProjectPro project = new WsdlProjectPro();
	public final WsdlTestCase testCase;

	public HistoryFixture() throws IOException
	{
		File folder = Files.createTempDirectory( "history" ).toFile();
		injector = Guice.createInjector( new ReadyApiCoreModule(),
				new DbModule( "jdbc:h2:" + new File( folder, "test-history" ).getAbsolutePath() ), new AbstractModule()
				{
					@Override
					protected void configure()
					{
						// as SoapUIProUserInterfaceModule binds them
						bind( LatestRunsProvider.class ).to( DefaultLatestRunsProvider.class ).in( Singleton.class );
						install( new FactoryModuleBuilder().build( SoapUIProViewFactory.class ) );
					}
				} );
		// as TestHistoryRepositoryInjector gives them to the projects of the workspace
		project.setTestRunHistoryRepository( injector.getInstance( TestRunHistoryEntryRepository.class ) );
		project.setTestStepRunHistoryEntryRepository( injector.getInstance( TestStepRunHistoryEntryRepository.class ) );
		project.setSecurityTestStepRunRepository( injector.getInstance( SecurityTestStepRunRepository.class ) );
		project.setTestRunMetadataRepository( injector.getInstance( TestRunMetadataRepository.class ) );

		testCase = project.addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		WsdlPropertiesTestStep properties = ( WsdlPropertiesTestStep )testCase.addTestStep(
				WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "Properties" );
		properties.addProperty( "city" );
		properties.setPropertyValue( "city", "Oslo" );
		properties.addProperty( "copy" );
		PropertyTransfer transfer = ( ( PropertyTransfersTestStep )testCase.addTestStep(
				PropertyTransfersStepFactory.TRANSFER_TYPE, "Transfer" ) ).addTransfer( "Copy" );
		transfer.setSourceStepName( "Properties" );
		transfer.setSourcePropertyName( "city" );
		transfer.setTargetStepName( "Properties" );
		transfer.setTargetPropertyName( "copy" );
	}

	public <T> T get( Class<T> type )
	{
		return injector.getInstance( type );
	}

	/**
	 * Runs the test case; returns the execution id of the run. Runs start apart in time, so that their order shows.
	 */
	public String run() throws InterruptedException
	{
		Thread.sleep( 20 );
		return testCase.run( null, false ).getRunContext().getExecutionId();
	}
}

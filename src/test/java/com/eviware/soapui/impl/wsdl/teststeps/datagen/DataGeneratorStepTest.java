package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.eviware.soapui.config.DataGeneratorPropertyConfig;
import com.eviware.soapui.config.DataGeneratorStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.SavedLicensedSteps;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.DataGeneratorDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataGeneratorStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataSourceLoopStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataSourceStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.google.inject.Guice;
import com.welvitro.ready.license.LicenseInitializerModule;

/**
 * The DataGenerator step as a test case holds it: its script and template properties give their values when read;
 * without a licence the step, and the DataSource loop over generated rows around it, refuse to run.
 */
public class DataGeneratorStepTest
{
	@Test
	public void scriptAndTemplatePropertiesGiveValuesAndTheLoopedRunIsRefused() throws Exception
	{
		WsdlTestCase testCase = new WsdlProjectProFactory( null, null ).createNew().addNewTestSuite( "Suite" )
				.addNewTestCase( "Case" );
		testCase.getTestSuite().getProject().addProperty( "who" ).setValue( "ann" );

		WsdlDataSourceTestStep source = SavedLicensedSteps.addSavedStep( testCase, DataSourceStepFactory.class,
				DataSourceStepFactory.DATASOURCE_TYPE, "Rows" );
		source.addProperty( "n" );
		( ( DataGeneratorDataSource )source.setDataSource( DataGeneratorDataSource.TYPE ) ).setRowCount( 3 );

		// a saved DataGenerator step: the factory from the injector refuses to make a new one
		DataGeneratorStepConfig stepConfig = DataGeneratorStepConfig.Factory.newInstance();
		addProperty( stepConfig, ScriptProperty.TYPE, "code", "script", "'n' + (2 * 21)" );
		addProperty( stepConfig, TemplateProperty.TYPE, "greeting", "template", "${#Project#who}-${DataGen#code}" );
		WsdlDataGeneratorTestStep step = addSavedStep( testCase, stepConfig );

		assertEquals( 2, step.getPropertyCount() );
		assertEquals( "n42", step.getPropertyValue( "code" ) );
		assertEquals( "ann-n42", step.getPropertyValue( "greeting" ) );

		WsdlDataSourceLoopTestStep loop = SavedLicensedSteps.addSavedStep( testCase, DataSourceLoopStepFactory.class,
				DataSourceLoopStepFactory.DATASOURCELOOP_TYPE, "Loop" );
		loop.setDataSourceStep( "Rows" );
		loop.setTargetStep( "DataGen" );

		testCase.setFailOnError( false );
		WsdlTestCaseRunner runner = testCase.run( null, false );

		// no row is generated and nothing loops: each step runs once and is refused
		assertEquals( 3, runner.getResults().size() );
		for( TestStepResult result : runner.getResults() )
		{
			assertEquals( TestStepResult.TestStepStatus.FAILED, result.getStatus() );
			assertArrayEquals( new String[] { WsdlTestStep.NO_LICENSE_MESSAGE }, result.getMessages() );
		}
	}

	@Test
	public void movedPropertyKeepsSavingItsEditsInTheStep() throws Exception
	{
		WsdlTestCase testCase = new WsdlProjectProFactory( null, null ).createNew().addNewTestSuite( "Suite" )
				.addNewTestCase( "Case" );
		DataGeneratorStepConfig stepConfig = DataGeneratorStepConfig.Factory.newInstance();
		addProperty( stepConfig, ScriptProperty.TYPE, "first", "script", "1" );
		addProperty( stepConfig, ScriptProperty.TYPE, "second", "script", "2" );
		WsdlDataGeneratorTestStep step = addSavedStep( testCase, stepConfig );

		step.moveProperty( 0, 1 );
		step.getProperty( "first" ).setMode( DataGeneratorProperty.GenerateMode.READ );
		step.getProperty( "second" ).setMode( DataGeneratorProperty.GenerateMode.READ );

		DataGeneratorStepConfig saved = ( DataGeneratorStepConfig )step.getConfig().getConfig()
				.changeType( DataGeneratorStepConfig.type );
		assertEquals( "second", saved.getPropertyArray( 0 ).getName() );
		assertEquals( "READ", saved.getPropertyArray( 0 ).getMode() );
		assertEquals( "first", saved.getPropertyArray( 1 ).getName() );
		assertEquals( "READ", saved.getPropertyArray( 1 ).getMode() );
	}

	/**
	 * Adds a saved DataGenerator step named DataGen with the given config, through the factory from the injector
	 */
	private static WsdlDataGeneratorTestStep addSavedStep( WsdlTestCase testCase, DataGeneratorStepConfig stepConfig )
	{
		WsdlTestStepRegistry.getInstance().addFactory(
				Guice.createInjector( new LicenseInitializerModule() ).getInstance( DataGeneratorStepFactory.class ) );
		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType( DataGeneratorStepFactory.DATAGENERATOR_TYPE );
		config.setName( "DataGen" );
		config.addNewConfig().set( stepConfig );
		return ( WsdlDataGeneratorTestStep )testCase.addTestStep( config );
	}

	private static void addProperty( DataGeneratorStepConfig stepConfig, String type, String name, String key,
			String value )
	{
		DataGeneratorPropertyConfig property = stepConfig.addNewProperty();
		property.setType( type );
		property.setName( name );
		property.addNewConfiguration().set( new XmlObjectConfigurationBuilder().add( key, value ).finish() );
	}
}

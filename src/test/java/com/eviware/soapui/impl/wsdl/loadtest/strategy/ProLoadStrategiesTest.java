package com.eviware.soapui.impl.wsdl.loadtest.strategy;

import static org.junit.Assert.assertEquals;

import com.eviware.soapui.config.LoadTestConfig;
import com.eviware.soapui.impl.wsdl.WsdlLoadTestPro;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;

import org.apache.xmlbeans.XmlObject;
import org.junit.Test;

public class ProLoadStrategiesTest
{
	@Test
	public void eachProStrategyChangesTheThreadCountAsItsNameSays()
	{
		// registered as SoapUIProCore does
		LoadStrategyRegistry registry = LoadStrategyRegistry.getInstance();
		registry.addFactory( new GridLoadStrategy.Factory() );
		registry.addFactory( new ScriptLoadStrategy.Factory() );
		registry.addFactory( new FixedRateLoadStrategy.Factory() );
		WsdlLoadTest loadTest = new WsdlLoadTestPro( new WsdlProject().addNewTestSuite( "Suite" ).addNewTestCase( "Case" ),
				LoadTestConfig.Factory.newInstance() );

		// Grid: the thread count of the row whose second has come
		LoadStrategy grid = registry.getFactory( "Grid" ).build(
				config( "interval", "0:2", "10:8" ), loadTest );
		grid.recalculate( 5000 );
		assertEquals( 2, loadTest.getThreadCount() );
		grid.recalculate( 12000 );
		assertEquals( 8, loadTest.getThreadCount() );
		// its rows are saved with the load test and read back
		loadTest.setThreadCount( 1 );
		registry.getFactory( "Grid" ).build( grid.getConfig(), loadTest ).recalculate( 10000 );
		assertEquals( 8, loadTest.getThreadCount() );

		// Script: the number the script returns; no number leaves the count as it was
		LoadStrategy script = registry.getFactory( "Script" ).build(
				config( "script", "timeElapsed < 1000 ? 3 : loadTest.threadCount * 2" ), loadTest );
		script.recalculate( 500 );
		assertEquals( 3, loadTest.getThreadCount() );
		script.recalculate( 2000 );
		assertEquals( 6, loadTest.getThreadCount() );
		registry.getFactory( "Script" ).build( config( "script", "'none'" ), loadTest ).recalculate( 0 );
		assertEquals( 6, loadTest.getThreadCount() );

		// Fixed rate: 20 runs a second taking 250 ms on average need 5 threads; none finished yet, no change
		LoadStrategy fixedRate = registry.getFactory( "Fixed-Rate" ).build( config( "rate", "20" ), loadTest );
		fixedRate.recalculate( 0 );
		assertEquals( 6, loadTest.getThreadCount() );
		fixedRate.afterTestCase( 200 );
		fixedRate.afterTestCase( 300 );
		fixedRate.recalculate( 1000 );
		assertEquals( 5, loadTest.getThreadCount() );
	}

	private static XmlObject config( String name, String... values )
	{
		return new XmlObjectConfigurationBuilder().add( name, values ).finish();
	}
}

/*
 * Maps the type names stored in config to data sink classes and hands out one shared registry. get
 * creates the instance on first use and is synchronized, so concurrent first calls build only one.
 * addNewConfig reuses a step's existing data sink element and adds one only when none exists.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.config.DataSinkConfig;
import com.eviware.soapui.config.DataSinkStepConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.support.registry.AbstractRegistry;

public class DataSinkRegistry extends AbstractRegistry<DataSink, DataSinkConfig, WsdlDataSinkTestStep> {
	private static DataSinkRegistry instance;

	public DataSinkRegistry() {
		// These strings are the type keys. For example, 'Data Connection' selects
		// JDBCConnectionDataSink.
		mapType("File", FileDataSink.class);
		mapType("JDBC", JdbcDataSink.class);
		mapType("Groovy", GroovyDataSink.class);
		mapType("Excel", ExcelDataSink.class);
		mapType("Property", PropertyDataSink.class);
		mapType("Data Connection", JDBCConnectionDataSink.class);
		mapType("SubReport", SubReportDataSink.class);
	}

	public synchronized static DataSinkRegistry get() {
		if (instance == null) {
			instance = new DataSinkRegistry();
		}

		return instance;
	}

	@Override
	protected DataSinkConfig addNewConfig(WsdlDataSinkTestStep step) {
		DataSinkStepConfig config = step.getDataSinkStepConfig();
		if (config.getDataSink() != null) {
			return config.getDataSink();
		} else {
			return config.addNewDataSink();
		}
	}

}

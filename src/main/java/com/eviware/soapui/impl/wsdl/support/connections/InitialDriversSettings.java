/*
 * Builds a new, in-memory DriversTypeConfig listing a fixed set of JDBC driver presets in a fixed
 * order. Each entry's name joins a display label and a driver class name with a slash, and its
 * connection template is a JDBC URL with placeholders in angle brackets. A placeholder written as
 * <NAME:value> carries a default after the colon, while one like <DB> or <USER> has none and must
 * be filled in. Each call creates a separate config object, so a caller can change the result
 * without affecting later calls.
 */
package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.config.DriverConfigConfig;
import com.eviware.soapui.config.DriversTypeConfig;

public class InitialDriversSettings
{
	/**
	 * Entries are appended with addNewDriver, so the list order is the order of the blocks below.
	 */
	public static final DriversTypeConfig populateDrivers()
	{
		// Factory.newInstance creates a standalone document that is not attached to any project
		// config.
		DriversTypeConfig driversConfig = DriversTypeConfig.Factory.newInstance();

		DriverConfigConfig mySqlDriver = driversConfig.addNewDriver();
		mySqlDriver.setName( "MySql/com.mysql.jdbc.Driver" );
		// Host and port placeholders carry defaults, while database, user and password are bare
		// and must be supplied.
		mySqlDriver
				.setConnectionTemplateString( "jdbc:mysql://<HOST:127.0.0.1>:<PORT:3306>/<DB>?user=<USER>&password=<PASSWORD>" );

		DriverConfigConfig postgreSqlDriver = driversConfig.addNewDriver();
		postgreSqlDriver.setName( "PostgreSQL/org.postgresql.Driver" );
		// Unlike most entries, the database placeholder here has a default as well.
		postgreSqlDriver
				.setConnectionTemplateString( "jdbc:postgresql://<HOST:127.0.0.1>:<PORT:5432>/<DB:postgres>?user=<USER>&password=<PASSWORD>" );

		DriverConfigConfig db2Driver = driversConfig.addNewDriver();
		db2Driver.setName( "IBMDB2/COM.ibm.db2.jdbc.app.DB2Driver" );
		// The user and password placeholders carry defaults too, and the template ends with a
		// semicolon.
		db2Driver
				.setConnectionTemplateString( "jdbc:db2://<HOST:127.0.0.1>:<PORT:50000>/<DB>?user=<USER:db2admin>&password=<PASSWORD:db2admin>;" );

		DriverConfigConfig db2Type2Driver = driversConfig.addNewDriver();
		db2Type2Driver.setName( "IBMDB2(type2)/com.ibm.db2.jcc.DB2Driver" );
		// Credentials follow the database after a colon and are separated by semicolons instead of
		// forming a query string.
		db2Type2Driver
				.setConnectionTemplateString( "jdbc:db2://<HOST:127.0.0.1>:<PORT:50000>/<DB>:user=<USER:db2admin>;password=<PASSWORD:db2admin>;" );

		DriverConfigConfig jdbcOdbcDriver = driversConfig.addNewDriver();
		jdbcOdbcDriver.setName( "JDBC-ODBCBridge/sun.jdbc.odbc.JdbcOdbcDriver" );
		// There are no host or port placeholders; the database part alone names the target.
		jdbcOdbcDriver.setConnectionTemplateString( "jdbc:odbc:<DB>?user=<USER>&password=<PASSWORD>" );

		DriverConfigConfig msSqlMicrosoftDriver = driversConfig.addNewDriver();
		msSqlMicrosoftDriver.setName( "MSSQL(MicrosoftDriver)/com.microsoft.sqlserver.jdbc.SQLServerDriver" );
		msSqlMicrosoftDriver
				.setConnectionTemplateString( "jdbc:sqlserver://<HOST:127.0.0.1>:<PORT:1433>;databaseName=<DB>;user=<USER>;password=<PASSWORD>" );

		DriverConfigConfig msSqlWeblogicDriver = driversConfig.addNewDriver();
		msSqlWeblogicDriver.setName( "MSSQL(Weblogic)/weblogic.jdbc.mssqlserver4.Driver" );
		msSqlWeblogicDriver
				.setConnectionTemplateString( "jdbc:weblogic:mssqlserver4:<DB>@<HOST:127.0.0.1>:<PORT:1433>?user=<USER>&password=<PASSWORD>" );

		DriverConfigConfig msSqlSprintaDriver = driversConfig.addNewDriver();
		msSqlSprintaDriver.setName( "MSSQL(SprintaDriver)/com.inet.tds.TdsDriver" );
		msSqlSprintaDriver
				.setConnectionTemplateString( "jdbc:inetdae:<HOST:127.0.0.1>:<PORT:1433>?database=<DB>?user=<USER>&password=<PASSWORD>" );

		DriverConfigConfig msSqlJTurboDriver = driversConfig.addNewDriver();
		msSqlJTurboDriver.setName( "MicrosoftSQLServer(JTurboDriver)/<br/>com.ashna.jturbo.driver.Driver" );
		msSqlJTurboDriver
				.setConnectionTemplateString( "jdbc:JTurbo://<HOST:127.0.0.1>:<PORT:1433>/<DB>/user=<USER>/password=<PASSWORD>" );

		DriverConfigConfig oracleThinDriver = driversConfig.addNewDriver();
		oracleThinDriver.setName( "OracleThin/oracle.jdbc.driver.OracleDriver" );
		// Credentials come before the @, and the target ends with a <SID> placeholder instead of
		// <DB>.
		oracleThinDriver
				.setConnectionTemplateString( "jdbc:oracle:thin:<USER>/<PASSWORD>@<HOST:127.0.0.1>:<PORT:1521>:<SID>" );

		DriverConfigConfig oracleOranhoDriver = driversConfig.addNewDriver();
		oracleOranhoDriver.setName( "Oracle(OranhoDriver)/com.inet.pool.PoolDriver" );
		oracleOranhoDriver
				.setConnectionTemplateString( "jdbc:inetpool:inetora:<HOST:127.0.0.1>?database=<DB>&user=<USER>&password=<PASSWORD>&sid=<SID>" );

		DriverConfigConfig sybaseDriver = driversConfig.addNewDriver();
		sybaseDriver.setName( "Sybase(jConnect5.2)/com.sybase.jdbc2.jdbc.SybDriver" );
		sybaseDriver
				.setConnectionTemplateString( "jdbc:sybase:Tds:<HOST:127.0.0.1>:<PORT:5000>?user=<USER>&password=<PASSWORD>" );

		DriverConfigConfig pointBaseDriver = driversConfig.addNewDriver();
		pointBaseDriver.setName( "PointBaseEmbeddedServer/com.pointbase.jdbc.jdbcUniversalDriver" );
		// The host part is fixed text rather than a placeholder; only the port carries a default.
		pointBaseDriver
				.setConnectionTemplateString( "jdbc:pointbase://embedded:<PORT:9092>/<DB>?user=<USER>&password=<PASSWORD>" );

		DriverConfigConfig cloudscapeDriver = driversConfig.addNewDriver();
		cloudscapeDriver.setName( "Cloudscape/COM.cloudscape.core.JDBCDriver" );
		cloudscapeDriver.setConnectionTemplateString( "jdbc:cloudscape:<DB>?user=<USER>&password=<PASSWORD>" );

		DriverConfigConfig cloudscapeRmiDriver = driversConfig.addNewDriver();
		cloudscapeRmiDriver.setName( "CloudscapeRMI/RmiJdbc.RJDriver" );
		cloudscapeRmiDriver
				.setConnectionTemplateString( "jdbc:rmi://<HOST:127.0.0.1>:<PORT:1099>/jdbc:cloudscape:<DB>?user=<USER>&password=<PASSWORD>" );

		DriverConfigConfig firebirdDriver = driversConfig.addNewDriver();
		firebirdDriver.setName( "Firebird(JCA-JDBCDriver)/org.firebirdsql.jdbc.FBDriver" );
		firebirdDriver
				.setConnectionTemplateString( "jdbc:firebirdsql://<HOST:127.0.0.1>:<PORT:3050>/<DB>?user=<USER>&password=<PASSWORD>" );

		DriverConfigConfig idsServerDriver = driversConfig.addNewDriver();
		idsServerDriver.setName( "IDSServer/ids.sql.IDSDriver" );
		// The <ODBC_DSN_NAME> placeholder sits inside single quotes in the template.
		idsServerDriver
				.setConnectionTemplateString( "jdbc:ids://<HOST:127.0.0.1>:<PORT:12>/conn?dsn='<ODBC_DSN_NAME>'?user=<USER>&password=<PASSWORD>" );

		DriverConfigConfig informixDriver = driversConfig.addNewDriver();
		informixDriver.setName( "InformixDynamicServer/com.informix.jdbc.IfxDriver" );
		// Besides the database and credentials, this template needs a <SERVER_NAME> value.
		informixDriver
				.setConnectionTemplateString( "jdbc:informix-sqli://<HOST:127.0.0.1>:<PORT:1526>/<DB>:INFORMIXSERVER=<SERVER_NAME>?user=<USER>&password=<PASSWORD>" );

		DriverConfigConfig instantDbDriver = driversConfig.addNewDriver();
		instantDbDriver.setName( "InstantDB/org.enhydra.instantdb.jdbc.idbDriver" );
		instantDbDriver.setConnectionTemplateString( "jdbc:idb:<DB>>?user=<USER>&password=<PASSWORD>" );

		DriverConfigConfig interbaseDriver = driversConfig.addNewDriver();
		interbaseDriver.setName( "Interbase(InterClientDriver)/interbase.interclient.Driver" );
		// Only the host carries a default here; there is no port placeholder.
		interbaseDriver.setConnectionTemplateString( "jdbc:interbase://<HOST:127.0.0.1>/<DB>?user=<USER>&password=<PASSWORD>" );

		DriverConfigConfig hypersonicDriver = driversConfig.addNewDriver();
		hypersonicDriver.setName( "HypersonicSQL/org.hsql.jdbcDriver" );
		hypersonicDriver.setConnectionTemplateString( "jdbc:HypersonicSQL:<DB>?user=<USER>&password=<PASSWORD>" );

		// Nothing is saved here; the caller decides where the presets go.
		return driversConfig;
	}
}

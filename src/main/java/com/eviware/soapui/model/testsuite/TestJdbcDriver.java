package com.eviware.soapui.model.testsuite;

/**
 * A JDBC driver known to Ready! API, with the template of its connection string.
 */
public interface TestJdbcDriver
{
	public String getName();

	public boolean isReadOnly();

	public String getConnectionTemplateString();

	public void setConnectionTemplateString( String connectionTemplateString );
}

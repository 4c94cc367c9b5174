/*
 * Callback interface for changes to a list of JDBC driver entries: additions, removals, renames,
 * value changes carrying a file list, and moves between offsets.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

public interface TestJdbcDriverListener
{
	public void jdbcDriverAdded( String source );
	public void jdbcDriverRemoved( String source );
	public void jdbcDriverRenamed( String name, String newName );
	public void jdbcDriverValueChanged( String name, String newName, String fileList );
	public void jdbcDriverMoved( String name, int offset, int newOffset );
}
